/*
 * Searches one point's orders on the server and shows them, page by page, through SampleAdapter.
 * Search clicks, pull-to-refresh and reaching the footer all call xUtil(), which posts the point
 * id from Global_Variable.my, a timestamp cursor and the last search text. The shared field action
 * tells the response handler how to merge the result: 0, or no adapter yet, builds a new adapter;
 * 1 replaces its list; 2 appends a page. So edit, timestamp and action must be set before each
 * xUtil() call, and the handler reads action when the response arrives, not when the request was
 * sent.
 */
package com.example.android.shopkeeper.fragment_two;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.bean.Order_Bean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Order extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    TextView search_sure;
    EditText search_edit;
    Order_Bean order;
    List<Order_Bean> orders;
    String edit;
    /**
     * Merge mode for the next response: 0 builds a new adapter, 1 replaces the list, 2 appends a
     * page.
     */
    int action = 0;
    /*  下拉刷新小圈圈 */
    private SwipeRefreshLayout mSwipeRefreshWidget;
    /*  下拉刷新加载新数据  */
    private long timestamp;
    /*  上拉加载更多  */
    private LinearLayoutManager mLayoutManager;
    /**
     * Last visible position, kept up to date by onScrolled and compared with the item count when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /*    全局变量adapter  */
    private SampleAdapter adapter;
    private RecyclerView mRecyclerView;
    ImageView back;
    /**
     * True until the first search click. Only that click asks for a new adapter (action 0); later
     * clicks reload the existing one (action 1), or create it if no search has found orders yet.
     */
    boolean flag = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_order);
        mRecyclerView = findViewById(R.id.recycle);
        mSwipeRefreshWidget = findViewById(R.id.swipe_refresh_widget);
        search_sure = findViewById(R.id.search_sure);
        search_edit = findViewById(R.id.search_edit);
        back = findViewById(R.id.back);
        initDate();
        search_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search text is captured only here; refresh and load-more resend whatever was
                // searched last.
                edit = search_edit.getText().toString();
                if (flag){
                    action = 0;
                    flag = false;
                }else {
                    action = 1;
                }
                xUtil();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /*    初始化列表与刷新控件  */
    private void initDate() {
        // Seconds since the epoch, used as the cursor for the first page; load-more later replaces
        // it with the last order's timestamp.
        timestamp = (int) (System.currentTimeMillis() / 1000);
        /*  下拉刷新  */
        mSwipeRefreshWidget.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
        // Pull-to-refresh calls onRefresh on this activity.
        mSwipeRefreshWidget.setOnRefreshListener(this);

        /*  上拉添加  */
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last visible position plus one equals the item count only when the footer
                // row is on screen; for example, 10 orders give 11 rows, with the footer at
                // position 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Requests another page only when the order count leaves a remainder of 1 when
                    // divided by 9, so 10 or 19 orders trigger it but 9 or 18 do not.
                    if (adapter.getList().size()%9 == 1){
                        // The last order's timestamp string becomes the cursor; a non-numeric
                        // value makes parseLong throw.
                        timestamp = Long.parseLong(adapter.getList().get(adapter.getList().size() - 1).getTimestamp());
                        action = 2;
                        xUtil();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored for the idle check above, which needs the last position seen while the
                // list was moving.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    /*  下拉刷新小圈圈  */
    @Override
    public void onRefresh() {
        // Refresh replaces the whole list with the newest page by resetting the cursor to the
        // current time.
        action = 1;
        timestamp = (int) (System.currentTimeMillis() / 1000);
        xUtil();
    }
    private void xUtil() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Requires Global_Variable.my to hold at least one entry, since get(0) throws on an empty
        // list.
        params.addBodyParameter("pointid",Global_Variable.my.get(0).getPoint());
        params.addBodyParameter("timestamp",timestamp+"");
        params.addBodyParameter("select",edit);
        Log.d("我是地址数据",Global_Variable.my.get(0).getPoint()+"&"+ timestamp);
        httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_SelectPointOrder,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    Log.d("我是返回的left_json",responseInfo.result);
                    // Only Ret "1" changes the list. Any other value leaves it unchanged and only
                    // stops the refresh indicator.
                    if (object.getString("Ret").equals("1")){
                        // A new list for each response. On action 0 it becomes the adapter's own
                        // list; for 1 and 2 its items are copied into the existing list.
                        orders = new ArrayList<>();
                        JSONArray data = object.getJSONArray("Data");
                        for (int i=0;i<data.length();i++){
                            // order is a field reused by this loop; each iteration assigns a new
                            // Order_Bean, so every added item is a distinct object.
                            order = new Order_Bean();
                            // Any missing key throws JSONException, which skips the whole response
                            // and leaves the shown list as it was.
                            JSONObject everyone = data.getJSONObject(i);
                            order.setOrderID(everyone.getString("OrderID"));
                            order.setOrderNO(everyone.getString("OrderNO"));
                            order.setOrderPrice(everyone.getString("OrderPrice"));
                            order.setDiscount(everyone.getString("Discount"));
                            order.setPayedPrice(everyone.getString("PayedPrice"));
                            order.setOrderType(everyone.getString("OrderType"));
                            order.setDistribution(everyone.getString("Distribution"));
                            order.setProductID(everyone.getString("ProductID"));
                            order.setPayed(everyone.getString("Payed"));
                            order.setCreateTime(everyone.getString("CreateTime"));
                            order.setPayTime(everyone.getString("PayTime"));
                            order.setCustomerID(everyone.getString("CustomerID"));
                            order.setIfMakeUp(everyone.getString("IfMakeUp"));
                            order.setCustomerSay(everyone.getString("CustomerSay"));
                            order.setSwiftNumber(everyone.getString("SwiftNumber"));
                            order.setProductStr(everyone.getString("ProductStr"));
                            order.setCouponID(everyone.getString("CouponID"));
                            order.setIsNextDay(everyone.getString("isNextDay"));
                            order.setPoint(everyone.getString("point"));
                            order.setTimestamp(everyone.getString("timestamp"));
                            order.setCustomerName(everyone.getString("CustomerName"));
                            order.setPhoneNameber(everyone.getString("PhoneNameber"));
                            order.setDelivery(everyone.getString("Delivery"));
                            orders.add(order);
                        }
                        if (orders.equals("")){
                            Toast.makeText(getApplicationContext(),"没有相关的订单",Toast.LENGTH_SHORT).show();
                        }else {
                            /*  第一次下拉加载的数据  */
                            if (action == 0 || adapter == null){
                                mSwipeRefreshWidget.setRefreshing(false);
                                adapter = new SampleAdapter(orders);
                                mRecyclerView.setAdapter(adapter);
                                action = 1;
                                /*    刷新    */
                            }else if (action == 1) {
                                mSwipeRefreshWidget.setRefreshing(false);
                                // Clearing and refilling the adapter's own list keeps the same
                                // adapter in place, and notifyDataSetChanged redraws every row.
                                adapter.getList().clear();

                                adapter.getList().addAll(orders);
                                adapter.notifyDataSetChanged();
                                /*    添加    */
                            } else if (action == 2) {
                                // The last shown order, whose timestamp was sent as the cursor, is
                                // removed before the new page is appended; this branch leaves the
                                // refresh indicator untouched.
                                adapter.getList().remove(adapter.getList().size() - 1);
                                adapter.getList().addAll(orders);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        /*    加载点击事件adapter  */
                        adapter.setOnItemClickListenr(new SampleAdapter.OnItemClickListenr() {
                            @Override
                            public void onClick(View v, int position, List<My_Goods> my_goodses, Order_Bean my_orders) {
                                Intent intent = new Intent(getApplicationContext(),Particulars.class);
                                Bundle bundle = new Bundle();
                                // The goods list comes from SampleAdapter.json, which builds an
                                // ArrayList, so the cast to Serializable holds.
                                bundle.putSerializable("particulars", (Serializable) my_goodses);
                                bundle.putSerializable("my_orders",my_orders);
                                // The 1-based number matches the sequence number shown on the row.
                                bundle.putString("num",(position+1)+"");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }else {
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete response is reported with the same network toast
                    // as a failed request.
                    e.printStackTrace();
                    mSwipeRefreshWidget.setRefreshing(false);
                    Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // For a load-more request the refresh indicator is left as it is; any other
                // failure stops it.
                if (action != 2){
                    mSwipeRefreshWidget.setRefreshing(false);
                }
                Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
