/*
 * Shows the cart contents as a read-only expandable list grouped by product type. Each child row
 * shows the title, unit cost, quantity and a line total of cost times quantity rounded to four
 * decimals. Group headers show the type name and the number of rows in the group. Rows are bound
 * from the lists passed to the constructor, and no listeners are attached.
 */
package com.example.android.shopkeeper.fragment_one.by_goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.dbutil.DatabaseManager;

import java.util.List;

public class MyExpandableListViewAdapter_order extends BaseExpandableListAdapter {
    /**
     * One inner list per product type; each inner list must be non-empty because the group header
     * reads its type name from element 0.
     */
    List<List<Insert_DB>> group_list;
    DatabaseManager db;
    public MyExpandableListViewAdapter_order(List<List<Insert_DB>> group_list ) {
        this.group_list=group_list;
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
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns only the child's index, so the same id occurs in every group; a row is
        // identified by the pair of positions.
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

        // A recycled header already carries its GroupHolder as its tag, so the view lookups run
        // only for newly inflated views.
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
        groupHolder.head_number.setText("("+group_list.get(groupPosition).size()+")");
        return convertView;
    }
    //二级标题
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ItemHolder itemHolder;
        // Uses the same holder pattern as the header: the four TextViews are found once and stored
        // as the view's tag for reuse.
        if (convertView == null) {
            convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_order, null);
            itemHolder = new ItemHolder();
            itemHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            itemHolder.item_cost = (TextView) convertView.findViewById(R.id.item_cost);
            itemHolder.item_count = (TextView) convertView.findViewById(R.id.item_count);
            itemHolder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        itemHolder.item_name.setText(group_list.get(groupPosition).get(childPosition).getTitle());
        itemHolder.item_cost.setText("成本￥"+group_list.get(groupPosition).get(childPosition).getCost());
        itemHolder.item_count.setText("数量"+group_list.get(groupPosition).get(childPosition).getCount());
        // The line total multiplies the parsed unit cost by the count and rounds to four decimals:
        // cost "2.5" with count 3 shows "￥7.5元". OrderCommunication builds OrderPrice with the
        // same formula, so the rows add up to the order total.
        double price = Double.parseDouble(group_list.get(groupPosition).get(childPosition).getCost());
        int count=group_list.get(groupPosition).get(childPosition).getCount();
        price = (double) (Math.round(price * count * 10000)) / 10000;
        itemHolder.item_price.setText("￥"+price+"元");
        return convertView;
    }
    //能否响应子项的点击事件
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows ignore selection and clicks.
        return false;
    }
    class GroupHolder {
        public TextView head_name;
        public TextView head_number;
    }
    class ItemHolder {
        private TextView item_name;
        private TextView item_cost;
        private TextView item_count;
        private TextView item_price;

    }
}
