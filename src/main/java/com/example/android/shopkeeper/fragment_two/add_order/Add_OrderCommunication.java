/*
 * Shows the cart stored in the local order database, totals it, and submits it as an order over
 * HTTP. onCreate reads all cart rows, puts the total in the price field, and sends one product
 * request per row. Each successful reply adds that product's JSON to product_str, and submit
 * becomes clickable once every request has succeeded. Submitting checks the phone number and
 * amount paid, confirms in a dialog, then posts the order; on success the cart table is cleared
 * and the screen closes. Price changes reported by Order_car_adapter move the running total
 * through onClick.
 */
package com.example.android.shopkeeper.fragment_two.add_order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.dbutil.Add_Order_DatabaseManager;
import com.example.android.shopkeeper.fragment_one.DividerLine;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Add_OrderCommunication extends AppCompatActivity implements Order_car_adapter.Callback{
    RecyclerView recyclerView;
    EditText customer_edit;//电话号码
    EditText price_edit;//订单金额
    TextView submit_order;//确定下单后的提交按钮
    ImageView back;
    List<Insert_DB> goods;//存放购物车商品的类集合
    Add_Order_DatabaseManager db;
    /**
     * Starts as the sum from money() and then moves with each onClick delta. It is sent as
     * OrderPrice and is the base for the discount.
     */
    double order_price;//订单总金额
    private ProgressDialog progressDialog = null;

    /**
     * product_str is the JSON array body without brackets, filled asynchronously by productStr.
     * goods_ids is the comma-separated product IDs in cart order, e.g. 5,8,12.
     */
    StringBuilder product_str=new StringBuilder();
    StringBuilder goods_ids =new StringBuilder();
    /**
     * Raised before each product request and lowered on each success. A failed request never
     * lowers it, so submit stays disabled.
     */
    int waiting;//还未取到的商品数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ordercommunication);

        recyclerView=(RecyclerView)findViewById(R.id.add_recycleView);
        customer_edit=(EditText)findViewById(R.id.customer_edit);
        price_edit=(EditText)findViewById(R.id.price_edit);
        submit_order=(TextView)findViewById(R.id.submit_order);
        back=(ImageView)findViewById(R.id.back);
        db = new Add_Order_DatabaseManager(Add_OrderCommunication.this);

        goods=db.SelectAll();
        order_price=money();

        setAdapter_right(goods);
        price_edit.setText(""+order_price);

        //构建json的p数组
        for(int i=0;i<goods.size();i++){
            productStr(goods.get(i).getProductID(),goods.get(i).getCount(),i);
            if (i==0){
                goods_ids.append(goods.get(i).getProductID());
            }else {
                goods_ids.append(","+goods.get(i).getProductID());
            }
        }
        submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final String phone = customer_edit.getText().toString();
                // The amount actually paid; an empty or non-numeric field is asked for again.
                final double payprice;
                try {
                    payprice = Double.parseDouble(price_edit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "请输入实收金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The discount is the total minus the amount paid, e.g. 25.5 - 20 = 5.5, rounded
                // to four decimals. Paying more than the total gives a negative value.
                double Discount = order_price - payprice;//订单折扣;

                Discount = (double) (Math.round(Discount * 10000)) / 10000;

                // Wraps the collected objects into a JSON array such as [{...},{...}]. It is built
                // at click time, so it holds every reply received so far.
                final String productstr = "[" + product_str + "]";

                // An empty phone number stops here with a prompt, so no dialog is shown and no
                // request is sent.
                if (phone.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入电话号码", Toast.LENGTH_SHORT).show();
                }
                else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(Add_OrderCommunication.this);
                    builder.setMessage("确认已收款"+payprice+"元");
                    builder.setTitle("提示");
                    final double finalDiscount = Discount;
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends the order, using the payprice,
                            // discount, product string and phone captured when submit was tapped.
                            dialog.dismiss();
                            xUtils(payprice+"", finalDiscount +"",productstr,phone);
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
            }
        });
        // Submit stays disabled until every product request has succeeded. This comes after
        // setOnClickListener, which makes the view clickable again.
        submit_order.setClickable(false);//给提交按钮刚开始设置不能点击
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Add_OrderCommunication.this.finish();
            }
        });
    }

    //设置右边的adapter
    private void setAdapter_right(List<Insert_DB> goods) {
        // Passing this activity as the callback lets price changes in the list reach onClick.
        Order_car_adapter adapter=new Order_car_adapter(goods,this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerLine dividerLine=new DividerLine(LinearLayoutManager.VERTICAL);
        dividerLine .setSize(1);
        dividerLine.setColor(0xffdddddd);
        recyclerView.addItemDecoration(dividerLine);
    }

    //加载订单提交网络
    private void xUtils(String payprice,String Discount,String productstr,String phone) {
        // Shows a cancelable progress dialog, which both the success and failure callbacks
        // dismiss.
        progressDialog = ProgressDialog.show(this, "请稍等...", "加载中...", true);
        progressDialog.setCancelable(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("OrderNo",order_number());//生成订单编号
        params.addBodyParameter("OrderPrice",order_price+"");
        params.addBodyParameter("Discount",Discount);//订单折扣
        params.addBodyParameter("PayedPrice",payprice);
        // Point and CustomerID come from the first entry of Global_Variable.my, which must hold at
        // least one element.
        params.addBodyParameter("Distribution",Global_Variable.my.get(0).getPoint());//我的点位id
        params.addBodyParameter("ProductID",goods_ids.toString());//订单有几个商品:productID
        params.addBodyParameter("CustomerID",Global_Variable.my.get(0).getCustomerID());
        params.addBodyParameter("CustomerSay",phone);//顾客的电话号码
        params.addBodyParameter("CouponID","0");//优惠券id

        params.addBodyParameter("isNextDay","0");
        params.addBodyParameter("productStr",productstr);//订单的商品

        // Cost is recomputed from goods at send time, while OrderPrice is the running order_price.
        params.addBodyParameter("Cost",cost()+"");//订单成本

        httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_add_order, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.d("我是返回的参数",responseInfo.toString());
                Toast.makeText(Add_OrderCommunication.this.getApplicationContext(),"订单添加成功",Toast.LENGTH_SHORT).show();
                // On success the screen closes, the local cart table is emptied and Add_order.flag
                // is reset. On failure the cart is kept, so the order can be sent again.
                Add_OrderCommunication.this.finish();
                db.DeleteAll();
                Add_order.flag=false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(Add_OrderCommunication.this.getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            }
        });

    }

    //构建商品的json数据
    private void productStr(String productid, final int count, final int i) {
        HttpUtils http=new HttpUtils();
        RequestParams params = new RequestParams();//传递的参数
        params.addBodyParameter("productid",productid);
        waiting++;
        http.send(HttpRequest.HttpMethod.POST, Global_Variable.goods_pa, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getApplication(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;

                // Takes the response from the first {"ProductID":" up to, but not including,
                // "}]}". For example, ...{"ProductID":"5","Title":"x"}]} becomes
                // {"ProductID":"5","Title":"x","ProductCount":2} once the count is appended. A
                // reply without the product is taken as a failed request.
                if (str.indexOf("{\"ProductID\":\"") < 0) {
                    Toast.makeText(getApplication(), "请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                String product = str.substring(str.indexOf("{\"ProductID\":\""), str.indexOf("}]}"));
                StringBuilder item = new StringBuilder();
                item.append(product).append(",\"ProductCount\":"+count+"}");
                // Replies can arrive in any order, so row 0's object is prepended and every other
                // row's is appended with a leading comma. If row 1 answers first, product_str is
                // ,{B}, and row 0 then makes it {A},{B}; if row 0 answers first, it is {A}, and
                // row 1 makes it {A},{B}.
                if (i == 0) {
                    product_str = item.append(product_str);
                } else {
                    product_str.append("," + item);
                }

                // The last outstanding success enables submit.
                if (--waiting == 0){
                    submit_order.setClickable(true);
                }
            }
        });
    }

    //计算订单的总金额
    private double money(){
        // Sums count times unit price over the cart and rounds to four decimals, e.g. 2 × 3.5 + 1
        // × 1.25 = 8.25. Each price string must parse as a number.
        double money=0;
        for (int i=0;i<goods.size();i++){
            int count = goods.get(i).getCount();
            double price = Double.parseDouble(goods.get(i).getPrice());
            money+=count*price;
            Log.d("我是价格"+count,price+"---"+money);
        }
        money = (double) (Math.round(money * 10000)) / 10000;
        return money;
    }

    //计算订单商品的成本
    private double cost(){
        // Computes the same sum as money() but uses each row's cost instead of its price.
        double cost=0;
        for (int i=0;i<goods.size();i++){
            int count = goods.get(i).getCount();
            double price = Double.parseDouble(goods.get(i).getCost());
            cost+=count*price;
        }
        cost = (double) (Math.round(cost * 10000)) / 10000;
        return cost;
    }

    //生成订单编号
    private  String order_number()
    {
        // Removes dashes, colons and the space from the timestamp, leaving 14 digits
        // (yyyyMMddHHmmss). It then appends a random number from 100000 to 999999, giving a
        // 20-digit order number.
        SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String   date    =   sDateFormat.format(new   Date());
        String   out_trade_no   =   date.replaceAll("-|:| ", "")+((int)(Math.random()*900000)+100000);
        Log.d("我是订单的号码",""+out_trade_no);
        return out_trade_no;
    }

    //利用接口回调的方法进行价格监听
    @Override
    public void onClick(View v,double num) {
        // Adds num, a price amount, to the total and rounds to four decimals. Only the total and
        // the price field change here, while goods_ids and product_str keep what onCreate built.
        order_price+=num;
        order_price = (double) (Math.round(order_price * 10000)) / 10000;
        price_edit.setText(""+order_price);
    }
}
