/*
 * Builds each list row from a SortModel and the quantity stored for its ProductID: getView reads
 * that quantity, shows the letter header, name and price, and wires plus and minus to insert,
 * update or delete through the database manager before calling back to the parent and redrawing.
 * Every redraw reads the quantity again, so the count shown always comes from the database and not
 * from the list.
 */
package com.example.android.shopkeeper.fragment_two.search;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.dbutil.Add_Order_DatabaseManager;

import java.util.List;

/**
 * Goods sorted by pinyin, with a letter header on the first row of each letter. The plus and minus
 * buttons keep the count in Add_Order_DatabaseManager as Add_MyExpandableListViewAdapter does.
 */
public class SortAdapter extends BaseAdapter {
    private List<SortModel> list;
    private Callback mCallback;
    /**
     * Replaced on every getView call with a manager built on the parent's context; the click
     * listeners use whichever instance the field holds when they run.
     */
    Add_Order_DatabaseManager db;

    public SortAdapter(List<SortModel> list, Callback callback) {
        this.list = list;
        this.mCallback = callback;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<SortModel> list) {
        // The new list is held as given, not copied, so later changes to it show on the next
        // redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow rows across updateListView.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        db = new Add_Order_DatabaseManager(parent.getContext());
        final SortModel model = list.get(position);
        // Stored quantity for this product; 0 means no row yet, so plus inserts.
        final int one = db.SelectOne(model.getProductID());
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.add = (TextView) view.findViewById(R.id.iv_add);
            viewHolder.remove = (TextView) view.findViewById(R.id.iv_remove);
            viewHolder.count = (TextView) view.findViewById(R.id.iv_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 如果当前位置等于该分类首字母的第一次出现的位置，则显示字母
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(model.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.name.setText(model.getName());
        viewHolder.price.setText("￥" + model.getPrice());
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val;
                Insert_DB goods = new Insert_DB();
                // one was read when this row was bound, and notifyDataSetChanged rebinds and
                // rereads it, so each tap acts on the quantity shown; with 2 shown, plus stores 3.
                if (one == 0) {
                    goods.setProductID(model.getProductID());
                    goods.setCost(model.getCost());
                    goods.setTypeName2(model.getTypeName2());
                    goods.setTitle(model.getName());
                    goods.setCount(1);
                    goods.setPrice(model.getPrice());
                    val = db.insert(goods);
                    Log.d("success", "" + val);
                } else {
                    int update = db.update((one + 1), model.getProductID());
                    Log.d("update", "" + update);
                }
                // The callback gets +1 whether insert or update ran; notifyDataSetChanged then
                // rebinds the rows so the new count appears.
                mCallback.click(v, 1);
                notifyDataSetChanged();
            }
        });
        viewHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the last unit deletes the row instead of storing a quantity of 0.
                if (one == 1) {
                    int val = db.delete(model.getProductID());
                    Log.d("delete", "" + val);
                } else {
                    // The minus button is hidden at 0 and a count of 1 deletes, so this branch
                    // sees only 2 or more; with 3 shown, minus stores 2.
                    int update = db.update((one - 1), model.getProductID());
                    Log.d("update", "" + update);
                }
                // -1 is sent after a delete as well as after an update.
                mCallback.click(v, -1);
                notifyDataSetChanged();
            }
        });
        // With no stored quantity the count and the minus button are hidden.
        if (one <= 0) {
            viewHolder.count.setVisibility(View.INVISIBLE);
            viewHolder.remove.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.count.setVisibility(View.VISIBLE);
            viewHolder.remove.setVisibility(View.VISIBLE);
            // Concatenation turns the int into text; setText(int) would be read as a string
            // resource id.
            viewHolder.count.setText("" + one);
        }
        return view;
    }

    /**
     * Kept in the row view's tag so a recycled view skips the findViewById lookups.
     */
    class ViewHolder {
        TextView catalog;//首字母
        TextView name;
        TextView price;
        TextView add;
        TextView remove;
        TextView count;
    }

    /**
     * 获取首字母为该字母的第一行的位置，没有则返回-1
     */
    public int getPositionForSection(char section) {
        // Only the first char of each row's sort letters is compared, and the first match wins:
        // rows "A", "A", "B" give 2 for 'B'.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    //传递给父窗口
    public interface Callback {
        /**
         * m is +1 after an add and -1 after a remove.
         */
        void click(View v, int m);
    }
}
