/*
 * Binds goods grouped by type into an expandable list, with one header per group and one row per
 * product, and each row's add and remove buttons edit a local order database. Each row reads the
 * product's current quantity from Add_Order_DatabaseManager when it is bound. Its buttons insert,
 * update or delete that product's record based on that quantity. After each change the adapter
 * reports +1 or -1 through Callback and calls notifyDataSetChanged, so every row is rebound and
 * rereads its quantity.
 */
package com.example.android.shopkeeper.fragment_two.add_order;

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
import com.example.android.shopkeeper.dbutil.Add_Order_DatabaseManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class Add_MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Holds one inner list per product type. Each inner list must not be empty, because the header
     * reads its first item.
     */
    List<List<My_Goods>> group_list;
    /**
     * A new manager is assigned here on every child bind. The button listeners read this field
     * when clicked, so they use the manager from the latest bind.
     */
    Add_Order_DatabaseManager db;
    private Callback mCallback;

    public Add_MyExpandableListViewAdapter(List<List<My_Goods>> group_list, Callback callback) {
        this.group_list = group_list;
        this.mCallback=callback;
    }

    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // Ids are plain positions, so a child id is unique only within its own group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        // The header view is recycled through its GroupHolder tag, so findViewById runs only when
        // the view is first inflated.
        if (view == null) {
            view = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myexpandablelistview_item_head, null);
            groupHolder = new GroupHolder();
            groupHolder.head_name = ((TextView) view.findViewById(R.id.typename));
            groupHolder.head_number = ((TextView) view.findViewById(R.id.number));
            view.setTag(groupHolder);
        } else {
            groupHolder = ((GroupHolder) view.getTag());
        }
        // The group title comes from the first product's TypeName2, and the bracketed number is
        // the group size, e.g. (3).
        groupHolder.head_name.setText(group_list.get(groupPosition).get(0).getTypeName2());
        groupHolder.head_number.setText("(" + group_list.get(groupPosition).size() + ")");
        return view;
    }

    class GroupHolder {
        public TextView head_name;
        public TextView head_number;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        db=new Add_Order_DatabaseManager(viewGroup.getContext());
        // This is the quantity already in the order for this product, and 0 means no record. It is
        // a snapshot taken at bind time and captured by both listeners below.
        final int one = db.SelectOne(group_list.get(groupPosition).get(childPosition).getProductID());
        ItemHolder itemHolder;
        if (view == null) {
            view = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycleview_item_right2, null);
            itemHolder = new ItemHolder();
            itemHolder.item_name = (TextView) view.findViewById(R.id.name);
            itemHolder.item_image = (ImageView) view.findViewById(R.id.gv_image);
            itemHolder.item_cost = (TextView) view.findViewById(R.id.cost);
            itemHolder.item_standard = (TextView) view.findViewById(R.id.standard);
            itemHolder.item_profit = (TextView) view.findViewById(R.id.profit);
            itemHolder.item_add = (ImageView) view.findViewById(R.id.iv_add);
            itemHolder.item_remove = (ImageView) view.findViewById(R.id.iv_remove);
            itemHolder.item_text = (TextView) view.findViewById(R.id.iv_count);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        // Cost and price are strings that must parse as numbers, or NumberFormatException is
        // thrown. Each is rounded to four decimals, e.g. 2.123456 becomes 2.1235.
        double  cost = Double.parseDouble(group_list.get(groupPosition).get(childPosition).getCost());
        cost = (double) (Math.round(cost * 10000)) / 10000;
        double price = Double.parseDouble(group_list.get(groupPosition).get(childPosition).getPrice());
        price = (double) (Math.round(price * 10000)) / 10000;
        // Gives the profit ratio as a percentage of price, rounded to two decimals: price 10 and
        // cost 7.5 give (10 - 7.5) / 10 * 100 = 25.0.
        double money = (price - cost) / price * 100;
        money = (double) (Math.round(money * 100)) / 100;

        // A new BitmapUtils is made on every bind and loads the image from getImage() into the
        // possibly recycled ImageView.
        BitmapUtils bitmapUtils = new BitmapUtils(viewGroup.getContext());
        bitmapUtils.display(itemHolder.item_image, group_list.get(groupPosition).get(childPosition).getImage());
        itemHolder.item_name.setText(group_list.get(groupPosition).get(childPosition).getTitle());
        itemHolder.item_cost.setText("" + cost);
        itemHolder.item_standard.setText(group_list.get(groupPosition).get(childPosition).Standard);

        itemHolder.item_profit.setText("利润比：" + money + "%");

        itemHolder.item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val;
                Insert_DB goods=new Insert_DB();
                // With no record yet, a new one is inserted with quantity 1 and the product's ID,
                // cost, type, title and price. Otherwise only the stored quantity is raised by
                // one.
                if (one == 0) {
                    goods.setProductID(group_list.get(groupPosition).get(childPosition).getProductID());

                    goods.setCost(group_list.get(groupPosition).get(childPosition).getCost());

                    goods.setTypeName2(group_list.get(groupPosition).get(childPosition).getTypeName2());
                    goods.setTitle(group_list.get(groupPosition).get(childPosition).getTitle());
                    goods.setCount(1);
                    goods.setPrice(group_list.get(groupPosition).get(childPosition).getPrice());
                    val = db.insert(goods);

                    Log.d("success", "" + val);
                } else {
                    goods.setCount(one + 1);
                    int update = db.update((one + 1), group_list.get(groupPosition).get(childPosition).getProductID());
                    Log.d("update", "" + update);
                }
                // Reports the +1 to the parent, then rebinds all rows so this row shows the new
                // quantity read from the database.
                mCallback.click(v, 1);
                notifyDataSetChanged();
            }
        });
        itemHolder.item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val;
                Insert_DB goods=new Insert_DB();
                // A quantity of 1 removes the record entirely, and higher quantities are lowered
                // by one. The remove button is invisible at 0, so this runs with a quantity of at
                // least 1.
                if (one == 1) {
                    val = db.delete(group_list.get(groupPosition).get(childPosition).getProductID());
                    Log.d("delete", "" + val);
                } else {
                    goods.setCount(one - 1);
                    int update = db.update((one - 1), group_list.get(groupPosition).get(childPosition).getProductID());
                    Log.d("update", "" + update);
                }
                mCallback.click(v,-1);
                notifyDataSetChanged();
            }
        });
        // Both branches set visibility because the row view may be recycled from a product that
        // had a different quantity.
        if (one <= 0){
            itemHolder.item_text.setVisibility(View.INVISIBLE);
            itemHolder.item_remove.setVisibility(View.INVISIBLE);
        }

        else{
            itemHolder.item_text.setVisibility(View.VISIBLE);
            itemHolder.item_remove.setVisibility(View.VISIBLE);
            itemHolder.item_text.setText("" + one);
            Log.d("num", "" + one);
        }

        return view;
    }
    class ItemHolder {
        private ImageView item_image;//产品图片
        private TextView item_name;//名字
        private TextView item_cost;//成本
        private TextView item_standard;//规格
        private TextView item_profit;//利润比例
        private ImageView item_add;//增加
        private ImageView item_remove;//减少
        private TextView item_text;//数量
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves are not selectable, so interaction goes through the add and remove
        // buttons only.
        return false;
    }

    //传递给父窗口
    public interface Callback {
        /**
         * num is +1 after an add and -1 after a remove.
         */
        void click(View v, int num);
    }
}
