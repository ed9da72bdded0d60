/*
 * Shows the logged-in shop's goods as two linked lists: categories on the left, and the products
 * of one category on the right. The data comes from chained xUtils POST requests. Each load starts
 * in xUtils_left with an action code. "0" and "1" pick a shelf state, and "2" asks another
 * endpoint for all goods. xUtils_left fetches the categories, setAdapter_left requests the first
 * category through xUtils_right, and the right pane is built by setAdapter_right for "2" or by
 * shangxiajia otherwise. One shared progress dialog spans the chain and is closed by whichever
 * step ends it, while flag and return_xUtils let back leave the all-goods view for the last shelf
 * view.
 */
package com.example.android.shopkeeper.fragment_one.my_goods;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Classify;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.fragment_one.Adapter_left;
import com.example.android.shopkeeper.fragment_one.DividerLine;
import com.example.android.shopkeeper.fragment_one.by_goods.By_Goods;
import com.example.android.shopkeeper.login.User_Login;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_goods extends AppCompatActivity {
    private RecyclerView RecyclerView_left;
    private RecyclerView RecyclerView_right;
    private RadioButton yes_shop;
    private RadioButton not_shop;
    private TextView all_goods;
    /**
     * Scratch object reused while parsing each category row.
     */
    My_Classify classify;
    /**
     * Scratch object reused while parsing each product row.
     */
    My_Goods product;
    /**
     * Products from the latest successful xUtils_right reply. It is rebuilt on each reply and
     * handed to the right-pane adapter.
     */
    List<My_Goods> goods;
    List<My_Goods> goods_shangjia;
    List<My_Goods> goods_xiajia;
    /**
     * Categories from the latest successful xUtils_left reply. setAdapter_left reads it to build
     * the left list and to pick the first category to load.
     */
    List<My_Classify> my_classifies;
    my_goods_Adapter_right adapter_right;
    Adapter_shangxia adapter_shangxia;
    Adapter_left adapter_left;
    TextView Profit_ratio;
    TextView stock;
    ImageView back;
    LinearLayout linear;
    private RadioGroup head_liner;
    /**
     * Shared by every loading step. Callbacks read this field when they run, so they close
     * whichever dialog is current at that moment.
     */
    private ProgressDialog progressDialog = null;
    /**
     * True while the all-goods view ("2") is open. onBackPressed uses it to restore a shelf view
     * instead of leaving the screen.
     */
    boolean flag=false;
    /**
     * The shelf action ("0" or "1") that back restores from the all-goods view. It starts at "0"
     * to match the first load in onCreate.
     */
    String return_xUtils="0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_goods);
        init();
        // Opens on the "0" shelf-state view, the same view the not_shop button selects.
        xUtils_left("0");
    }

    private void init() {
        Profit_ratio= (TextView) findViewById(R.id.Profit_ratio);
        // Stays disabled until a shelf-state product list has loaded. xUtils_right enables it for
        // any action other than "2".
        Profit_ratio.setEnabled(false);
        stock= (TextView) findViewById(R.id.stock);
        back= (ImageView) findViewById(R.id.back);
        linear= (LinearLayout) findViewById(R.id.linear);
        RecyclerView_left= (RecyclerView) findViewById(R.id.recycle_left);
        RecyclerView_right= (RecyclerView) findViewById(R.id.recycle_right);
        yes_shop= (RadioButton) findViewById(R.id.yes_shop);
        not_shop= (RadioButton) findViewById(R.id.not_shop);
        all_goods= (TextView) findViewById(R.id.all_goods);
        head_liner= (RadioGroup) findViewById(R.id.head_liner);

        yes_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes_shop.setTextColor(0xFFFFFFFF);
                not_shop.setTextColor(0xFF000000);
                // The linear row is shown only in the "1" view and hidden in the "0" view.
                linear.setVisibility(View.VISIBLE);
                xUtils_left("1");
                // Records the view so that back from the all-goods view reloads this one.
                return_xUtils="1";
            }
        });

        not_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes_shop.setTextColor(0xFF000000);
                not_shop.setTextColor(0xFFFFFFFF);
                linear.setVisibility(View.GONE);
                xUtils_left("0");
                return_xUtils="0";
            }
        });

        all_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the shelf-state radio group while all goods are shown. The flag makes the
                // next back press restore the group.
                head_liner.setVisibility(View.GONE);
                flag=true;
                xUtils_left("2");


            }
        });
        Profit_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xUtils_profit();
            }
        });
        stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_goods.this,By_Goods.class);
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon does what the back key does.
                onBackPressed();
            }
        });
    }
    public  void  onBackPressed(){
        // Back from the all-goods view reloads the remembered shelf view and shows the radio group
        // again. A second back then closes the screen.
        if(flag==true){
            flag=false;
            xUtils_left(return_xUtils);
            head_liner.setVisibility(View.VISIBLE);}
        else{
             super.onBackPressed();
        }
    }
    /**
     * Starts a full reload for one action code. The request body carries the shop point id and a
     * shelf state, and the chain continues in setAdapter_left only when the reply has Ret "1".
     */
    private void xUtils_left(final String action) {
          progressDialog = ProgressDialog.show(this,"请稍等...","加载中...",true);
           // Cancelable, so the user can close the dialog if a request never returns.
           progressDialog.setCancelable(true);
                    // With no logged-in user, this closes the dialog, opens the login screen and
                    // sends no request.
                    if(Global_Variable.my==null){
                        progressDialog.dismiss();
                        Intent intent = new Intent(this,User_Login.class);
                        startActivity(intent);
                    }else{
                        String ShelfState;
                        String http;
                        // Mapping: "1" sends ShelfState "1" to http_classify, and "0" sends "0" to
                        // the same endpoint. Any other code, which here is only "2", sends
                        // ShelfState "1" to http_classify2.
                        if (action.equals("1")){
                            ShelfState="1";
                            http=Global_Variable.http_classify;
                        }else if(action.equals("0")){
                            ShelfState="0";
                            http=Global_Variable.http_classify;
                        }else {
                            ShelfState="1";
                            http=Global_Variable.http_classify2;
                        }
                            HttpUtils httpUtils = new HttpUtils();
                            RequestParams params = new RequestParams();
                                // The first element of Global_Variable.my supplies the shop point
                                // id, so that list must hold at least one entry.
                                params.addBodyParameter("pointid", Global_Variable.my.get(0).getPoint());
                                params.addBodyParameter("ShelfState",ShelfState);
                                httpUtils.send(HttpRequest.HttpMethod.POST,
                                http,
                                params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        try {
                                            // A reply that is not JSON, or one missing Ret or
                                            // Data, throws JSONException and ends in the failure
                                            // toast below.
                                            JSONObject object = new JSONObject(responseInfo.result);
                                            Log.d("我是返回的left_json",responseInfo.result);
                                            // Only Ret "1" rebuilds the category list. Any other
                                            // value, or a reply that cannot be read, closes the
                                            // dialog with a toast and leaves the earlier list and
                                            // adapter in place.
                                            if(object.getString("Ret").equals("1")){
                                                my_classifies=new ArrayList<My_Classify>();
                                                JSONArray data = object.getJSONArray("Data");
                                                        for(int i=0;i<data.length();i++){
                                                            classify=new My_Classify();
                                                            JSONObject aa = data.getJSONObject(i);
                                                            // The all-goods reply names its key "Typename2" and
                                                            // carries no point. Shelf replies use "TypeName2"
                                                            // and "point". A row missing its key aborts the
                                                            // whole list.
                                                            if(action.equals("2")){
                                                                classify.setTypeName2(aa.getString("Typename2"));
                                                                my_classifies.add(classify);
                                                            }else {
                                                                classify.setPoint(aa.getString("point"));
                                                                classify.setTypeName2(aa.getString("TypeName2"));
                                                                my_classifies.add(classify);
                                                            }

                                                        }
                                                // The dialog stays open here. setAdapter_left or
                                                // xUtils_right closes it once the right pane is
                                                // settled.
                                                setAdapter_left(action);
                                            }else {
                                                progressDialog.dismiss();
                                                Toast.makeText(getApplicationContext(),"加载失败",Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(),"加载失败",Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                                    }
                                });
            }
        }

    /**
     * Builds a new left adapter for each load and, when there is at least one category, starts the
     * right-pane request for the first category with the same action.
     */
    private void setAdapter_left(final String action) {
        adapter_left=new Adapter_left(my_classifies);
        RecyclerView_left.setAdapter(adapter_left);
        RecyclerView_left.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerLine dividerLine=new DividerLine(LinearLayoutManager.VERTICAL);
        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);
        // The divider is added only once, so repeated loads do not stack extra divider lines.
        if (RecyclerView_left.getItemDecorationCount() == 0) RecyclerView_left.addItemDecoration(dividerLine);

        // With an empty category list, no product request is sent, so the dialog is closed here
        // and the right pane is emptied.
        if(my_classifies!=null && !my_classifies.isEmpty()){
            xUtils_right(my_classifies.get(0).getTypeName2(),action);
        }else {
            progressDialog.dismiss();
            RecyclerView_right.setAdapter(null);
        }

        // The listener captures this load's action, so a tap on a category queries the same
        // endpoint that produced the list.
        adapter_left.setOnItemClickListenr(new Adapter_left.OnItemClickListenr() {
            @Override
            public void onClick(View v, int position, My_Classify classify) {
                Toast.makeText(getApplicationContext(),classify.getTypeName2(),Toast.LENGTH_SHORT).show();
                adapter_left.notifyDataSetChanged();
                Log.d("我是回掉接口1",""+position);
                // A tap does not open a new dialog. The dismiss in xUtils_right acts on whatever
                // dialog the field holds at that moment.
                xUtils_right(classify.getTypeName2(),action);
            }
        });

    }

    /**
     * Loads the products of one category, sent as "search". Action "2" uses http_all_goods with no
     * shelf state. Any other action is passed unchanged as ShelfState to http_all_ShelfState.
     */
    private void xUtils_right(String classify,final String action){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String http;
        if(action.equals("2")){
            params.addBodyParameter("search",classify );
            params.addBodyParameter("pointid",Global_Variable.my.get(0).getPoint());
            http=Global_Variable.http_all_goods;
        }else {
            params.addBodyParameter("search",classify );
            params.addBodyParameter("pointid",Global_Variable.my.get(0).getPoint());
            params.addBodyParameter("ShelfState",action);
            http=Global_Variable.http_all_ShelfState;
        }
                        httpUtils.send(HttpRequest.HttpMethod.POST,
                                http,
                                params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        // Closed first, so the dialog goes away whether or not the
                                        // reply parses. A Ret other than "1", or a parse error,
                                        // leaves the right pane as it was and shows no toast.
                                        progressDialog.dismiss();
                                        try {
                                            JSONObject object = new JSONObject(responseInfo.result);
                                            Log.d("我是返回的json",responseInfo.result);
                                            if(object.getString("Ret").equals("1")) {
                                                goods = new ArrayList<My_Goods>();
                                                goods_shangjia=new ArrayList<>();
                                                goods_xiajia=new ArrayList<>();
                                                JSONArray data = object.getJSONArray("Data");
                                                        for(int i=0;i<data.length();i++){
                                                            product=new My_Goods();
                                                            JSONObject every = data.getJSONObject(i);
                                                            // The image path is a fixed base URL plus
                                                            // Global_Variable.imagePath of "Image". imagePath is
                                                            // why UnsupportedEncodingException is caught below.
                                                            product.setImage("http://shop.example/images/titiles/"+Global_Variable.imagePath(every.getString("Image")));
                                                            product.setProductID(every.getString("ProductID"));
                                                            product.setPrice(every.getString("Price"));
                                                            product.setMarketPrice(every.getString("MarketPrice"));
                                                            product.setPromotionPrice(every.getString("PromotionPrice"));
                                                            product.setGetIntegral(every.getString("GetIntegral"));
                                                            product.setCost(every.getString("Cost"));
                                                            product.setName(every.getString("Name"));
                                                            product.setTitle(every.getString("Title"));
                                                            product.setPlace(every.getString("Place"));
                                                            product.setType1(every.getString("Type1"));
                                                            product.setType2(every.getString("Type2"));
                                                            product.setType3(every.getString("Type3"));
                                                            product.setStandard(every.getString("Standard"));
                                                            product.setCollectType(every.getString("CollectType"));
                                                            product.setContent(every.getString("Content"));
                                                            product.setCreateTime(every.getString("CreateTime"));
                                                            product.setShowTime(every.getString("ShowTime"));
                                                            product.setEndTime(every.getString("EndTime"));
                                                            product.setOrderCount(every.getString("OrderCount"));
                                                            // Every key read here must exist in each row. One
                                                            // missing key throws JSONException and drops the
                                                            // whole reply.
                                                            product.setPoint(every.getString("point"));
                                                            product.setShelfState(every.getString("ShelfState"));
                                                            product.setTypeName2(every.getString("TypeName2"));
                                                            product.setPromotion(every.getString("Promotion"));
                                                            goods.add(product);

                                                        }
                                                        // All goods are shown with my_goods_Adapter_right,
                                                        // which has a shelf toggle on each row. Shelf views
                                                        // use Adapter_shangxia and unlock the profit button.
                                                        if(action.equals("2")){
                                                            setAdapter_right(goods);
                                                        }else {
                                                             shangxiajia(goods);
                                                            Profit_ratio.setEnabled(true);
                                                        }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                                    }
                                });
    }

    /**
     * The adapter holds this same list, so the position a tap reports indexes both the row and
     * goods.
     */
    private void setAdapter_right(final List<My_Goods> goods) {
        adapter_right=new my_goods_Adapter_right(goods);
        RecyclerView_right.setAdapter(adapter_right);
        RecyclerView_right.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerLine dividerLine=new DividerLine(LinearLayoutManager.VERTICAL);
        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);
        // Same divider guard as the left list. One decoration serves both right-pane adapters.
        if (RecyclerView_right.getItemDecorationCount() == 0) RecyclerView_right.addItemDecoration(dividerLine);

        adapter_right.setOnItemClickListenr(new my_goods_Adapter_right.OnItemClickListenr() {
            @Override
            public void onClick(View v, int position,String classify) {

                Intent intent = new Intent(My_goods.this,Modify.class);
                Bundle bundle = new Bundle();
                // Passes the tapped product to Modify under the key "goods".
                bundle.putSerializable("goods",goods.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
    //已上架未上架
    private void shangxiajia(final List<My_Goods> goods) {
        adapter_shangxia=new Adapter_shangxia(goods);
        RecyclerView_right.setAdapter(adapter_shangxia);
        RecyclerView_right.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerLine dividerLine=new DividerLine(LinearLayoutManager.VERTICAL);
        dividerLine.setSize(1);
        dividerLine.setColor(0xFFDDDDDD);
        if (RecyclerView_right.getItemDecorationCount() == 0) RecyclerView_right.addItemDecoration(dividerLine);

        adapter_shangxia.setOnItemClickListenr(new Adapter_shangxia.OnItemClickListenr() {
            @Override
            public void onClick(View v, int position,String classify) {

                Intent intent = new Intent(My_goods.this,Modify.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods",goods.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

   //计算利润率
    private void xUtils_profit(){
        // Sends the shop point id under "point" (not "pointid") to http_goods. Data in the reply
        // is an array of groups, and each group holds a Products array.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("point",Global_Variable.my.get(0).getPoint());
        http.send(HttpRequest.HttpMethod.POST,
                Global_Variable.http_goods,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        Toast.makeText(My_goods.this,"请检查网络",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        String result = responseInfo.result;
                        try {
                            JSONObject json = new JSONObject(result);//最外层的Json
                            JSONArray data = json.getJSONArray("Data");
                            // Holds one margin per product across all groups. Its size is the
                            // product count shown in the dialog.
                            List<Double> my_prifit= new ArrayList<>();
                            double price,cost;
                            for(int i=0;i<data.length();i++){
                                     JSONObject info = data.getJSONObject(i);
                                     //从中提取出JSONArray对象
                                    JSONArray product = info.getJSONArray("Products");
                                    for(int j=0;j<product.length();j++) {
                                            //遍历数组取出里面的子项在取出他们的键对值
                                            JSONObject every = product.getJSONObject(j);
                                             // Price and Cost arrive as strings and are parsed
                                             // here before the margin is computed.
                                             price=Double.parseDouble(every.getString("Price"));
                                             cost=Double.parseDouble(every.getString("Cost"));
                                             // Margin is (price - cost) / price, rounded to 4
                                             // decimals. For example, price 25 and cost 20 give
                                             // 0.2. A price of 0 has no margin and counts as 0.
                                             my_prifit.add(price==0?0:Math.round((price-cost)/price*10000.0)/10000.0);
                                          }
                            }
                            // Sums the rounded margins. For example, margins 0.2 and 0.1 give 0.3.
                            double  p=0.0;
                            for (int i=0;i<my_prifit.size();i++){
                                p+=my_prifit.get(i);
                            }
                            // show() comes first so that the dialog's window exists before its
                            // content is replaced with the profit layout.
                            AlertDialog alertDialog=new AlertDialog.Builder(My_goods.this).create();
                            alertDialog.show();
                            Window window=alertDialog.getWindow();
                            window.setContentView(R.layout.profit_ratio);
                            TextView tv_title = (TextView) window.findViewById(R.id.goods_count);
                            tv_title.setText(my_prifit.size()+"件");
                            TextView tv_message = (TextView) window.findViewById(R.id.goods_photo);
                            // With no products, this is 0/0 (NaN), which Math.round below turns
                            // into 0, so the dialog shows "0件" and "0.0%".
                            double  pro=p/my_prifit.size();
                            // The mean margin is shown as a percent with two decimals. For
                            // example, a mean of 0.15 becomes round(1500)/100 = 15.0, shown as
                            // "15.0%".
                            tv_message.setText(Math.round(pro*10000.0)/100.0 + "%");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
