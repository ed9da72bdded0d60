/*
 * Shows the product catalogue as an expandable list with one group per product type, and lets the
 * user add or remove units of each product in a cart kept through DatabaseManager. Each child row
 * asks the database for the product's cart count when it is bound. A tap on plus or minus uses
 * that count to choose insert, update or delete, reports a change of +1 or -1 through Callback,
 * and calls notifyDataSetChanged so rows rebind and read their counts again. Group headers show
 * the type name and how many products the group holds.
 */
package com.example.android.shopkeeper.fragment_one.by_goods;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.bean.My_Goods;
import com.example.android.shopkeeper.dbutil.DatabaseManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * One inner list per product type; each inner list must be non-empty because the group header
     * reads its type name from element 0.
     */
    List<List<My_Goods>> group_list;
    private Callback mCallback;
    /**
     * Replaced on every getChildView call; the add and remove listeners call through this field,
     * not through a local copy.
     */
    DatabaseManager db;
    public MyExpandableListViewAdapter(List<List<My_Goods>> group_list , Callback mCallback) {
        this.group_list=group_list;
        this.mCallback=mCallback;
    }

    @Override
    public int getGroupCount() {
        //一级标题个数
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //二级标题个数
        return group_list.get(groupPosition).size();
    }
    @Override
    public Object getGroup(int groupPosition) {
        return group_list.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group_list.get(groupPosition).get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    /**
     * Returns only the child's index, so the same id occurs in every group; a row is identified by
     * the pair of positions.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    //一级标题
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;

        // A recycled header already carries its GroupHolder as its tag, so the findViewById
        // lookups run only when a new view is inflated.
        if (convertView == null) {
            convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.myexpandablelistview_item_head, null);
            groupHolder = new GroupHolder();
            groupHolder.head_name = (TextView) convertView.findViewById(R.id.typename);
            groupHolder.head_number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.head_name.setText(group_list.get(groupPosition).get(0).getTypeName2());
        // The parenthesised number is the count of products of this type, e.g. "(3)" for a group
        // of three.
        groupHolder.head_number.setText("("+group_list.get(groupPosition).size()+")");
        return convertView;
    }
    //二级标题
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        db=new DatabaseManager(parent.getContext());
        // Cart quantity for this product, where 0 means it is not in the cart; it is final so that
        // both click listeners use the value read when this row was bound.
        final  int one=db.SelectOne(group_list.get(groupPosition).get(childPosition).getProductID());
        ItemHolder itemHolder;
        if (convertView == null) {
            convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.recycleview_item_right2, null);
            itemHolder = new ItemHolder();
            itemHolder.item_name = (TextView) convertView.findViewById(R.id.name);
            itemHolder.item_image = (ImageView) convertView.findViewById(R.id.gv_image);
            itemHolder.item_cost = (TextView) convertView.findViewById(R.id.cost);
            itemHolder.item_standard = (TextView) convertView.findViewById(R.id.standard);
            itemHolder.item_profit = (TextView) convertView.findViewById(R.id.profit);
            itemHolder.item_add = (ImageView) convertView.findViewById(R.id.iv_add);
            itemHolder.item_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
            itemHolder.item_text = (TextView) convertView.findViewById(R.id.iv_count);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // Cost and price arrive as strings and are rounded to four decimals, e.g. "2.123456"
        // becomes 2.1235; a string that is not a number makes parseDouble throw.
        double cost = Double.parseDouble(group_list.get(groupPosition).get(childPosition).getCost());
        cost = (double) (Math.round(cost * 10000)) / 10000;
        double price=Double.parseDouble(group_list.get(groupPosition).get(childPosition).getPrice());
        price = (double) (Math.round(price * 10000)) / 10000;
        // Profit ratio is the margin over the selling price as a percentage, rounded to two
        // decimals: a cost of 3 and a price of 4 give (4-3)/4*100 = 25.0, shown as "利润比：25.0%".
        double money=(price-cost)/price*100;
        money = (double) Math.round(money * 100) / 100;
        final BitmapUtils bitmapUtils=new BitmapUtils(parent.getContext());
        bitmapUtils.display(itemHolder.item_image,group_list.get(groupPosition).get(childPosition).getImage());
        itemHolder.item_name.setText(group_list.get(groupPosition).get(childPosition).getTitle());
        itemHolder.item_cost.setText(cost +"");
        itemHolder.item_standard.setText(group_list.get(groupPosition).get(childPosition).Standard);
        itemHolder.item_profit.setText("利润比："+money+"%");
        itemHolder.item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Insert_DB goods=new Insert_DB();
                // With nothing in the cart, a new row is written with count 1 and the product's
                // id, cost, type, title and price; otherwise only the stored count for this
                // product id is raised by one.
                if(one==0){
                    goods.setProductID(group_list.get(groupPosition).get(childPosition).getProductID());
                    goods.setCost(group_list.get(groupPosition).get(childPosition).getCost());
                    goods.setTypeName2(group_list.get(groupPosition).get(childPosition).getTypeName2());
                    goods.setTitle(group_list.get(groupPosition).get(childPosition).getTitle());
                    goods.setCount(1);
                    goods.setPrice(group_list.get(groupPosition).get(childPosition).getPrice());
                    int i=db.insert(goods);
                    Log.d("success",""+i);
                }
                else{
                    goods.setCount(one+1);
                    int j=db.update(one+1,group_list.get(groupPosition).get(childPosition).getProductID());
                    Log.d("update",""+j);
                }
                // Reports +1 to the host, then the rebind reads the counts again so the count
                // badge and the minus button show the new state.
                mCallback.click(view,1);
                notifyDataSetChanged();
            }
        });
        itemHolder.item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Insert_DB goods=new Insert_DB();
                // At count 1 the cart row is deleted rather than set to 0; larger counts are
                // lowered by one. The minus button is visible only when the count is at least 1.
                if(one==1){
                    int i=db.delete(group_list.get(groupPosition).get(childPosition).getProductID());
                    Log.d("delete",""+i);
                }else{
                    goods.setCount(one-1);
                    int j=db.update(one-1,group_list.get(groupPosition).get(childPosition).getProductID());
                    Log.d("update",""+j);
                }
                mCallback.click(view,-1);
                notifyDataSetChanged();
            }
        });
        // A product that is not in the cart hides its count and minus button, so its first tap can
        // only be plus.
        if(one<=0){
            itemHolder.item_text.setVisibility(View.INVISIBLE);
            itemHolder.item_remove.setVisibility(View.INVISIBLE);
        }else{
            itemHolder.item_text.setVisibility(View.VISIBLE);
            itemHolder.item_remove.setVisibility(View.VISIBLE);
            itemHolder.item_text.setText(""+one);
            Log.d("num",""+one);

        }
        return convertView;
    }
    //能否响应子项的点击事件
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from taking selection or click events; rows are changed
        // only through their two buttons.
        return false;
    }
    /**
     * Holds the header's views so they are looked up once per inflated view.
     */
    class GroupHolder {
        public TextView head_name;
        public TextView head_number;
    }
    class ItemHolder {
        private TextView item_name;
        private ImageView item_image;
        private TextView item_cost;
        private TextView item_profit;
        private TextView item_standard;
        private ImageView item_add;
        private ImageView item_remove;
        private TextView item_text;

    }
    //供给调用
    public interface Callback {//自定义的回调函数
        /**
         * Called after each tap with the tapped button and +1 for add or -1 for remove.
         */
        void click(View v,int num);
    }
}
