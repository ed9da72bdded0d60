/*
 * Shows the goods fetched from the server as a letter-sorted, searchable list and keeps a running
 * item count on the submit button. onCreate starts a POST through goods_xUtil. On success, JSon
 * turns the reply into group_list, and initViews then flattens it with filledData, sorts it and
 * wires up the adapter, side bar and search box. The count is rebuilt from the local order
 * database on each onResume and adjusted by click calls from SortAdapter. The static flag is
 * cleared by Order_car_adapter, which tells onResume to refresh the list on return.
 */
package com.example.android.shopkeeper.fragment_two.add_order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.dbutil.Add_Order_DatabaseManager;
import com.example.android.shopkeeper.fragment_two.search.CharacterParser;
import com.example.android.shopkeeper.fragment_two.search.ClearEditText;
import com.example.android.shopkeeper.fragment_two.search.PinyinComparator;
import com.example.android.shopkeeper.fragment_two.search.SideBar;
import com.example.android.shopkeeper.fragment_two.search.SortAdapter;
import com.example.android.shopkeeper.fragment_two.search.SortModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * add_order 商品列表
 * 包含有PinyinComparator   characterParser  filterData(过滤) 等零碎功能
 *
 */
public class Add_order extends AppCompatActivity implements SortAdapter.Callback{

    private ClearEditText mClearEditText;
    private ProgressDialog progressDialog = null;
    private TextView dialog;
    private SortAdapter adapter;
    private SideBar sideBar;
    /**
     * The full flattened, sorted goods list; filterData always filters from this, never from an
     * earlier filtered result.
     */
    private List<SortModel> SourceDateList;
    ImageView back;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    TextView submit_order;
    ListView expandableListView;
    /**
     * Total item count shown on the submit button: recomputed from the database in onResume,
     * changed by click, and submission is refused while it is zero.
     */
    int num;
    /**
     * Static and shared with Order_car_adapter, which sets it false after any add or remove;
     * onResume refreshes the adapter only while it is false.
     */
    public static boolean flag;
    Add_Order_DatabaseManager db;
    List<Insert_DB> sqlList;
    List<My_Goods> classify_goods;
    /**
     * Goods as parsed by JSon, one inner list per Data entry; it must be filled before initViews
     * reads it.
     */
    List<List<My_Goods>> group_list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_order);

        // Reset on every creation so that a fresh screen does not refresh before the cart has
        // changed anything.
        flag = true;
        submit_order = (TextView) findViewById(R.id.submit_order);
        back = (ImageView) findViewById(R.id.back);
        db = new Add_Order_DatabaseManager(getApplicationContext());
        // Only the button and back arrow exist before the goods arrive: the rest is set up in the
        // success callback, so adapter, sideBar and the list view stay null until then.
        goods_xUtil();
        submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing counted there is nothing to confirm, so a toast is shown instead of
                // opening Add_OrderCommunication.
                if(num == 0){
                    Toast.makeText(Add_order.this.getApplication(),"请添加商品",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent(Add_order.this,Add_OrderCommunication.class);
                    startActivity(intent);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs once the goods have loaded, since it needs group_list. The side bar listener reads
     * adapter and the list view only at touch time, so assigning them further down is fine.
     */
    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no row starts with that letter, so the list is left where
                // it is.
                if (position != -1) {
                    expandableListView.setSelection(position);
                }

            }
        });

        expandableListView = (ListView) findViewById(R.id.expendlist);
        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
               Toast.makeText(getApplication(), ((SortModel)adapter.getItem(position)).getName(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Flattens every group into one list; group boundaries are not kept.
        SourceDateList = filledData(group_list);

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // The activity is passed as the SortAdapter.Callback, so its click method receives count
        // changes from the rows.
        adapter = new SortAdapter(SourceDateList, this);
        expandableListView.setAdapter(adapter);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    private List<SortModel> filledData(List<List<My_Goods>> date) {
        // Copies title, price, image, cost, product id and TypeName2 of each good into a
        // SortModel, in group order, and gives each an index letter.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            for (int j = 0; j < date.get(i).size(); j++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(date.get(i).get(j).getTitle());
                sortModel.setPrice(date.get(i).get(j).getPrice()); //价格
                sortModel.setImage(date.get(i).get(j).getImage());  //图片
                sortModel.setCost(date.get(i).get(j).getCost());
                sortModel.setProductID(date.get(i).get(j).getProductID());
                sortModel.setTypeName2(date.get(i).get(j).getTypeName2());
                // 汉字转换成拼音
                String pinyin = characterParser.getSpelling(date.get(i).get(j).getTitle());
                // The index letter is the first character of the title's spelling, uppercased. For
                // example, a spelling starting with 'p' gives 'P', and one starting with '3' gives
                // '#'. The spelling must be non-empty, since substring(0, 1) reads its first
                // character.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);

            }
        }

        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Empty input shows the whole source list. Otherwise a good is kept if its name contains
        // the text or its spelling starts with it, so 'ping' keeps a name whose spelling begins
        // with 'ping'. Both tests are case-sensitive.
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // When the input is empty, the sort runs on SourceDateList itself, which is already in
        // this order.
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void onResume() {
        // The total is the sum of getCount over every stored row; for example, rows with counts 2
        // and 3 show '确认订单(5)'.
        if(db.SelectAll() != null){
            sqlList = db.SelectAll();
            num = 0;
            for (int i =0;i < sqlList.size();i++){
                num += sqlList.get(i).getCount();
            }
            submit_order.setText("确认订单(" + num + ")");
        }else {
            submit_order.setText("确认订单(0)");
        }
        // Refreshes only after the cart screen changed something, and only once the goods have
        // loaded: until then the adapter is null.
        if(!flag && adapter != null){adapter.notifyDataSetChanged();}
        super.onResume();
    }

    /**
     * Posts the shop's point, taken from the first entry of Global_Variable.my, so that list must
     * be non-empty. The wait dialog can be dismissed, but no cancel listener is set, so the
     * request keeps running.
     */
    private void goods_xUtil() {
        progressDialog = ProgressDialog.show(this,"请稍等...","加载中...",true);
        progressDialog.setCancelable(true);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("point", Global_Variable.my.get(0).getPoint());
        http.send(HttpRequest.HttpMethod.POST,
                Global_Variable.http_in_goods,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure initViews never runs, so the list, side bar and search box
                        // stay without an adapter or listeners.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        // responseInfo.result代表返回数据
                        String result = responseInfo.result;
                        // JSon must run first because initViews reads group_list; after a parse
                        // error, initViews still runs with whatever groups were gathered.
                        JSon(result);
                        initViews();
                    }
                });
    }


    /**
     * Expects {"Data":[{"Products":[...]}, ...]}. Each Data entry becomes one inner list of
     * group_list. Every listed key must be present. A missing key throws JSONException, which ends
     * parsing and leaves only the groups added so far; a reply that is not such JSON leaves
     * group_list empty. Either way the user is told.
     */
    public void JSon(String result) {
        JSONArray data;
        try {
            group_list = new ArrayList<>();
            JSONObject json = new JSONObject(result);
            data = json.getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                JSONArray product = data.getJSONObject(i).getJSONArray("Products");
                // A fresh list per group, so each inner list of group_list holds only that Data
                // entry's products.
                classify_goods =  new ArrayList<>();
                    for (int j = 0; j < product.length(); j++) {
                        JSONObject every = product.getJSONObject(j); //依然是JSONObject
                        My_Goods ever = new My_Goods();

                            // The Image value goes through Global_Variable.imagePath and is
                            // appended to a fixed base address.
                            ever.setImage("http://www.store.example/images/titiles/" + Global_Variable.imagePath(every.getString("Image")));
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
                                // This key is read as lowercase 'point', unlike the capitalised
                                // keys around it.
                                ever.setPoint(every.getString("point"));
                                ever.setShelfState(every.getString("ShelfState"));
                                ever.setTypeName2(every.getString("TypeName2"));

                                ever.setPromotion(every.getString("Promotion"));

                                classify_goods.add(ever);

                        }
                group_list.add(classify_goods);
                    }

            }catch(JSONException e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }

    }

    @Override
    public void click(View v,int m) {
       // m is added as given, so a negative m lowers the total; for example, num 4 with m -1 shows
       // '确认订单(3)'.
       num = num + m;
        submit_order.setText("确认订单(" + num + ")");
    }
}
