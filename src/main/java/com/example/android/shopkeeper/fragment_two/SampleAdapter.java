/*
 * Renders a list of orders in a RecyclerView, with one extra footer row after the last order. Each
 * bound order row shows the order's fields and parses its ProductStr JSON through json(), which
 * stores the goods in the shared ProductStr field. The row then hands that list to a nested
 * ListView through Order_item_adapter. The constructor keeps the list by reference, so callers
 * change rows by editing getList() and notifying the adapter. A row click re-parses that order's
 * goods before calling the registered listener with the position, the goods and the order.
 */
package com.example.android.shopkeeper.fragment_two;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.bean.Order_Bean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and also returned by getList(), so outside edits to it change what the
     * adapter shows once it is notified.
     */
    private List<Order_Bean> list;
    /**
     * Goods of the order parsed most recently by json(). It is rewritten on every bind and every
     * click, so it belongs to whichever order was handled last.
     */
    private List<My_Goods> ProductStr;
    /*常量*/
    private static final int TYPE_ITEM = 0;// 正常类型
    private static final int TYPE_FOOTER = 1;
    /**
     * Returns the same list object, not a copy; Search_Order clears it, removes from it and
     * appends to it directly.
     */
    public List<Order_Bean> getList() {
        return list;
    }
    public SampleAdapter(List<Order_Bean> list){
      this.list = list;
    }

    /*    定义接口    */
    public interface OnItemClickListenr {
        /**
         * Receives the clicked row view, its layout position, the goods parsed from that order's
         * ProductStr, and the order itself.
         */
        void onClick(View view, int position, List<My_Goods> list, Order_Bean my_orders);
    }
    private OnItemClickListenr listenr;
    /*    实现监听接口的方法    */
    public void setOnItemClickListenr(OnItemClickListenr listenr){
        this.listenr = listenr;
    }

    @Override
    public int getItemCount() {
        // One row per order plus the footer, so an empty list still yields one row: the footer at
        // position 0.
        return list.size()+1;
    }

    /**
     * Only the last position, list.size(), is the footer. For 3 orders, positions 0 to 2 are items
     * and 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 判断是否是尾部
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            // Only the first row shows the line view; rows are reused, so every other row must
            // hide it explicitly.
            if (position==0){
                ((ItemViewHolder) holder).line.setVisibility(View.VISIBLE);
            }else {
                ((ItemViewHolder) holder).line.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).store_name.setText(list.get(position).getPoint());
            // Turns each "T" into a space and keeps the first 19 characters, so a value shaped
            // like yyyy-MM-ddTHH:mm:ss.fff shows as yyyy-MM-dd HH:mm:ss; a value shorter than 19
            // characters makes substring throw.
            String mm = list.get(position).getCreateTime().replaceAll("T"," ");
            ((ItemViewHolder) holder).create_time.setText("下单时间:"+mm.substring(0,19));
            ((ItemViewHolder) holder).user_name.setText("姓名:"+list.get(position).getCustomerName());
            ((ItemViewHolder) holder).user_mobil.setText("手机号码:"+list.get(position).getPhoneNameber());
            ((ItemViewHolder) holder).end_time.setText("12月21日 9:00");
            ((ItemViewHolder) holder).all_price.setText("合计:"+list.get(position).getOrderPrice()+"元");
            ((ItemViewHolder) holder).discount.setText("优惠券:"+list.get(position).getDiscount()+"元");
            ((ItemViewHolder) holder).order_number.setText("提货码:"+list.get(position).getSwiftNumber());
            ((ItemViewHolder) holder).pay_price.setText("实付:"+list.get(position).getPayedPrice()+"元");
            ((ItemViewHolder) holder).order_xulei.setText(""+(position+1));

            // Only the exact string "1" shows the next-day tag; anything else hides it, which also
            // clears a tag left over from a reused row.
            if (list.get(position).getIsNextDay().equals("1")){
                ((ItemViewHolder) holder).nextday.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).nextday.setText("次日提");
            }else {
                ((ItemViewHolder) holder).nextday.setVisibility(View.GONE);
            }
            // Delivery "0" shows store pickup on a plain white background; any other value shows
            // home delivery on the yellow drawable with small side padding.
            if (list.get(position).getDelivery().equals("0")){
                ((ItemViewHolder) holder).Type.setText("店铺自提");
                ((ItemViewHolder) holder).Type.setBackgroundResource(R.color.white);
            }else {
                ((ItemViewHolder) holder).Type.setText("送货上门");
                ((ItemViewHolder) holder).Type.setBackgroundResource(R.drawable.fillet_yellow);
                ((ItemViewHolder) holder).Type.setPadding(3,0,3,0);
            }
            // Parsing sets ProductStr, which the next lines read; a new Order_item_adapter is
            // built on every bind, so the nested list shows this order's goods.
            json(list.get(position).getProductStr());
            if (ProductStr != null){
                Order_item_adapter adapter = new Order_item_adapter(ProductStr);
                ((ItemViewHolder) holder).listView.setAdapter(adapter);
            }
        }
        if (holder instanceof FooterViewHolder) {
            // The footer only ever sits at position list.size(), so this branch hides the progress
            // bar and shows the text.
            if (position==list.size()){
                ((FooterViewHolder) holder).contentLoadingProgressBar.setVisibility(View.GONE);
                ((FooterViewHolder) holder).text.setVisibility(View.VISIBLE);
            }else {
                ((FooterViewHolder) holder).contentLoadingProgressBar.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).text.setVisibility(View.GONE);
        }
    }}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the two constants, so one of the branches below assigns the
        // holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent drops the layout root's own layout params, so full
            // width and wrap-content height are set by hand right after.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,// 宽度
                            ViewGroup.LayoutParams.WRAP_CONTENT));// 高度
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,// 宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT));// 高度
            holder = new FooterViewHolder(view);
        }
        return holder;
    }
    /**
     * Looks up every view of an order row once and attaches the row click handler.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ListView listView;
        TextView store_name,create_time,user_name,user_mobil,
                end_time,all_price,discount,order_number,pay_price,
                order_xulei,line,nextday,Type;
        public ItemViewHolder(View view) {
            super(view);
            listView = view.findViewById(R.id.order_listview);
            store_name = view.findViewById(R.id.store_name);
            create_time = view.findViewById(R.id.create_time);
            user_name = view.findViewById(R.id.user_name);
            user_mobil = view.findViewById(R.id.user_mobil);
            end_time = view.findViewById(R.id.end_time);
            all_price = view.findViewById(R.id.all_price);
            discount = view.findViewById(R.id.discount);
            order_number = view.findViewById(R.id.order_number);
            pay_price = view.findViewById(R.id.pay_price);
            order_xulei =view.findViewById(R.id.order_xulei);
            line = view.findViewById(R.id.line);
            nextday = view.findViewById(R.id.nextday);
            Type = view.findViewById(R.id.Type);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the order matches the row as
                    // currently laid out, not the one the holder was created for.
                    if (listenr != null){
                        // 重新解析被点击订单的商品,避免使用最后绑定项的商品
                        json(list.get(getLayoutPosition()).getProductStr());
                        listenr.onClick(v,getLayoutPosition(),ProductStr,list.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
    /**
     * Holds the footer's progress bar and the text shown beneath the last order.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ContentLoadingProgressBar contentLoadingProgressBar;
        TextView text;
        public FooterViewHolder(View view) {
            super(view);
            contentLoadingProgressBar =view.findViewById(R.id.progressbar);
            text =view.findViewById(R.id.text);
        }
    }
    /*    将字符串格式  重新转成商品信息类    */
    private void json(String order_str) {
        // The UnsupportedEncodingException catch is for Global_Variable.imagePath, the only call
        // here that can throw it; both catches only log, keeping whatever goods were added so far.
        try {
            // A new list is created per call, before parsing, so lists already handed to adapters
            // or listeners are not altered by later parses, and a string that is not a JSON array
            // leaves this order with no goods rather than the previous order's. If an element
            // fails partway through, this list keeps the goods parsed so far.
            ProductStr = new ArrayList<>();
            JSONArray jsonArr = new JSONArray(order_str);
            for (int j=0;j<jsonArr.length();j++){
                My_Goods ever = new My_Goods();
                JSONObject order_one = jsonArr.getJSONObject(j);
                // Each image path passes through Global_Variable.imagePath and then gets a fixed
                // server prefix.
                ever.setImage("http://www.shop.example/images/titiles/"+ Global_Variable.imagePath(order_one.getString("Image")));
                // getString throws JSONException when a key is missing, so one absent field ends
                // parsing at that element, dropping it and every later element.
                ever.setProductID(order_one.getString("ProductID"));
                ever.setPrice(order_one.getString("Price"));
                ever.setMarketPrice(order_one.getString("MarketPrice"));
                ever.setPromotionPrice(order_one.getString("PromotionPrice"));
                ever.setGetIntegral(order_one.getString("GetIntegral"));
                ever.setCost(order_one.getString("Cost"));
                ever.setName(order_one.getString("Name"));
                ever.setTitle(order_one.getString("Title"));
                ever.setPlace(order_one.getString("Place"));
                ever.setType1(order_one.getString("Type1"));
                ever.setType2(order_one.getString("Type2"));
                ever.setType3(order_one.getString("Type3"));
                ever.setStandard(order_one.getString("Standard"));
                ever.setCollectType(order_one.getString("CollectType"));
                ever.setContent(order_one.getString("Content"));
                ever.setCreateTime(order_one.getString("CreateTime"));
                ever.setShowTime(order_one.getString("ShowTime"));
                ever.setEndTime(order_one.getString("EndTime"));
                ever.setOrderCount(order_one.getString("OrderCount"));
                ever.setPoint(order_one.getString("point"));
                ever.setShelfState(order_one.getString("ShelfState"));
                ever.setPromotion(order_one.getString("Promotion"));
                ever.setProductCount(order_one.getString("ProductCount"));
                ProductStr.add(ever);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
