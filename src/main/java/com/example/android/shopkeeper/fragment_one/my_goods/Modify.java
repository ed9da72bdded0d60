/*
 * Lets the user edit one product passed in through the "goods" intent extra and send its fields to
 * the server. On creation it fills the form from that product and starts two requests that load
 * the second-level type list and the promotion type list into paired id and name arrays, which the
 * two single-choice pickers then read. Picking an entry writes its id into the product, and
 * picking a second-level type also sets the first-level type. Pressing sure copies every non-empty
 * field back into the product, then posts all its fields, and a reply offers to close the screen.
 */
package com.example.android.shopkeeper.fragment_one.my_goods;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Goods;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Modify extends AppCompatActivity{
    /**
     * The product being edited; form fields, pickers and list replies all write into this one
     * object, and xUtils sends its values.
     */
    My_Goods goods;
    EditText Price, MarketPrice, PromotionPrice, GetIntegral, Cost,
            Name, Title,Standard, Place, ContentStr,OrderCount;
    TextView Type2,PromotionType,sure;

    /**
     * type_id and type_name share indexes, as do item_id and item_name; each pair is null until
     * its list request returns Ret "1".
     */
    String type_id[];
    String type_name[];
    String item_id[];
    String item_name[];

    /**
     * Created in xUtils and dismissed by either of its callbacks.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify);
        // The extra must hold a serialized My_Goods; when it is missing, goods is null and init is
        // skipped.
        goods= (My_Goods) getIntent().getSerializableExtra("goods");
        if (goods!=null){
            init();
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initDate runs first so the request carries the edited text rather than the
                // values loaded at start.
                initDate();
                xUtils();
            }
        });

        Type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Modify.this)
                        .setTitle("单选框")
                        .setIcon(android.R.drawable.ic_dialog_info)

                        .setSingleChoiceItems(type_name,0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("我是item----------------",which+"");
                                goods.setType2(type_id[which]);
                                Type2.setText(type_name[which]);
                                // Type1 is the first character of the chosen type id: an id of
                                // "205" gives Type1 "2".
                                goods.setType1(type_id[which].substring(0,1));
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消",null).show();
            }
        });
        PromotionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Modify.this)
                        .setTitle("单选框")
                        .setIcon(android.R.drawable.ic_dialog_info)

                        .setSingleChoiceItems(item_name,0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("我是item----------------",item_id[which]);
                                // The product keeps the promotion id, while the label shows its
                                // name.
                                goods.setPromotion(item_id[which]);
                                PromotionType.setText(item_name[which]);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消",null).show();
            }
        });
        // Both pickers stay disabled until their list request finishes, whether it succeeds or
        // fails. This comes after setOnClickListener, which makes a view clickable again.
        Type2.setClickable(false);
        PromotionType.setClickable(false);
    }

    private void init() {
        // All views are looked up here before any of them is filled or read.
        sure= (TextView) findViewById(R.id.sure);
        Price= (EditText) findViewById(R.id.Price);
        MarketPrice= (EditText) findViewById(R.id.MarketPrice);
        PromotionPrice=(EditText) findViewById(R.id.PromotionPrice);
        GetIntegral=(EditText) findViewById(R.id.GetIntegral);
        Cost= (EditText) findViewById(R.id.Cost);
        Name= (EditText) findViewById(R.id.Name);
        Title= (EditText) findViewById(R.id.Title);
        Standard= (EditText) findViewById(R.id.Standard);
        Place= (EditText) findViewById(R.id.Place);
        Type2=(TextView) findViewById(R.id.Type2);
        PromotionType=(TextView) findViewById(R.id.PromotionType);
        ContentStr= (EditText) findViewById(R.id.ContentStr);
        OrderCount=(EditText) findViewById(R.id.OrderCount);

        // Fields start from the product's current values, so a field the user leaves alone is sent
        // back unchanged.
        Price.setText(goods.getPrice());
        MarketPrice.setText(goods.getMarketPrice());
        PromotionPrice.setText(goods.getPromotionPrice());
        GetIntegral.setText(goods.getGetIntegral());
        Cost.setText(goods.getCost());
        Name.setText(goods.getName());
        Title.setText(goods.getTitle());
        Standard.setText(goods.getStandard());
        Place.setText(goods.getPlace());
        // Until this reply arrives, the Type2 label is not set from the product and its picker
        // stays disabled.
        xUtils_Type1();

        // At this point the product holds its promotion as stored; the promotion reply compares
        // that value with the names in its list.
        PromotionType.setText(goods.getPromotion());
        ContentStr.setText(goods.getContent());
        OrderCount.setText(goods.getOrderCount());
        xUtils_PromotionType();
    }

    /**
     * Only non-empty fields overwrite the product, so clearing a field keeps its earlier value
     * instead of sending an empty one. Type and promotion are not read here, because the pickers
     * write them into the product directly.
     */
    private void initDate(){
        if (!Price.getText().toString().equals(""))
            goods.setPrice(Price.getText().toString());
        if (!MarketPrice.getText().toString().equals(""))
            goods.setMarketPrice(MarketPrice.getText().toString());
        if (!PromotionPrice.getText().toString().equals(""))
            goods.setPromotionPrice(PromotionPrice.getText().toString());
        if (!GetIntegral.getText().toString().equals(""))
            goods.setGetIntegral(GetIntegral.getText().toString());
        if (!Cost.getText().toString().equals(""))
            goods.setCost(Cost.getText().toString());
        if (!Name.getText().toString().equals(""))
            goods.setName(Name.getText().toString());
        if (!Title.getText().toString().equals(""))
            goods.setTitle(Title.getText().toString());
        if (!Standard.getText().toString().equals(""))
            goods.setStandard(Standard.getText().toString());
        if (!Place.getText().toString().equals(""))
            goods.setPlace(Place.getText().toString());
        if (!ContentStr.getText().toString().equals(""))
            goods.setContent(ContentStr.getText().toString());
        if (!OrderCount.getText().toString().equals(""))
            goods.setOrderCount(OrderCount.getText().toString());
    }

    //获取网络二级类型
    private void xUtils_Type1() {
        HttpUtils http = new HttpUtils();
        // No parameters are sent; the reply's Data array lists the second-level types.
        http.send(HttpRequest.HttpMethod.POST, Global_Variable.http_classify2,
                null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The picker is enabled on failure as well as on success.
                        Type2.setClickable(true);
                        Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str =responseInfo.result;
                        Type2.setClickable(true);
                        try {
                            JSONObject object = new JSONObject(str);
                            Log.d("我是返回的json",str);
                            String Ret =object.getString("Ret");
                            if (Ret.equals("1")) {
                                JSONArray data = object.getJSONArray("Data");
                                //保存二级类型的名字
                                type_id = new String[data.length()];
                                type_name = new String[data.length()];
                                //二级类型
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject every = data.getJSONObject(i);
                                    type_id[i] = every.getString("Type2");
                                    type_name[i] = every.getString("Typename2");
                                    // The label shows the name whose id equals the product's
                                    // Type2; with no match it keeps its earlier text.
                                    if(type_id[i].equals(goods.getType2()))
                                        Type2.setText(type_name[i]);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //获取促销类型
    private void xUtils_PromotionType() {
        HttpUtils http = new HttpUtils();
        // No parameters are sent; the reply's Data array lists promotion types with an id and a
        // name each.
        http.send(HttpRequest.HttpMethod.POST, Global_Variable.http_PromotionType,
                null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        PromotionType.setClickable(true);
                        Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str =responseInfo.result;
                        PromotionType.setClickable(true);
                        try {
                            JSONObject object = new JSONObject(str);
                            Log.d("我是返回的PromotionName_json",str);
                            String Ret =object.getString("Ret");
                            if (Ret.equals("1")) {
                                JSONArray data = object.getJSONArray("Data");
                                //保存促销类型的id和名字
                                item_id = new String[data.length()];
                                item_name = new String[data.length()];
                                //促销类型，把商品当前的促销名换成对应的id
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject every = data.getJSONObject(i);
                                    item_id[i] = every.getString("id");
                                    item_name[i] = every.getString("name");
                                    // The product's promotion is compared with each name and, on a
                                    // match, replaced by that entry's id, so the modify request
                                    // sends an id: a stored promotion "A" with an entry of id "2"
                                    // and name "A" becomes "2". With no match the stored value is
                                    // sent as it is.
                                    if (goods.getPromotion().equals(item_name[i])){
                                        goods.setPromotion(item_id[i]);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void xUtils() {
        // Indeterminate progress dialog shown while the modify request runs.
        progressDialog = ProgressDialog.show(this, "请稍等...", "加载中...", true);
        //进度框可以用返回键取消
        progressDialog.setCancelable(true);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Every field of the product is sent, changed or not, including the type and promotion
        // values set by the pickers.
        params.addBodyParameter("productid", goods.getProductID());
        params.addBodyParameter("Price", goods.getPrice());
        params.addBodyParameter("MarketPrice", goods.getMarketPrice());
        params.addBodyParameter("PromotionPrice", goods.getPromotionPrice());
        params.addBodyParameter("GetIntegral", goods.getGetIntegral());
        params.addBodyParameter("Cost", goods.getCost());
        params.addBodyParameter("Name", goods.getName());
        params.addBodyParameter("Title", goods.getTitle());
        params.addBodyParameter("Place", goods.getPlace());
        params.addBodyParameter("Standard", goods.getStandard());
        params.addBodyParameter("Type1", goods.getType1());
        params.addBodyParameter("Type2", goods.getType2());
        params.addBodyParameter("PromotionType", goods.getPromotion());
        params.addBodyParameter("ContentStr", goods.getContent());
        params.addBodyParameter("OrderCount", goods.getOrderCount());
        http.send(HttpRequest.HttpMethod.POST, Global_Variable.http_goods_modify, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply body is not read; any response that reaches onSuccess leads to the
                // prompt.
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(Modify.this);
                builder.setMessage("返回店铺");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 确认 closes this screen; 取消 only closes the prompt and leaves the form
                        // open for more edits.
                        finish();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }


        });
    }

    private void log(){
        // Writes each value under the same name it is sent as in xUtils.
        Log.d("productid", goods.getProductID());
        Log.d("Price", goods.getPrice());
        Log.d("MarketPrice", goods.getMarketPrice());
        Log.d("PromotionPrice", goods.getPromotionPrice());
        Log.d("GetIntegral", goods.getGetIntegral());
        Log.d("Cost", goods.getCost());
        Log.d("Name", goods.getName());
        Log.d("Title", goods.getTitle());
        Log.d("Place", goods.getPlace());
        Log.d("Standard", goods.getStandard());
        Log.d("Type1", goods.getType1());
        Log.d("Type2", goods.getType2());
        Log.d("PromotionType", goods.getPromotion());
        Log.d("ContentStr", goods.getContent());
        Log.d("OrderCount", goods.getOrderCount());
    }

}
