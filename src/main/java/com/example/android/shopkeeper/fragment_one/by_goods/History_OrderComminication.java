/*
 * Shows one past order read-only, with its items grouped by category in a list whose groups all
 * start expanded. onCreate reads the Order_Bean passed under "goods"; initDate parses its
 * ProductStr JSON, sums the total into OrderPrice and builds one item list per distinct category
 * name, and init adds a disabled header with the customer's note and hides the confirm button. The
 * grouped lists then feed MyExpandableListViewAdapter_order.
 */
package com.example.android.shopkeeper.fragment_one.by_goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.bean.Order_Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History_OrderComminication extends AppCompatActivity {
    ExpandableListView expandableListView;
    TextView sure;
    ImageView back;
    String CustomerSay;
    Order_Bean order_particulars;
    List<List<Insert_DB>> allList;
    double OrderPrice ; //订单的总价

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercommunication);

        expandableListView = (ExpandableListView)findViewById(R.id.expend);
        expandableListView.setGroupIndicator(null);


        sure = (TextView)findViewById(R.id.sure);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initDate must come first: init reads order_particulars, and the adapter is built from
        // allList.
        initDate();
        init();
        MyExpandableListViewAdapter_order expandableListViewAdapter = new MyExpandableListViewAdapter_order(allList);
        expandableListView.setAdapter(expandableListViewAdapter);
        //设置二级列表是否默认显示为打开
        for (int i = 0; i < expandableListViewAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void initDate() {
        order_particulars = (Order_Bean)getIntent().getSerializableExtra("goods");
        // Parsed twice so that removing duplicates from sqlList leaves TList whole; each call
        // creates its own Insert_DB objects.
        List<Insert_DB> sqlList = json(order_particulars.getProductStr()); //用来匹配商品种类
        List<Insert_DB> TList  = json(order_particulars.getProductStr());  //用来放商品集合
        OrderPrice = 0.00;
        for (int i = 0 ; i< TList.size() ; i++){
            double price = Double.parseDouble(TList.get(i).getCost());
            int count = TList.get(i).getCount();
            // Each line is rounded to four decimals before it is added: count 3 at cost 1.23456
            // gives 3.70368, which times 10000 is 37036.8, rounds to 37037 and becomes 3.7037.
            price = Math.round(count*price*10000) / 10000.00;
            OrderPrice += price;
        }

        allList = new ArrayList<>();
        //去除重复
        for (int i = 0; i < sqlList.size() - 1; i++) {
            for (int j = sqlList.size() - 1; j > i; j--) {
                if (sqlList.get(j).getTypeName2().equals(sqlList.get(i).getTypeName2())) {
                    sqlList.remove(j);
                }
            }
        }
        /**
         * 这里有两个集合： 一个是product商品种类集合；一个是productStr集合
         */
        Log.d("我是种类长度",""+sqlList.size());
        Log.d("我是TList长度",""+TList.size());
        List<Insert_DB> name;
        // Groups follow the order in which each category first appears, and each group takes every
        // TList item of that category, so A, B, A, C gives groups of 2, 1 and 1 items.
        for (int i = 0 ;  i < sqlList.size() ; i++){
            name = new ArrayList<>();
            for (int j = 0; j<TList.size() ; j++){
                if (sqlList.get(i).getTypeName2().equals(TList.get(j).getTypeName2())){
                    name.add(TList.get(j));
                }
            }
            allList.add(name);
            Log.d("我是商品长度",""+allList.get(i).size());

        }

    }

    private void init() {

        // Added as a header that can't be selected; the customer's note shows but can't be focused
        // or edited.
        LinearLayout head = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_headview,null);
        TextView order_address = (TextView)head.findViewById(R.id.order_address);
        TextView order_address_time = (TextView)head.findViewById(R.id.order_address_time);
        EditText CustomerSay = (EditText)head.findViewById(R.id.CustomerSay);
        order_address.setText("谢谢惠顾本店");
        order_address_time.setText("我是时间");
        CustomerSay.setText(order_particulars.getCustomerSay());
        CustomerSay.setFocusable(false);
        CustomerSay.setEnabled(false);

        expandableListView.addHeaderView(head,null,false);
        // Hidden, so this read-only view offers no confirm action.
        sure.setVisibility(View.GONE);

    }
    private List<Insert_DB> json(String order_str){

        List<Insert_DB> ProductStr = null;
        try {
            // Expects a JSON array of objects with TypeName, Cost, Title, Count and ProductID.
            // TypeName is stored as TypeName2, the field that initDate groups on.
            JSONArray jsonArr = new JSONArray(order_str);
            Log.d("我是productStr字符串",order_str);
            ProductStr = new ArrayList<>();
            for (int j = 0; j< jsonArr.length();j++){
                Insert_DB list = new Insert_DB();
                JSONObject order_one = jsonArr.getJSONObject(j);
                list.setTypeName2(order_one.getString("TypeName"));
                list.setCost(order_one.getString("Cost"));
                list.setTitle(order_one.getString("Title"));
                // Count arrives as a string and goes through Integer.parseInt; a
                // NumberFormatException from it is not caught by the JSONException handler below.
                list.setCount(Integer.parseInt(order_one.getString("Count")));
                list.setProductID(order_one.getString("ProductID"));
                ProductStr.add(list);
            }

            Log.d("我是集合长度",""+ProductStr.size());

        } catch (JSONException e) {
            e.printStackTrace();
            ProductStr = new ArrayList<>();
        }
        // Returns an empty list when the string is not a JSON array or an element lacks a key, so
        // no partial order is shown.
        return ProductStr;

    }
}
