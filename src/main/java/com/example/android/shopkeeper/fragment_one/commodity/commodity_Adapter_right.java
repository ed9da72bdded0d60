/*
 * Binds a list of My_Goods to rows that show an image, the title, the rounded sale price and cost,
 * a profit ratio and a shelf button. The action string given at construction decides how the
 * button behaves. For "0" it shows the add label, and a click posts the product to the logged-in
 * user's point, removing the row when Ret is "1". For other actions it shows the shelf state, and
 * a click only shows a notice. Row taps go to the listener set through setOnItemClickListenr, if
 * one is set.
 */
package com.example.android.shopkeeper.fragment_one.commodity;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Goods;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class commodity_Adapter_right extends RecyclerView.Adapter<commodity_Adapter_right.ViewHolder>{
    private LayoutInflater inflater;
    List<My_Goods> datas;
    private OnItemClickListenr listenr;
    BitmapUtils bitmapUtils;
    String action;

    /**
     * Setting a listener is optional; a row tap with no listener set does nothing.
     */
    public void setOnItemClickListenr(OnItemClickListenr listenr){
        this.listenr=listenr;
    }

    public commodity_Adapter_right(List<My_Goods> my, String action) {
        this.datas = my;
        this.action=action;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycleview_item_right, parent, false);
        // A new BitmapUtils is made for each holder and overwrites this field, so every bind uses
        // the one made last.
        bitmapUtils=new BitmapUtils(parent.getContext());
        ViewHolder viewHolder = new ViewHolder(view,parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads the item's image URL into the row's ImageView with xUtils BitmapUtils.
        bitmapUtils.display(holder.gv_image,datas.get(position).getImage());
        double cost = Double.parseDouble(datas.get(position).Cost);
        // Rounds to four decimals. For cost "12.345678": round(123456.78) = 123457, then 123457 /
        // 10000 = 12.3457. The cast to double keeps the fraction. Cost and Price must parse as
        // numbers, or parseDouble throws NumberFormatException.
        cost = (double)(Math.round(cost*10000))/10000;
        double price = Double.parseDouble(datas.get(position).getPrice());
        price = (double)(Math.round(price*10000))/10000;
        holder.name.setText("￥" + datas.get(position).getTitle());
        holder.price.setText("(售价：￥"+price+")");
        holder.standard.setText(datas.get(position).getStandard());
        holder.cost.setText(cost+"");
        // The profit ratio uses the rounded values and is itself rounded to two decimals. For
        // price 20 and cost 15: (20 - 15) / 20 * 100 = 25.0, shown as 25.0%.
        double money = (price - cost) / price * 100;
        money = (double) (Math.round(money*100))/100;
        holder.profit.setText("利润比：" + money + "%");
        My_Goods one = datas.get(position);
        // bind sets the button text, background and tag for this row.
        holder.bind(one);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * This is an inner class, so its listeners read the adapter's datas, listenr and action at
     * click time.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView gv_image;
        private TextView name;
        private TextView price;
        private TextView profit;
        private TextView cost;
        private TextView standard;
        private TextView the_shelves;


        /**
         * parent is kept only as a Context source for the toasts in the click handlers.
         */
        public ViewHolder(View itemView, final ViewGroup parent) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.name);
            cost= (TextView) itemView.findViewById(R.id.cost);
            price= (TextView) itemView.findViewById(R.id.price);
            standard= (TextView) itemView.findViewById(R.id.standard);
            profit= (TextView) itemView.findViewById(R.id.profit);
            the_shelves= (TextView) itemView.findViewById(R.id.the_shelves);
            gv_image= (ImageView) itemView.findViewById(R.id.gv_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (listenr!=null){
                       // getLayoutPosition is read at click time, so the item looked up matches
                       // the row shown there now. The listener receives that item's TypeName2.
                       listenr.onClick(v,getLayoutPosition(),datas.get(getLayoutPosition()).getTypeName2());
                   }
                }
            });
            //加入店铺
            the_shelves.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action decides at click time whether the product is sent to the point or
                    // the user is told to manage it in the shop.
                    if (action.equals("0")){
                        xUtils(getLayoutPosition(),parent);
                    }else {
                        Toast.makeText(parent.getContext(),"请到店铺操作",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        public void bind(My_Goods one) {
            if (action.equals("0")){
                 the_shelves.setText("加入店铺");
            }else {
                // Holders are reused, so the text is set on every bind. With an action other than
                // "0", both branches set a background, so a recycled row never keeps the other
                // state's colour. With "0" no background is set.
                if (one.getShelfState().equals("1")){
                    the_shelves.setText("已上架");
                    the_shelves.setBackgroundResource(R.color.greay);
                }else {
                    the_shelves.setText("未上架");
                    the_shelves.setBackgroundResource(R.color.yixian);
                }
            }

            the_shelves.setTag(one);
            the_shelves.setClickable(true);
        }

        /**
         * Adds the product at this position to the user's point. The position is taken at click
         * time; on Ret "1" that product is looked up again and removed from the list, which is the
         * same list the activity holds.
         */
        private void xUtils(final int position, final ViewGroup parent) {
            final My_Goods one = datas.get(position);
            // Global_Variable.my must be non-null and hold an element here. The activity only
            // builds this adapter after it has checked for a logged-in user.
            Log.d("pointid",Global_Variable.my.get(0).getPoint());
            Log.d("productid",datas.get(position).getProductID());

            HttpUtils httpUtils=new HttpUtils();
            RequestParams params=new RequestParams();
            params.addBodyParameter("pointid", Global_Variable.my.get(0).getPoint());
            params.addBodyParameter("productid",datas.get(position).getProductID());
            httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_insert_goods, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        Log.d("我是下架返回的json", responseInfo.result);
                        String ret = object.getString("Ret");
                        if (ret.equals("1")) {
                           // Earlier removals may have moved the row, so its index is found now.
                           int at = datas.indexOf(one);
                           if (at >= 0) {
                               datas.remove(at);
                               notifyItemRemoved(at);
                           }
                        }else {
                            // A Ret other than "1" leaves the row in place. A reply without Ret
                            // only prints the trace.
                            Toast.makeText(parent.getContext(), "加入店铺失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure also leaves the row in place.
                    Toast.makeText(parent.getContext(), "检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * position is the layout position at tap time, and name is that item's TypeName2.
     */
    public interface OnItemClickListenr{
      void onClick(View v,int position,String name);
    }
}
