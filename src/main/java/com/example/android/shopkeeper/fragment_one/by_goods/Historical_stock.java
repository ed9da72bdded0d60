/*
 * Lists the logged-in customer's past orders and opens one in detail when it is tapped. onCreate
 * binds the views and then calls xUtils_history, which POSTs the customer ID; when the reply's
 * "Ret" is "1", each element of "Data" becomes an Order_Bean. setAdapter_history shows those
 * orders in a vertical RecyclerView through History_Adapter, and a tap passes the chosen bean to
 * History_OrderComminication. When no user data is held, the login screen opens instead and no
 * request is sent.
 */
package com.example.android.shopkeeper.fragment_one.by_goods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Order_Bean;
import com.example.android.shopkeeper.fragment_one.DividerLine;
import com.example.android.shopkeeper.login.User_Login;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Historical_stock extends AppCompatActivity {

    RecyclerView recyclerView_history;
    ImageView back;
    /**
     * Filled only by a reply whose Ret is "1"; otherwise it stays null and no adapter is set.
     */
    List<Order_Bean> list;
    private ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historical);
        // initView has to run first, because the request callback fills recyclerView_history.
        initView();
        xUtils_history();
    }

    private void initView() {
        recyclerView_history = (RecyclerView)findViewById(R.id.recyclerview_history);
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 拿到历史数据
     */
    private void xUtils_history() {

        progressDialog = ProgressDialog
                .show(this, "请稍等...", "加载中...", true);
        progressDialog.setCancelable(true);

        // A null Global_Variable.my means no one is logged in; this screen is not finished, so it
        // stays behind the login screen with an empty list.
        if (Global_Variable.my == null){
            progressDialog.dismiss();
            Intent intent = new Intent(this,User_Login.class);
            startActivity(intent);
        }else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The customer ID comes from the first entry of Global_Variable.my.
            params.addBodyParameter("userid",Global_Variable.my.get(0).getCustomerID());
            httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_history, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseInfo.result);
                        Log.d("我是返回的history",responseInfo.result);
                        // Any other Ret value is dropped silently: the dialog is already gone, no
                        // message appears and the list stays empty.
                        if (jsonObject.getString("Ret").equals("1")){
                            list = new ArrayList<>();
                            Order_Bean order_bean;
                            JSONArray DataArray = jsonObject.getJSONArray("Data");
                            for (int i = 0 ; i < DataArray.length() ; i++){
                                order_bean = new Order_Bean();
                                JSONObject  aa = DataArray.getJSONObject(i);
                                // Each value is read with getString, so a single missing key
                                // aborts the whole list; the JSONException is only logged and
                                // nothing is shown.
                                order_bean.setOrderID(aa.getString("id"));
                                order_bean.setOrderNO(aa.getString("OrderNO"));
                                order_bean.setOrderPrice(aa.getString("OrderPrice"));
                                order_bean.setOrderType(aa.getString("OrderType"));
                                order_bean.setDistribution(aa.getString("Distribution"));
                                order_bean.setProductID(aa.getString("ProductID"));
                                order_bean.setPayed(aa.getString("Payed"));
                                order_bean.setCreateTime(aa.getString("CreateTime"));
                                order_bean.setPayTime(aa.getString("PayTime"));
                                order_bean.setCustomerID(aa.getString("CustomerID"));
                                order_bean.setSwiftNumber(aa.getString("SwiftNumber"));
                                order_bean.setCustomerSay(aa.getString("CustomerSay"));
                                // ProductStr stays raw JSON text here; the detail screen parses it
                                // into line items and groups them.
                                order_bean.setProductStr(aa.getString("ProductStr"));
                                list.add(order_bean);

                            }

                            setAdapter_history(list);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    Toast.makeText(Historical_stock.this,"请检查网络",Toast.LENGTH_SHORT).show();

                }
            });

        }
    }

    /**
     * 历史进货的 RecyclerView的数据填充
     *
     */
    private void setAdapter_history(final List<Order_Bean> mList) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        History_Adapter history_adapter = new History_Adapter(mList);
        recyclerView_history.setAdapter(history_adapter);
        recyclerView_history.setLayoutManager(linearLayoutManager);
        //添加自定义分割线
        DividerLine divider = new DividerLine(LinearLayoutManager.VERTICAL);
        divider.setSize(1);
        divider.setColor(0xffdddddd);
        recyclerView_history.addItemDecoration(divider); //设置分割线
        history_adapter.setOnItemClickListenr(new History_Adapter.OnItemClickListenr() {
            @Override
            public void onClick(View v, int position) {

                // mList is final so this listener can index it with the position that
                // History_Adapter reports.
                Intent intent = new Intent(Historical_stock.this,History_OrderComminication.class);
                Bundle bundle = new Bundle();
                // The detail screen reads it back under the key "goods".
                bundle.putSerializable("goods",mList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }
}
