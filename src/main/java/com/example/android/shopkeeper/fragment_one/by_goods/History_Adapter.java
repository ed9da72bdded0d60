/*
 * Binds a list of Order_Bean to rows that show each order's price and payment time, and forwards
 * row taps to a listener. The activity passes in the list through the constructor and sets the
 * listener with setOnItemClickListenr; each ViewHolder reports its current layout position, so the
 * listener can index the same list.
 */
package com.example.android.shopkeeper.fragment_one.by_goods;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.Order_Bean;

import java.util.List;

public class History_Adapter extends RecyclerView.Adapter<History_Adapter.ViewHolder> {

    List<Order_Bean> datas;
    private LayoutInflater inflater;
    private OnItemClickListenr listenr;
    public void setOnItemClickListenr(OnItemClickListenr listenr) {
        this.listenr = listenr;
    }
    public interface OnItemClickListenr{
        void onClick(View v, int position);
    }
    public History_Adapter(List<Order_Bean> my) {
        datas = my;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.history_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rounds to four decimals: 12.345678 times 10000 is 123456.78, which rounds to 123457 and
        // divides back to 12.3457. A price that isn't a number throws NumberFormatException.
        double price = Double.parseDouble(datas.get(position).getOrderPrice());
        price = Math.round(price*10000) / 10000.00;
        String time = datas.get(position).getPayTime();
        // A longer value is cut to its first 19 characters, which for a date, a T and then a time
        // with fractions keeps the date and time to the second; the T becomes two spaces. Shorter
        // values show unchanged.
        if (time.length() > 19){
            time = time.substring(0,19).replaceAll("T","  ");
        }
        holder.history_price.setText(price+"元");
        holder.history_time.setText(time);



    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView history_price,history_time;
        public ViewHolder(View itemView) {
            super(itemView);
            history_price = (TextView) itemView.findViewById(R.id.history_price);
            history_time = (TextView) itemView.findViewById(R.id.history_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (listenr!= null){
                        listenr.onClick(v,getLayoutPosition());
                    }
                }
            });

        }
    }
}
