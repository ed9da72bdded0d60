/*
 * Shows a two-pane goods browser: a category list on the left and the goods of the chosen category
 * on the right, both loaded with HTTP POST and parsed from JSON replies whose Ret must be "1". Two
 * radio buttons switch between action "0" and "1". The action picks the request URLs and
 * parameters, and it is passed on through setAdapter_left, xUtils_right and setAdapter_right into
 * the right-hand adapter. A load runs in order: xUtils_left fetches the categories,
 * setAdapter_left shows them and requests the goods of the first category, and xUtils_right fills
 * the right pane or shows the empty notice. The shared progressDialog is opened by xUtils_left and
 * closed later in that chain.
 */
package com.example.android.shopkeeper.fragment_one.commodity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Classify;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.fragment_one.Adapter_left;
import com.example.android.shopkeeper.fragment_one.DividerLine;
import com.example.android.shopkeeper.login.User_Login;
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

public class Commodity extends AppCompatActivity {
    ImageView back;
    private RecyclerView RecyclerView_left, RecyclerView_right;
    private ProgressDialog progressDialog = null;
    TextView none_goods;
    private RadioButton my, all;
    private RadioGroup head_liner;
    boolean flag=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity);
        init();
        // Starts with action "0", which matches the all tab. init must run first because the
        // request callbacks use the views it looks up.
        xUtils_left("0");
    }

    //初始化
    private void init() {
        none_goods= (TextView) findViewById(R.id.none_goods);
        back = (ImageView) findViewById(R.id.back);
        RecyclerView_left = (RecyclerView) findViewById(R.id.recycle_left);
        RecyclerView_right = (RecyclerView) findViewById(R.id.recycle_right);

        my = (RadioButton) findViewById(R.id.my);
        all = (RadioButton) findViewById(R.id.all);
        head_liner= (RadioGroup) findViewById(R.id.head_liner);
        // Each tab click recolours both buttons and reloads the categories, and that reload also
        // replaces the right pane.
        my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my.setTextColor(Color.WHITE);
                all.setTextColor(Color.BLACK);
                xUtils_left("1");
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my.setTextColor(Color.BLACK);
                all.setTextColor(Color.WHITE);
                xUtils_left("0");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Only this handler reads or clears flag. While flag is true, back clears it and
               // shows the tab group again instead of closing the screen.
               if (flag){
                   flag=false;
                   head_liner.setVisibility(View.VISIBLE);
               }else {
                   finish();
               }

            }
        });

    }

    //左侧分类数据apI
    List<My_Classify> my_classifies;
    My_Classify classify;

    private void xUtils_left(final String action) {
        progressDialog = ProgressDialog.show(this, "请稍等...", "加载中...", true);
        // This dialog is closed by this request's failure, an unreadable or empty category reply,
        // the login branch, or xUtils_right's callbacks. Any other successful reply here does not
        // close it, so being cancelable lets the user close it when no right request follows, for
        // example when Ret is not "1".
        progressDialog.setCancelable(true);
        //去登录界面
        if (Global_Variable.my == null) {
            // With no logged-in user the dialog closes at once and the login screen opens without
            // any request, so both lists keep whatever they showed before.
            progressDialog.dismiss();
            Intent intent = new Intent(this, User_Login.class);
            startActivity(intent);
        } else {//去网络请求
            final String http;
            //连接网络utils
            final HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // Action "0" fixes pointid at "1". Any other action sends the point of the first entry
            // in Global_Variable.my, so that list must hold at least one element.
            if (action.equals("0")) {
                params.addBodyParameter("pointid", "1");
                params.addBodyParameter("ShelfState", "1");
                http = Global_Variable.http_classify;
            } else {
                params.addBodyParameter("pointid", Global_Variable.my.get(0).getPoint());
                params.addBodyParameter("ShelfState", "1");
                http = Global_Variable.http_classify2;
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, http, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        Log.d("我是返回的left_json", responseInfo.result);
                        // A reply without Ret, or whose Data is not an array, throws JSONException
                        // and ends in the catch below. A Ret other than "1" changes nothing on
                        // screen.
                        String ret = object.getString("Ret");
                        if (ret.equals("1")) {
                            // A fresh list replaces the previous one. The old left adapter keeps
                            // showing the old list until setAdapter_left swaps in a new adapter.
                            my_classifies = new ArrayList<>();
                            JSONArray data = object.getJSONArray("Data");

                            for (int n = 0; n < data.length(); n++) {
                                classify = new My_Classify();
                                JSONObject aa = data.getJSONObject(n);
                                // The two endpoints spell the name key differently, so the key
                                // follows the action. Only action "0" sets point.
                                if (action.equals("0")) {
                                    classify.setPoint(aa.getString("point"));
                                    classify.setTypeName2(aa.getString("TypeName2"));
                                } else {
                                    classify.setTypeName2(aa.getString("Typename2"));
                                }
                                my_classifies.add(classify);
                            }
                            // The same action is passed on, so the goods request and the right
                            // adapter match the tab that started this request.
                            setAdapter_left(action);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure closes the dialog and leaves both lists as they were.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //设置左侧适配器
    Adapter_left adapter_left;

    /**
     * An empty or null category list empties the left list, hides the goods, shows the empty
     * notice and closes the dialog. Otherwise the goods of the first category are requested at once.
     */
    private void setAdapter_left(final String action) {
        if (my_classifies==null || my_classifies.isEmpty()){
            RecyclerView_left.setAdapter(null);
            progressDialog.dismiss();
            RecyclerView_right.setVisibility(View.GONE);
            none_goods.setVisibility(View.VISIBLE);
        }else {
            // A new adapter is built on every load, so the click listener below is registered
            // again each time.
            adapter_left = new Adapter_left(my_classifies);
            RecyclerView_left.setAdapter(adapter_left);
            //设置展示方式，线性，格子，等会
            RecyclerView_left.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            //设置分割线
            DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL);
            dividerLine.setSize(1);
            dividerLine.setColor(0xffdddddd);
            // setAdapter_left runs on every tab switch against the same RecyclerView, so the
            // divider is added only the first time. Without this check the dividers would pile up.
            if (RecyclerView_left.getItemDecorationCount() == 0) RecyclerView_left.addItemDecoration(dividerLine);
            //加载第一个分类的商品
            xUtils_right(my_classifies.get(0).getTypeName2(), action);
            adapter_left.setOnItemClickListenr(new Adapter_left.OnItemClickListenr() {
                @Override
                public void onClick(View v, int position, My_Classify classify) {
                    Toast.makeText(getApplicationContext(), classify.getTypeName2(), Toast.LENGTH_SHORT).show();
                    // Redraws every left row, then loads the clicked category with the action
                    // captured when this adapter was set up. The progress dialog is not opened
                    // again.
                    adapter_left.notifyDataSetChanged();
                    Log.d("我是回掉接口1", position + "");
                    xUtils_right(classify.getTypeName2(), action);

                }
            });
        }
    }

    //右侧数据api
    List<My_Goods> goods;
    My_Goods product;

    /**
     * Global_Variable.my is read here without a null check, because this method is only reached
     * from setAdapter_left after xUtils_left found a logged-in user. Both actions send the
     * category name as search and the user's point as pointid; only the URL differs.
     */
    private void xUtils_right(String classify, String action) {
        //连接网络utils
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        final String http;
        if (action.equals("0")) {
            http = Global_Variable.http_all_not;
            params.addBodyParameter("search", classify);
            params.addBodyParameter("pointid", Global_Variable.my.get(0).getPoint());
            Log.d("我是pointid", Global_Variable.my.get(0).getPoint());
        } else {
            http = Global_Variable.http_all_goods;
            params.addBodyParameter("search", classify);
            params.addBodyParameter("pointid", Global_Variable.my.get(0).getPoint());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, http, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed first, whatever the reply holds.
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    Log.d("我是返回的json", responseInfo.result);
                    String ret = object.getString("Ret");
                    if (ret.equals("1")) {
                        // Reverses an earlier empty state, since the same views serve every
                        // category.
                        RecyclerView_right.setVisibility(View.VISIBLE);
                        none_goods.setVisibility(View.GONE);
                        goods = new ArrayList<>();
                        JSONArray data = object.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            product = new My_Goods();
                            JSONObject every = data.getJSONObject(i);
                            // Each image path goes through Global_Variable.imagePath and is joined
                            // to a fixed image-host prefix.
                            product.setImage("http://images.example/images/titiles/" + Global_Variable.imagePath(every.getString("Image")));
                            product.setProductID(every.getString("ProductID"));
                            product.setPrice(every.getString("Price"));
                            product.setMarketPrice(every.getString("MarketPrice"));
                            product.setPromotionPrice(every.getString("PromotionPrice"));
                            product.setGetIntegral(every.getString("GetIntegral"));
                            product.setCost(every.getString("Cost"));
                            product.setName(every.getString("Name"));
                            product.setTitle(every.getString("Title"));
                            product.setPlace(every.getString("Place"));
                            product.setType1(every.getString("Type1"));
                            product.setType2(every.getString("Type2"));
                            product.setType3(every.getString("Type3"));
                            product.setStandard(every.getString("Standard"));
                            product.setCollectType(every.getString("CollectType"));
                            product.setContent(every.getString("Content"));
                            product.setCreateTime(every.getString("CreateTime"));
                            product.setShowTime(every.getString("ShowTime"));
                            product.setEndTime(every.getString("EndTime"));
                            product.setOrderCount(every.getString("OrderCount"));
                            product.setPoint(every.getString("point"));
                            product.setShelfState(every.getString("ShelfState"));
                            product.setTypeName2(every.getString("TypeName2"));
                            product.setPromotion(every.getString("Promotion"));
                            goods.add(product);
                        }

                        // Every field is read with getString, so one missing key in any item
                        // throws JSONException and the empty notice is shown for this reply.
                        setAdapter_right(goods, action);
                    } else {
                        // A Ret other than "1" is treated as no goods for this category.
                        RecyclerView_right.setVisibility(View.GONE);
                        none_goods.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RecyclerView_right.setVisibility(View.GONE);
                    none_goods.setVisibility(View.VISIBLE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure shows the empty notice, so goods from an earlier category are not left
                // on screen.
                progressDialog.dismiss();
                RecyclerView_right.setVisibility(View.GONE);
                none_goods.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //设置右侧适配器
    private void setAdapter_right(List<My_Goods> my, final String action) {
        // A new adapter is built for each reply. The action tells each row whether its button adds
        // the product to the shop or only reports the shelf state.
        adapter_right = new commodity_Adapter_right(my, action);
        RecyclerView_right.setAdapter(adapter_right);
        //设置展示方式，线性，格子，等会
        RecyclerView_right.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        //设置分割线
        DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffdddddd);
        // This is the same guard as on the left list, and it keeps a single divider across
        // reloads.
        if (RecyclerView_right.getItemDecorationCount() == 0) RecyclerView_right.addItemDecoration(dividerLine);
        //设置回掉事件
        adapter_right.setOnItemClickListenr(new commodity_Adapter_right.OnItemClickListenr() {
            @Override
            public void onClick(View v, int position, String name) {
                // name is the TypeName2 of the item, as passed by the adapter's row click.
                Toast.makeText(getApplicationContext(), "我是你点的文字" + name, Toast.LENGTH_SHORT).show();
            }
        });
    }

    commodity_Adapter_right adapter_right;

}
