/*
 * Order confirmation screen that reads every cart row through DatabaseManager, groups the rows by
 * product type for MyExpandableListViewAdapter_order, and prepares the values sent with the order.
 * initDate must run before the adapter is built, because it fills allList, the OrderPrice total,
 * the comma-joined id list and the JSON product array. Tapping the confirm view posts these
 * values, along with customer fields from Global_Variable, to the order endpoint. On success a
 * dialog offers to clear the cart and close the screen, or only to close it.
 */
package com.example.android.shopkeeper.fragment_one.by_goods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.dbutil.DatabaseManager;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrderCommunication extends AppCompatActivity {
    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;
    DatabaseManager db;
    /**
     * Sum of the rounded line totals, computed once in initDate.
     */
    double OrderPrice;
    ExpandableListView expandableListView;
    ImageView back;
    TextView sure;
    List<List<Insert_DB>> allList;
    /**
     * Cart product ids joined by commas, e.g. "12,15"; filled once in initDate.
     */
    StringBuilder goods_ids=new StringBuilder();
    /**
     * JSON array text describing the cart rows, built once by order_productStr.
     */
    StringBuilder productStr=new StringBuilder();
    String CustomerSay;
    TextView CustomerSay2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercommunication);
        expandableListView = (ExpandableListView) findViewById(R.id.expend);
        back = (ImageView) findViewById(R.id.back);
        sure = (TextView) findViewById(R.id.sure);
        initDate();
        // The header is added here, before setAdapter, which older platform versions require for
        // ListView headers.
        init();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xUtils();
            }
        });
        //设置适配器
        final MyExpandableListViewAdapter_order expandableListViewAdapter = new MyExpandableListViewAdapter_order(allList);
        expandableListView.setAdapter(expandableListViewAdapter);
        //将分组全部展开
        for (int i = 0; i < expandableListViewAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initDate() {
        db=new DatabaseManager(getApplicationContext());
        // Two lists are read: sqlList is pruned to one entry per type to name the groups, while
        // TList keeps every row for the totals, the ids, the JSON and the group contents.
        List<Insert_DB> sqlList=db.SelectAll();
        List<Insert_DB> TList=db.SelectAll();
        order_productStr(TList);
        OrderPrice=0;
        for (int i=0;i<TList.size();i++){
            double price = Double.parseDouble(TList.get(i).getCost());
            int count=TList.get(i).getCount();
            // Line total rounded to four decimals before it is added: cost "2.5" with count 3 adds
            // 7.5 to OrderPrice.
            price = (double) (Math.round(price * count * 10000)) / 10000;
            OrderPrice=OrderPrice+price;
            if(i==0){
                goods_ids.append(TList.get(i).getProductID());
            }else{
                goods_ids.append(","+TList.get(i).getProductID());
            }
        }
        allList=new ArrayList<>();
        // ArrayList集合的去重问题
        for (int i = 0; i < sqlList.size() - 1; i++) {
            for (int j = sqlList.size() - 1; j > i; j--) {
                if (sqlList.get(j).getTypeName2().equals(sqlList.get(i).getTypeName2())) {
                    sqlList.remove(j);
                }
            }
        }
        //筛选出大类别
        for(int i=0;i<sqlList.size();i++){
            List<Insert_DB> name=new ArrayList<>();
            for(int j=0;j<TList.size();j++){
                if(sqlList.get(i).getTypeName2().equals(TList.get(j).getTypeName2())){
                    name.add(TList.get(j));
                }
            }
            allList.add(name);
        }
    }
    private void init() {
        LinearLayout head = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.order_headview, null);
        TextView order_address=(TextView)head.findViewById(R.id.order_address);
        TextView order_address_time=(TextView)head.findViewById(R.id.order_address_time);
        order_address.setText("谢谢惠顾本店");
        order_address_time.setText("我是时间");
        CustomerSay2=(TextView)head.findViewById(R.id.CustomerSay);
        // Added with isSelectable false, so tapping the header does not select it.
        expandableListView.addHeaderView(head,null,false);
    }
    private void xUtils(){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        // The customer's remark is read from the header TextView when the order is sent, not when
        // the screen opens.
        CustomerSay=CustomerSay2.getText().toString();
        Log.d("我是顾客说的话",CustomerSay);
        params.addBodyParameter("OrderNo",order_number());
        params.addBodyParameter("OrderPrice",""+OrderPrice);
        // Global_Variable.my must hold at least one entry, because the delivery point and customer
        // id come from element 0.
        params.addBodyParameter("Distribution",Global_Variable.my.get(0).getPoint());
        params.addBodyParameter("ProductID",goods_ids.toString());
        params.addBodyParameter("CustomerID",Global_Variable.my.get(0).getCustomerID());
        params.addBodyParameter("CustomerSay",CustomerSay);
        params.addBodyParameter("CouponID","0");
        params.addBodyParameter("productStr",productStr.toString());
        // The result arrives in the callbacks; on failure only a toast is shown and the screen
        // stays open, so the user can tap confirm again.
        httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_insert_order, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AlertDialog.Builder builder=new AlertDialog.Builder(OrderCommunication.this);
                builder.setTitle("提示");
                builder.setMessage("进货成功，恭喜发财！");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm clears all cart rows, closes the screen and resets
                        // By_Goods.flag; cancel closes the screen but leaves the cart intact.
                        int a=db.DeleteAll();
                        Log.d("我是删除",""+a);
                        dialogInterface.dismiss();
                        OrderCommunication.this.finish();
                        By_Goods.flag=false;
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        OrderCommunication.this.finish();
                    }
                });
                builder.create().show();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();

            }
        });
    }
    private String order_number() {
        //用自定义数字格式化日期
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHH:mm:ss");
        String date = sDateFormat.format(new Date());
        date = date.replaceAll(":", "");
        // Math.random()*900000 truncates to 0..899999, so adding 100000 always gives exactly six
        // digits in 100000..999999.
        int x = (int) (Math.random() * 900000) + 100000;
        date = date + x;
        Log.d("我是订单的号码",""+date);
        return  date;
    }

    private void order_productStr(List<Insert_DB> TList){
        productStr.append("[");
        for(int i=0;i<TList.size();i++){
            // String fields pass through JSONObject.quote, which adds the surrounding quotes and
            // escapes special characters; Count is written as a quoted string, e.g.
            // {"TypeName":"Drinks","Cost":"2.5","Title":"Cola","Count":"3","ProductID":"12"}.
            String a="{\"TypeName\":"+JSONObject.quote(TList.get(i).getTypeName2())+"," +
                    "\"Cost\":"+JSONObject.quote(TList.get(i).getCost())+"," +
                    "\"Title\":"+JSONObject.quote(TList.get(i).getTitle())+"," +
                    "\"Count\":\""+TList.get(i).getCount()+"\"," +
                    "\"ProductID\":"+JSONObject.quote(TList.get(i).getProductID())+"}";
            // A comma goes before every element except the first, so an empty cart yields "[]".
            if(i==0){
                productStr.append(a);
            }
            else{
                productStr.append(","+a);
            }
        }
        productStr.append("]");
        Log.d("我是生成的json",productStr.toString());
    }
}
