/*
 * Builds the business screen: four entries start other activities, Property only shows a
 * not-yet-opened toast, and a CheckBox switches the store's open state on the server. xUtils posts
 * pointid, taken from the first element of Global_Variable.my, to Global_Variable.http_push. A
 * reply with Ret "1" puts Msg in the status text and relabels and recolours the button. The first
 * flag is shared between onCreateView and the success callback, which resends once and discards
 * the reply to the creation request.
 */
package com.example.android.shopkeeper.fragment_one;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.fragment_one.by_goods.By_Goods;
import com.example.android.shopkeeper.fragment_one.commodity.Commodity;
import com.example.android.shopkeeper.fragment_one.my_goods.My_goods;
import com.example.android.shopkeeper.fragment_one.my_store.My_Store;
import com.example.android.shopkeeper.login.User_Login;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经营
 */

public class FragmentOne extends Fragment {
    //店铺管理
    private TextView my_store;
    //商品上新
    private TextView commodity;
    //我的商品
    private TextView my_goods;
    //拼团订单
    private TextView by_goods;
    //店铺资产
    private TextView Property;
    //营业状态切换按钮
    private CheckBox button;
    //店铺状态
    private TextView Store_status1;
    //创建时的第一次切换
    private boolean first;


    /**
     * Finds every view before init attaches listeners and before xUtils runs, since both use these
     * fields; the layout must contain all seven ids.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        my_store = (TextView) view.findViewById(R.id.my_store);
        commodity = (TextView) view.findViewById(R.id.commodity);
        my_goods = (TextView) view.findViewById(R.id.my_goods);
        by_goods = (TextView) view.findViewById(R.id.by_goods);
        Property = (TextView) view.findViewById(R.id.Property);
        button = (CheckBox) view.findViewById(R.id.button);
        Store_status1 = (TextView) view.findViewById(R.id.Store_status1);
        //设置点击监听
        init();
        // Two flips leave the state as it was; the second goes out on the first's reply, so the
        // last reply handled is the server's state.
        first = true;
        // Requests go out each time this view is created, so coming back to the fragment repeats
        // the two-request sequence.
        xUtils();
        return view;
    }

    /**
     * 点击监听
     */
    private void init() {
        //商品上新
        commodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Commodity.class);
                startActivity(intent);
            }
        });
        //我的商品
        my_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), My_goods.class);
                startActivity(intent);
            }
        });
        //拼团订单
        by_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), By_Goods.class);
                startActivity(intent);
            }
        });
        //店铺资产
        Property.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "还未开通", Toast.LENGTH_SHORT).show();
            }
        });
        //店铺管理
        my_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), My_Store.class);
                startActivity(intent);
            }
        });
        // Each tap sends one request; the text and background change only when the reply arrives,
        // not on the tap itself.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xUtils();
            }
        });
    }

    /**
     * 控制店铺上线下线
     */
    private void xUtils() {
        // With no logged-in user, it opens the login screen and sends nothing.
        if (Global_Variable.my == null) {
            startActivity(new Intent(getActivity(), User_Login.class));
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // pointid is the only body parameter, so the request names no target state; the server's
        // reply decides which state is shown.
        params.addBodyParameter("pointid", Global_Variable.my.get(0).getPoint());
        httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_push, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //设置点击的按钮的状态
                button.setClickable(true);
                // If the creation request fails, onFailure leaves first true, so the reply to the
                // user's next tap is the one discarded and re-sent.
                if (first) {
                    first = false;
                    xUtils();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    Log.d("我是返回的json", responseInfo.result);
                    // Any Ret other than "1" leaves text and button unchanged; a missing Ret or
                    // Msg key throws JSONException, which is only printed.
                    if (object.getString("Ret").equals("1")) {
                        String Msg = object.getString("Msg");
                        Store_status1.setText(Msg);
                        // Msg "开始营业" means the store is now open, so the button offers the
                        // opposite action, "暂时歇业", in yellow; any other Msg is treated as closed
                        // and gets the open label on black.
                        if (Msg.equals("开始营业")) {
                            button.setText("暂时歇业");
                            button.setBackgroundResource(R.drawable.fillet_yellow);
                            button.setTextColor(Color.parseColor("#4a4a4a"));
                        } else {
                            button.setText("开始营业");
                            button.setBackgroundResource(R.drawable.fillet_black);
                            button.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a toast is shown; first, the status text and the button keep their previous
                // values.
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
