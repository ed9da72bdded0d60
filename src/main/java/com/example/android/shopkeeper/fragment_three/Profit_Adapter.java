/*
 * Binds each Profit to a row showing its 1-based number, the time part of its pay time, its order
 * price and its per-order profit. Rows report taps through an optional listener, set with
 * setOnItemClickListenr and looked up only when a row is tapped.
 */
package com.example.android.shopkeeper.fragment_three;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Profit;

import java.util.List;

public class Profit_Adapter extends RecyclerView.Adapter<Profit_Adapter.ViewHolder>  {
    private OnItemClickListenr listenr;
    private LayoutInflater inflater;
    public void setOnItemClickListenr(OnItemClickListenr listenr){
        this.listenr= listenr;
    }
    /**
     * Kept by reference as passed in; getItemCount reads its size directly.
     */
    List<Profit> datas;
    public Profit_Adapter(List<Profit> my){
        datas=my;
    }

    @Override     //为适配器绑定item的layout
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater=LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.profit_adapter,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    //Item的点击响应事件。
    public interface OnItemClickListenr{
        void onClick(View view,int position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        double cost = Double.parseDouble(datas.get(position).Cost);
        double price = Double.parseDouble(datas.get(position).getOrderPrice());
        double profit = price -cost;
        // Same four-decimal rounding as the fragment's totals: a price of 20 and a cost of
        // 12.34567 give 7.65433, shown as 7.6543.
        profit = Math.round(profit*10000)/10000.0;
        String time = datas.get(position).getPaytime();
        // Keeps only what follows the first T, so a value ending in T08:30:00 shows 08:30:00; with
        // no T, indexOf gives -1 and the whole string is kept.
        time = time.substring(time.indexOf("T")+1,time.length());
        // Numbers rows from #1 by list position, not by OrderID.
        holder.order_num.setText("#"+(position+1));
        holder.order_time.setText(time);
        holder.order_price.setText(datas.get(position).getOrderPrice());
        holder.order_prifit.setText("单笔利润"+profit);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView order_num,order_time,order_price,order_prifit;
        public ViewHolder(View itemView) {
            super(itemView);
            order_num = (TextView)itemView.findViewById(R.id.order_id);
            order_price = (TextView)itemView.findViewById(R.id.order_price);
            order_time = (TextView)itemView.findViewById(R.id.order_time);
            order_prifit = (TextView) itemView.findViewById(R.id.order_prifit);
            //因为要响应Item的点击事件，所以将监听器定义到构造方法里面
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener set after this holder was built still
                    // gets the click, along with the row's current layout position.
                    if(listenr!=null) {
                        listenr.onClick(v,getLayoutPosition());
                    }
                }
            });
        }
    }
}
