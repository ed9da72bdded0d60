/*
 * Shows the goods available to the current point, grouped by category, and keeps a running total
 * of the quantity chosen. onCreate sends a POST request; JSon parses the reply into one list of
 * goods per category and hands the lists to MyExpandableListViewAdapter, which receives this
 * activity as its Callback so that quantity changes arrive in click. onResume recounts the total
 * from the local database each time the screen returns. The confirm button opens
 * OrderCommunication unless the total is zero, and the history button opens Historical_stock.
 */
package com.example.android.shopkeeper.fragment_one.by_goods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.dbutil.DatabaseManager;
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

public class By_Goods extends AppCompatActivity implements MyExpandableListViewAdapter.Callback {

    ExpandableListView expandableListView;
    DatabaseManager db;
    TextView submit_order ;
    TextView historical_stock;
    List<Insert_DB> sqlList; //数据库中的商品集合
    /**
     * Static, so it outlives this instance: onCreate sets it true, and onResume closes the screen
     * whenever it has been set false from outside this class.
     */
    public static boolean flag = true;
    ImageView back;
    private ProgressDialog progressDialog = null;
    /**
     * One inner list per element of the reply's "Data" array, in reply order; rebuilt on each
     * successful parse.
     */
    List<List<My_Goods>> group_list;
    List<My_Goods> classify_goods;
    /**
     * Total selected quantity. onResume recounts it from the stored counts and click() adjusts it
     * by each delta. The order button refuses to proceed while it is zero.
     */
    int num = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.by_goods);
        // Reset on each creation so that a false value left by an earlier visit doesn't make
        // onResume close this new instance at once.
        flag = true;
        expandableListView = (ExpandableListView)findViewById(R.id.expendlist);
        submit_order = (TextView)findViewById(R.id.submit_order);
        historical_stock = (TextView)findViewById(R.id.Historical_stock);
        back = (ImageView)findViewById(R.id.back);

        // Opened before anything else needs it, because onResume runs right after onCreate and
        // reads the stored selections.
        db = new DatabaseManager(getApplicationContext());

        goods_xUtil();
        /**
         * 监听提交订单
         */
        submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 0){
                    Toast.makeText(getApplicationContext(),"请选择商品",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(By_Goods.this,OrderCommunication.class);
                    startActivity(intent);
                }

            }
        });
        /**
         * 监听历史进货
         */
        historical_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(By_Goods.this,Historical_stock.class);
                startActivity(intent);
            }
        });

        /**
         * 监听返回
         */
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {

        // Runs on the first showing and on every return from another screen, so rows stored
        // elsewhere count too; stored counts 2 and 3 show as 确认订单(5).
        if (flag){
            if (db.SelectAll() != null) {
                sqlList = db.SelectAll();
                num = 0;
                for (int i = 0 ; i < sqlList.size(); i++){
                    num += sqlList.get(i).getCount();
                }
                submit_order.setText("确认订单("+ num +")");

            }else {
                // With no stored rows the button shows zero and stops taking clicks; click makes
                // it clickable again once the total is nonzero.
                submit_order.setText("确认订单(0)");
                submit_order.setClickable(false);
            }
        }else {
            // A cleared flag closes this screen as soon as it would come back into view.
            finish();
        }

        super.onResume();
    }


    /**
     * xUtils商品列表
     */
    private void goods_xUtil() {
        // Cancelable, so the user can close the spinner; nothing cancels the request, which still
        // fills the list when it completes.
        progressDialog = ProgressDialog
                .show(this, "请稍等...", "加载中...", true);
        progressDialog.setCancelable(true);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Takes the point from the first entry of Global_Variable.my, so that list must hold at
        // least one entry before this screen opens.
        params.addBodyParameter("point", Global_Variable.my.get(0).getPoint());
        http.send(HttpRequest.HttpMethod.POST, Global_Variable.http_in_goods, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Both callbacks dismiss the dialog first, so it closes whether or not the request
                // succeeds.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String str = responseInfo.result;
                JSon(str);
            }
        });
    }

    /**
     * Expects an object whose "Data" array holds categories, each with a "Products" array; each
     * product becomes one My_Goods with its values copied as strings. A missing key throws
     * JSONException, which is only logged, and the adapter is then never set, so the list stays
     * empty.
     */
    public void JSon(String str){
        My_Goods ever;
        try {
            JSONObject json = new JSONObject(str);
            JSONArray data = json.getJSONArray("Data");
            group_list = new ArrayList<>();
            for (int i = 0 ; i < data.length() ; i++){
                JSONArray product = data.getJSONObject(i).getJSONArray("Products");
                classify_goods = new ArrayList<>();
                for (int j = 0 ; j < product.length();j++){
                    JSONObject every = product.getJSONObject(j);
                    ever = new My_Goods();
                    ever.setImage("http://www.shop-images.example/images/titiles/" + Global_Variable.imagePath(every.getString("Image")));
                    ever.setProductID(every.getString("ProductID"));
                    ever.setPrice(every.getString("Price"));
                    ever.setMarketPrice(every.getString("MarketPrice"));
                    ever.setPromotionPrice(every.getString("PromotionPrice"));
                    ever.setGetIntegral(every.getString("GetIntegral"));
                    ever.setCost(every.getString("Cost"));
                    ever.setName(every.getString("Name"));
                    ever.setTitle(every.getString("Title"));
                    ever.setPlace(every.getString("Place"));
                    ever.setType1(every.getString("Type1"));
                    ever.setType2(every.getString("Type2"));
                    ever.setType3(every.getString("Type3"));
                    ever.setStandard(every.getString("Standard"));
                    ever.setCollectType(every.getString("CollectType"));
                    ever.setContent(every.getString("Content"));
                    ever.setCreateTime(every.getString("CreateTime"));
                    ever.setShowTime(every.getString("ShowTime"));
                    ever.setEndTime(every.getString("EndTime"));
                    ever.setOrderCount(every.getString("OrderCount"));
                    ever.setPoint(every.getString("point"));
                    ever.setShelfState(every.getString("ShelfState"));
                    ever.setTypeName2(every.getString("TypeName2"));
                    ever.setPromotion(every.getString("Promotion"));
                    classify_goods.add(ever);
                }
                group_list.add(classify_goods);
            }

            // Passing this activity as the Callback is how the adapter's quantity changes reach
            // click.
            MyExpandableListViewAdapter expandableListViewAdapter = new MyExpandableListViewAdapter(group_list , this);
            expandableListView.setAdapter(expandableListViewAdapter);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * 订单数量回调
     * @param v
     * @param delta
     */
    @Override
    public void click(View v, int delta) {

        // delta is applied as given, so a negative value lowers the total. At zero the button
        // becomes unclickable, and clickable again once the total rises.
        num += delta;

        submit_order.setText("确认订单(" + num + ")");
        submit_order.setClickable(num != 0);

    }
}
