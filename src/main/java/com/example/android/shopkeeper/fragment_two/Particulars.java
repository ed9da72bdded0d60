/*
 * Shows one order's details from the Intent sent by the order list: header fields, the goods in a
 * ListView through Order_item_adapter, and a status button. The extras "particulars", "my_orders"
 * and "num" must all be present, because onCreate reads them straight away. For orders of type "2"
 * the status button is hidden. Otherwise tapping it posts the order id to the update endpoint
 * while a progress dialog is shown, and the button is hidden once the server answers Ret "1".
 */
package com.example.android.shopkeeper.fragment_two;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.bean.Order_Bean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Particulars extends AppCompatActivity {
    ImageView back;
    TextView name, ordertype, time, num, order_number, delivery, user_name, user_say, pay_price, discount;
    ListView order_listview;
    List<My_Goods> particulars;
    Order_Bean my_orders;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.particulars);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        num = (TextView) findViewById(R.id.num);
        order_number = (TextView) findViewById(R.id.order_number);
        back = (ImageView) findViewById(R.id.back);
        delivery = (TextView) findViewById(R.id.delivery);
        user_name = (TextView) findViewById(R.id.user_name);
        user_say = (TextView) findViewById(R.id.user_say);
        pay_price = (TextView) findViewById(R.id.pay_price);
        discount = (TextView) findViewById(R.id.discount);
        ordertype = (TextView) findViewById(R.id.ordertype);
        order_listview = (ListView) findViewById(R.id.order_listview);

        Intent intent = getIntent();
        // The unchecked cast requires the sender to have put a serializable List of My_Goods under
        // this key.
        particulars = (List<My_Goods>) intent.getSerializableExtra("particulars");
        my_orders = (Order_Bean) intent.getSerializableExtra("my_orders");
        // num is the order's 1-based list position, already formatted as text by the sender.
        String num_left = intent.getStringExtra("num");
        num.setText(num_left);
        name.setText(my_orders.getPoint());
        time.setText(my_orders.getCreateTime());
        order_number.setText(my_orders.getSwiftNumber());
        delivery.setText("配送至" + my_orders.getPoint());
        // Receiver name and phone come from the logged-in user's first entry in
        // Global_Variable.my, not from the order, so that list must be non-empty here.
        user_name.setText("收货人:" + Global_Variable.my.get(0).getCustomerName() + " " + Global_Variable.my.get(0).getPhoneNameber());
        user_say.setText("留言:" + my_orders.getCustomerSay());
        pay_price.setText("实付：" + my_orders.getPayedPrice());
        discount.setText("优惠：" + my_orders.getDiscount());

        Order_item_adapter adapter = new Order_item_adapter(particulars);
        order_listview.setAdapter(adapter);
        // For orders of type "2" the status button starts out gone. Its listener is still attached
        // below, but a gone view cannot be tapped.
        if(my_orders.getOrderType().equals("2")){
            ordertype.setVisibility(View.GONE);
        }
        ordertype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderType();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks the server to change this order's type by its order id. The dialog is cancelable, so
     * the user can dismiss it while the request goes on; both callbacks dismiss it too.
     */
    private void OrderType() {
        progressDialog = ProgressDialog.show(this, "请稍等...", "加载中...", true);
        progressDialog.setCancelable(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderid", my_orders.getOrderID());
        httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.UpdateOrderType, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    Log.d("我是返回的left_json", responseInfo.result);
                    // Only Ret "1" hides the button. Any other answer, or a body that cannot be
                    // parsed, leaves it visible so it can be tapped again.
                    if (object.getString("Ret").equals("1")) {
                        ordertype.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // A failed request only closes the dialog and shows a toast; the button stays
                // visible.
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

        });

    }

}
