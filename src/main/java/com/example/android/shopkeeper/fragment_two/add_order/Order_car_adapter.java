/*
 * Lists stored order rows with add and remove buttons. Each tap writes the new quantity to the
 * local order database and to the in-memory list, then reports the signed price change through
 * Callback. A remove at quantity 1 deletes the row from both. Every change also clears
 * Add_order.flag, so that screen refreshes its list when resumed.
 */
package com.example.android.shopkeeper.fragment_two.add_order;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.dbutil.Add_Order_DatabaseManager;

import java.util.List;

public class Order_car_adapter extends RecyclerView.Adapter<Order_car_adapter.ViewHolder> {
    /**
     * Shared with the caller and changed in place by the click handlers, so the caller sees the
     * new counts and removed rows.
     */
    List<Insert_DB> mList;
    Add_Order_DatabaseManager db;
   private Callback mCallback;

    public Order_car_adapter(List<Insert_DB> mList,Callback callback) {
        this.mList = mList;
        this.mCallback = callback;
    }

    @Override
    public Order_car_adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
       // The database helper is made here because the constructor gets no Context; the click
       // handlers need it, and each new holder replaces it with one for the same parent context.
       db = new Add_Order_DatabaseManager(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_ordercommunication_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Order_car_adapter.ViewHolder holder, final int position) {
        int one = mList.get(position).getCount();
        holder.name.setText(mList.get(position).getTitle());
        holder.price.setText("￥" + mList.get(position).getPrice());
        // A row with count zero hides its remove button and count; otherwise the count is shown.
        if(one == 0){
            holder.remove.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
        }else {
            holder.remove.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText("" + mList.get(position).getCount());
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface Callback{
        /**
         * delta is the signed price change: +price on add, −price on remove. Price must parse as a
         * double.
         */
        void onClick(View v,double delta);

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
       private TextView price;
        private TextView count;
        private ImageView add;
        private ImageView remove;

        public ViewHolder(View itemView) {
            super(itemView);
            name  = (TextView) itemView.findViewById(R.id.add_item_title);
            price    = (TextView) itemView.findViewById(R.id.add_item_price);
            count   = (TextView) itemView.findViewById(R.id.add_item_count);
            add  = (ImageView) itemView.findViewById(R.id.add_item_add);
            remove = (ImageView) itemView.findViewById(R.id.add_item_remove);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it stays correct after
                    // earlier removals shifted the rows. A row being removed has none and
                    // ignores the tap.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The database is written before the in-memory count, and the callback then
                    // receives plus the price; for example, a price of '12.5' sends 12.5.
                    int quantity = mList.get(getAdapterPosition()).getCount();
                    db.update(quantity + 1, mList.get(getAdapterPosition()).getProductID());
                    mList.get(getAdapterPosition()).setCount(quantity + 1);
                    notifyItemChanged(getAdapterPosition());
                    Add_order.flag = false;
                    mCallback.onClick(v, Double.parseDouble(mList.get(getAdapterPosition()).getPrice()));
                }
            });

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while this row's removal runs finds no adapter position and
                    // is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The callback gets minus the price before the quantity is checked. At
                    // quantity 1 the row is deleted from the database and the list; at quantity 3
                    // it becomes 2 and the row stays.
                    mCallback.onClick(v, -Double.parseDouble(mList.get(getAdapterPosition()).getPrice()));
                    int quantity = mList.get(getAdapterPosition()).getCount();
                    if(quantity == 1){
                        int i = db.delete(mList.get(getAdapterPosition()).getProductID());
                        mList.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        // Logs whatever value db.delete returned.
                        Log.d("success",i+"");
                    }else {
                        db.update(quantity - 1, mList.get(getAdapterPosition()).getProductID());
                        mList.get(getAdapterPosition()).setCount(quantity - 1);
                        notifyItemChanged(getAdapterPosition());
                    }
                    Add_order.flag = false;
                }
            });

        }
    }
}
