/*
 * Binds a list of goods to ListView rows for the order detail screen; each row shows price, title,
 * count and promotion text. getView inflates a row only once and caches its four TextViews in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups. Each row's data is read
 * from the list by position.
 */
package com.example.android.shopkeeper.fragment_two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Goods;

import java.util.List;

public class Order_item_adapter extends BaseAdapter {
    List<My_Goods> list;

    public Order_item_adapter(List<My_Goods> user_goods) {
        list=user_goods;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, since its size is the row count.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new ViewHolder();
            view = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.fragment_two_item_adapter, null);
            viewHolder.order_adapter_price = (TextView) view.findViewById(R.id.order_adapter_price);
            viewHolder.order_adapter_name = (TextView) view.findViewById(R.id.order_adapter_name);
            viewHolder.order_adapter_num = (TextView) view.findViewById(R.id.order_adapter_num);
            // The promotion text is shown in the view whose id is order_adapter_Standard.
            viewHolder.order_adapter_promotionname = (TextView) view.findViewById(R.id.order_adapter_Standard);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A price of 12.5 shows as ￥12.5元, and a count of 3 shows as x3.
        viewHolder.order_adapter_price.setText("￥"+list.get(i).getPrice()+"元");
        viewHolder.order_adapter_name.setText(list.get(i).getTitle());
        viewHolder.order_adapter_num.setText("x"+list.get(i).getProductCount());
        viewHolder.order_adapter_promotionname.setText(list.get(i).getPromotion());
        return view;
    }

    class ViewHolder{
        TextView order_adapter_price;
        TextView order_adapter_name;
        TextView order_adapter_num;
        TextView order_adapter_promotionname;

    }
}
