/*
 * Shows the signed-in point's orders in a RecyclerView, filtered by one of three status tabs and
 * fetched page by page with POST requests to the order endpoint. Every load goes through xUtil,
 * which reads the shared fields ordertype, timestamp and action, so they must be set just before
 * each call. action decides how a successful response is applied: 0 installs a new adapter, 1
 * refills the existing one, and 2 appends to it. The tabs and the first load start a fresh list
 * from the current time in seconds, pull-down refresh refills, and scrolling to the bottom pages
 * on from the last order's timestamp. Tapping an order opens Particulars with its goods, the order
 * and its 1-based position.
 */
package com.example.android.shopkeeper.fragment_two;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.bean.Order_Bean;
import com.example.android.shopkeeper.fragment_two.add_order.Add_order;
import com.example.android.shopkeeper.login.User_Login;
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

public class FragmentTwo extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private LinearLayoutManager mLayoutManager;
    /**
     * Position of the last row on screen, updated on every scroll and compared with the item count
     * when scrolling stops, to detect that the bottom was reached.
     */
    private int lastVisibleItem;
    private SampleAdapter adapter;
    private RadioButton begin, over, all;
    /**
     * Paging cursor sent as the timestamp parameter: the current time in seconds for a fresh or
     * refreshed list, or the last loaded order's timestamp when loading more.
     */
    private long timestamp;
    /**
     * How the next successful response is applied: 0 installs a new adapter, 1 replaces the
     * adapter's rows, 2 drops the last row and appends; a success under 0 switches it to 1.
     */
    int action = 0;
    /**
     * Status filter sent as ordertype; the begin, over and all tabs set it to "1", "2" and "3",
     * and "1" is the default for the first load.
     */
    String ordertype = "1";
    private TextView head_add, search_order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle);
        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        begin = (RadioButton) view.findViewById(R.id.begin);
        over = (RadioButton) view.findViewById(R.id.over);
        all = (RadioButton) view.findViewById(R.id.all);
        head_add = (TextView) view.findViewById(R.id.head_add);
        search_order = (TextView) view.findViewById(R.id.search_order);
        // Runs only after all views are found, because it configures the swipe layout and the list
        // and sends the first request.
        initDate();
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the chosen tab in white and resets the other two, then starts a fresh
                // list (action 0) from the current time for status "1".
                begin.setTextColor(Color.WHITE);
                all.setTextColor(Color.BLACK);
                over.setTextColor(Color.BLACK);
                ordertype = "1";
                action = 0;
                // Dividing milliseconds by 1000 gives epoch seconds, so 1700000000123 ms becomes
                // 1700000000.
                timestamp = (int) (System.currentTimeMillis() / 1000);
                xUtil();
            }
        });
        over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                over.setTextColor(Color.WHITE);
                all.setTextColor(Color.BLACK);
                begin.setTextColor(Color.BLACK);
                // Same reset as the begin tab, but for status "2".
                ordertype = "2";
                action = 0;
                timestamp = (int) (System.currentTimeMillis() / 1000);
                xUtil();
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                all.setTextColor(Color.WHITE);
                begin.setTextColor(Color.BLACK);
                over.setTextColor(Color.BLACK);
                // Same reset as the other tabs, but for status "3".
                ordertype = "3";
                action = 0;
                timestamp = (int) (System.currentTimeMillis() / 1000);
                xUtil();
            }
        });
        head_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Add_order.class);
                startActivity(intent);
            }
        });
        search_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Search_Order.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 控件布局
     */
    private void initDate() {
        timestamp = (int) (System.currentTimeMillis() / 1000);
        mSwipeRefreshWidget.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
        mSwipeRefreshWidget.setOnRefreshListener(this);//下拉监听
        //上拉监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        // Loads more only when the list length leaves remainder 1 after dividing
                        // by 9: 10 or 19 rows trigger a load, but 9 or 18 do not. The last row's
                        // timestamp becomes the cursor for that load.
                        if (adapter.getList().size() % 9 == 1) {
                            timestamp = Long.parseLong(adapter.getList().get(adapter.getList().size() - 1).getTimestamp());
                            action = 2;
                            xUtil();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 最后一个可见的ITEM
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        // The layout manager is created here, and onScrolled reads findLastVisibleItemPosition
        // from it, so it must exist before any scrolling happens.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置默认动画效果
        // First load, with action 0 and ordertype "1", so the begin tab's filter is shown at the
        // start.
        xUtil();
    }

    /**
     * 请求加载数据
     */
    List<Order_Bean> orders;
    Order_Bean order;

    /**
     * Sends one page request for the current filter and cursor and applies the reply according to
     * action. If no user is logged in (Global_Variable.my is null), it opens the login screen
     * instead and sends nothing.
     */
    private void xUtil() {
        if (Global_Variable.my == null) {
            Intent intent = new Intent(getActivity(), User_Login.class);
            startActivity(intent);
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // Only the first entry of Global_Variable.my supplies the point id, so that list must
            // hold at least one element here.
            params.addBodyParameter("pointid", Global_Variable.my.get(0).getPoint());
            params.addBodyParameter("timestamp", timestamp + "");
            params.addBodyParameter("ordertype", ordertype);
            Log.d("我是地址数据", Global_Variable.my.get(0).getPoint() + "&" + (timestamp));
            httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_order, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseInfo.result);
                        // Ret "1" means the Data array holds orders; any other value hides the
                        // list and stops the refresh indicator.
                        if (object.getString("Ret").equals("1")) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The parsed orders are gathered into a new list, which is then either
                            // given to a new adapter or added to the existing adapter's list.
                            orders = new ArrayList<Order_Bean>();
                            JSONArray array = object.getJSONArray("Data");
                            for (int i = 0; i < array.length(); i++) {
                                order = new Order_Bean();
                                JSONObject jsonObject = array.getJSONObject(i);

                                // getString throws JSONException when a key is absent, which
                                // abandons the whole response and shows the network toast instead.
                                order.setOrderID(jsonObject.getString("OrderID"));
                                order.setOrderNO(jsonObject.getString("OrderNO"));
                                order.setOrderPrice(jsonObject.getString("OrderPrice"));
                                order.setDiscount(jsonObject.getString("Discount"));
                                order.setPayedPrice(jsonObject.getString("PayedPrice"));
                                order.setOrderType(jsonObject.getString("OrderType"));
                                order.setDistribution(jsonObject.getString("Distribution"));
                                order.setProductID(jsonObject.getString("ProductID"));
                                order.setPayed(jsonObject.getString("Payed"));
                                order.setCreateTime(jsonObject.getString("CreateTime"));
                                order.setPayTime(jsonObject.getString("PayTime"));
                                order.setCustomerID(jsonObject.getString("CustomerID"));
                                order.setIfMakeUp(jsonObject.getString("IfMakeUp"));
                                order.setCustomerSay(jsonObject.getString("CustomerSay"));
                                order.setSwiftNumber(jsonObject.getString("SwiftNumber"));
                                order.setProductStr(jsonObject.getString("ProductStr"));
                                order.setCouponID(jsonObject.getString("CouponID"));
                                order.setIsNextDay(jsonObject.getString("isNextDay"));
                                order.setPoint(jsonObject.getString("point"));
                                order.setTimestamp(jsonObject.getString("timestamp"));
                                order.setCustomerName(jsonObject.getString("CustomerName"));
                                order.setPhoneNameber(jsonObject.getString("PhoneNameber"));
                                order.setDelivery(jsonObject.getString("Delivery"));

                                orders.add(order);//订单加到集合
                            }
                            // A first load or tab switch installs a new adapter, and so does any
                            // load while none is installed yet (an empty first load). Later pull-down
                            // refreshes then reuse it, because action becomes 1.
                            if (action == 0 || adapter == null) {
                                mSwipeRefreshWidget.setRefreshing(false);//获取成功，隐藏进度条
                                adapter = new SampleAdapter(orders);
                                mRecyclerView.setAdapter(adapter);
                                action = 1;
                            } else if (action == 1) {
                                mSwipeRefreshWidget.setRefreshing(false);//获取成功，隐藏进度条
                                // Replaces the rows in place and notifies the adapter, rather than
                                // installing a new adapter.
                                adapter.getList().clear();
                                adapter.getList().addAll(orders);
                                adapter.notifyDataSetChanged();
                            } else if (action == 2) {
                                // Drops the last row, whose timestamp was sent as the cursor,
                                // before appending the new page. The refresh indicator is left
                                // alone because a bottom load is started by scrolling, not by the
                                // pull-down gesture.
                                adapter.getList().remove(adapter.getList().size() - 1);
                                adapter.getList().addAll(orders);
                                adapter.notifyDataSetChanged();
                            }

                            // The listener is set again after every successful load, so whichever
                            // adapter is current has one. It passes the order's goods, the order
                            // and the 1-based row number as "num".
                            adapter.setOnItemClickListenr(new SampleAdapter.OnItemClickListenr() {
                                @Override
                                public void onClick(View view, int i, List<My_Goods> product_title, Order_Bean order_bean) {
                                    Intent intent = new Intent(getActivity(), Particulars.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("particulars", (Serializable) product_title);
                                    bundle.putSerializable("my_orders", order_bean);
                                    bundle.putString("num", (i + 1) + "");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mSwipeRefreshWidget.setRefreshing(false);//隐藏进度条
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mSwipeRefreshWidget.setRefreshing(false);//隐藏进度条
                        // A malformed or incomplete body is reported with the same toast as a
                        // network failure.
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A bottom load is started by scrolling rather than by the pull-down
                    // indicator, so only the other actions hide the indicator here.
                    if (action != 2) {
                        mSwipeRefreshWidget.setRefreshing(false);//隐藏进度条
                    }
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh refills the existing list from the current time; if no adapter exists
        // yet, the success branch creates one.
        action = 1;
        timestamp = (int) (System.currentTimeMillis() / 1000);
        xUtil();

    }
}
