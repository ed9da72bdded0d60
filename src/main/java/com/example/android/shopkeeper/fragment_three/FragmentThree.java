/*
 * Shows one shop point's orders for a chosen day, with their count, paid total and profit. A
 * horizontal strip of the last seven dates and a search bar with a date field both pass a date
 * string to xUtils_horizontal. That method posts the date with the logged-in point id and, on a
 * successful reply, rebuilds the vertical order list and the three totals. onCreateView sets up
 * the strip and loads today's orders before search() wires the search bar. Every load shows a
 * progress dialog, which the login redirect or the request callbacks close.
 */
package com.example.android.shopkeeper.fragment_three;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Profit;
import com.example.android.shopkeeper.fragment_one.DividerLine;
import com.example.android.shopkeeper.login.User_Login;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentThree extends Fragment {
    private GalleryAdapter mAdapter;
    /**
     * Holds the dialog of the latest load; the request callbacks dismiss whichever dialog this
     * field refers to when they run.
     */
    private ProgressDialog progressDialog = null;

    RecyclerView recyclerview_horizontal;
    RecyclerView recyclerview_profit;

    TextView all_count,all_price,all_prifit;
    TextView search_sure;
    ImageView search_order,search_off;
    LinearLayout search_line;

    TextView Edit_time;
    /**
     * Last date text read from Edit_time, in the yyyy年MM月dd日 form, used to seed the picker dialog.
     */
    String initStartDateTime;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        recyclerview_horizontal = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
        recyclerview_profit =(RecyclerView) view.findViewById(R.id.recyclerview_profit);
        all_count = (TextView) view.findViewById(R.id.all_count);
        all_prifit = (TextView) view.findViewById(R.id.all_prifit);
        all_price = (TextView) view.findViewById(R.id.all_price);
        search_sure = (TextView) view.findViewById(R.id.search_sure);
        search_order = (ImageView) view.findViewById(R.id.search_order);
        search_off = (ImageView) view.findViewById(R.id.search_off);
        search_line = (LinearLayout) view.findViewById(R.id.search_line);
        Edit_time = (TextView) view.findViewById(R.id.Edit_time);

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal.setLayoutManager(linearLayoutManager);
        // Seven date strings, index 0 being today and index 6 six days earlier; the strip and the
        // click handler share this list, so a tapped position maps straight to its date.
        final List<String> Date = datetime();
        //设置适配器
        mAdapter = new GalleryAdapter(Date);
        recyclerview_horizontal.setAdapter(mAdapter);
        //加载今天的订单数据
        xUtils_horizontal(Date.get(0));
        mAdapter.setMyOnItemClick(new GalleryAdapter.MyOnItemClick() {
            @Override
            public void onClick(View v, int position) {
                // Reloads orders for the tapped date, then redraws the strip.
                xUtils_horizontal(Date.get(position));
                mAdapter.notifyDataSetChanged();
            }
        });
        search();
        return view;
    }

    private void search(){
        search_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_line.setVisibility(View.GONE);
            }
        });
        search_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_line.setVisibility(View.VISIBLE);

            }
        });
        // The field starts at today's date, in the form the search button cuts apart below.
        SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy年MM月dd日");
        initStartDateTime = sDateFormat.format(new java.util.Date());
        Edit_time.setText(initStartDateTime);
        Edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStartDateTime = Edit_time.getText().toString();
                // The picker gets the current text plus a midnight time and is handed Edit_time
                // itself.
                DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(getActivity(),initStartDateTime+" 00:00");
                dateTimePicKDialog.dateTimePicKDialog(Edit_time);
            }
        });
        search_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = Edit_time.getText().toString();
                // Needs at least ten characters because the first ten are cut out: for text shaped
                // yyyy年MM月dd日 the cut gives yyyy年MM月dd, and the replace turns it into yyyy-MM-dd.
                // Shorter text only shows a toast and loads nothing.
                if(time.length()>9) {
                    time = time.substring(0, 10).replaceAll("年|月", "-");
                    xUtils_horizontal(time);
                } else{
                    Toast.makeText(getActivity(), "请输入正确日期", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the point id and a date to the order endpoint. When Ret is "1", it fills the profit
     * list and the totals. The progress dialog is shown before the login check; the login branch
     * and the request callbacks dismiss it.
     */
    private void xUtils_horizontal(String date){
        // A new dialog is created on every call and stored in the field, replacing the reference
        // to any earlier one.
        progressDialog = ProgressDialog.show(getActivity(), "请稍等...", "加载中...", true);
        progressDialog.setCancelable(true);
        // With no logged-in data the request is skipped and the login screen opened instead;
        // otherwise the point id comes from the first entry of Global_Variable.my.
        if (Global_Variable.my==null){
            progressDialog.dismiss();
            Intent intent=new Intent(getActivity(),User_Login.class);
            startActivity(intent);
        }else{
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("pointid",Global_Variable.my.get(0).getPoint());
            params.addBodyParameter("datetime",date);
            httpUtils.send(HttpRequest.HttpMethod.POST,Global_Variable.http_data_order, params, new RequestCallBack<String>() {
                @Override//传送数据成功。
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    try {
                        // Totals start at zero on every reply, so a reply whose Ret is not 1 shows
                        // 0.0 for both money labels.
                        double price = 0,payprice = 0,prifit = 0;
                        JSONObject object = new JSONObject(responseInfo.result);
                        System.out.print(responseInfo.result);
                        String Ret = object.getString("Ret");
                        if(Ret.equals("1")) {
                            List<Profit> profitList = new ArrayList<>();

                            JSONArray data = object.getJSONArray("Data");
                            for (int i=0;i<data.length();i++) {
                                Profit profit = new Profit();
                                JSONObject aa = data.getJSONObject(i);
                                profit.setOrderID(aa.getString("OrderID"));
                                profit.setOrderPrice(aa.getString("OrderPrice"));
                                profit.setCost(aa.getString("Cost"));
                                profit.setPaytime(aa.getString("Paytime"));
                                profit.setDistribution(aa.getString("Distribution"));
                                profit.setPayedPrice(aa.getString("PayedPrice"));
                                profit.setDiscount(aa.getString("Discount"));
                                profitList.add(profit);
                                price += Double.parseDouble(aa.getString("OrderPrice"));
                                // prifit first accumulates the summed Cost; it becomes price minus
                                // cost only after the loop.
                                prifit += Double.parseDouble(aa.getString("Cost"));
                                payprice += Double.parseDouble(aa.getString("PayedPrice"));
                            }

                            // Made visible again here, since a reply without data hides the list.
                            recyclerview_profit.setVisibility(View.VISIBLE);
                            setAdapter_profit(profitList);
                            all_count.setText(profitList.size()+"");
                        }else{
                            recyclerview_profit.setVisibility(View.GONE);
                            all_count.setText("0");
                        }
                        // Rounds to four decimals: 12.345678 times 10000 is 123456.78, which
                        // rounds to 123457 and divides back to 12.3457.
                        payprice = Math.round(payprice*10000)/10000.0;
                        all_price.setText(payprice+"");
                        // Profit is total order price minus total cost; for example, prices
                        // summing to 50 and costs to 32.5 give 17.5.
                        prifit =price -prifit;
                        prifit = Math.round(prifit*10000)/10000.0;
                        all_prifit.setText(prifit+"");
                    }catch (JSONException e){
                        // On a reply that isn't valid JSON or lacks a field, the labels and list
                        // keep whatever the previous load left.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "请选择正确时间", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }
    /**
     * Builds a new adapter from the list on every load, with a vertical layout and a 1-pixel light
     * grey divider, added on the first load only.
     */
    private void setAdapter_profit(List<Profit> mList){
        final Profit_Adapter profit_adapter = new Profit_Adapter(mList);
        recyclerview_profit.setAdapter(profit_adapter);
        // The layout manager is replaced on each load, together with the adapter.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_profit.setLayoutManager(linearLayoutManager2);
        DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffdddddd);
        // The divider is built on every call, but the count check keeps repeated loads from
        // stacking dividers.
        if (recyclerview_profit.getItemDecorationCount() == 0) recyclerview_profit.addItemDecoration(dividerLine);
        profit_adapter.setOnItemClickListenr(new Profit_Adapter.OnItemClickListenr() {
            @Override
            public void onClick(View v, int position) {

            }
        });
    }
    private List<String> datetime(){
        List<String> lDate = new ArrayList<>();
        // The pattern ends in a space, so every strip date carries a trailing space, unlike the
        // dates the search button sends.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd ");
        Calendar cal;
        for (int i=0;i<7;i++) {
            // A fresh Calendar each pass, so i days are subtracted from now rather than from the
            // previous pass's date; i = 0 gives today.
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -i);
            String yesterday = date.format(cal.getTime());
            lDate.add(yesterday);

        }
        return lDate;
    }


}
