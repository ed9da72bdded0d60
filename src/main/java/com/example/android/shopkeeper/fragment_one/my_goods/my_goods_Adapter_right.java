/*
 * Binds a list of products into rows that show the image, title, price, cost, standard, margin and
 * a shelf-state label. The constructor keeps the caller's list by plain assignment, so shelf-state
 * changes made here appear in that same list. Tapping a row calls the listener set through
 * setOnItemClickListenr with the row position and the product's TypeName2. Tapping the shelf label
 * sends a POST that toggles the product, then redraws that row from the server's answer.
 */
package com.example.android.shopkeeper.fragment_one.my_goods;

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

public class my_goods_Adapter_right extends RecyclerView.Adapter<my_goods_Adapter_right.ViewHolder> {
        /**
         * Created in onCreateViewHolder, so each new holder replaces it. onBindViewHolder relies
         * on at least one holder having been created first.
         */
        BitmapUtils  bitmapUtils;
        private LayoutInflater inflater;
        List<My_Goods> datas;
        private OnItemClickListenr listenr;

    public interface OnItemClickListenr{
        /**
         * Gets the tapped row's position and that product's TypeName2.
         */
        void onClick(View v,int position,String classify);
        }

    public void setOnItemClickListenr(OnItemClickListenr listenr) {
        this.listenr = listenr;
    }

    public my_goods_Adapter_right(List<My_Goods> goods){
                datas=goods;
            }

       @Override
       public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                    inflater = LayoutInflater.from(parent.getContext());
                    View view = inflater.inflate(R.layout.recycleview_item_right, parent, false);
                    bitmapUtils=new BitmapUtils(parent.getContext());
                    ViewHolder viewHolder = new ViewHolder(view,parent);
                    return viewHolder;
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                    bitmapUtils.display(holder.gv_image, datas.get(position).getImage());
                    // Cost is read from the field directly, and Price through its getter. Both
                    // strings must parse as doubles.
                    double cost = Double.parseDouble(datas.get(position).Cost);
                    // Rounds to four decimals. For example, 12.345678 becomes 12.3457.
                    cost=Math.round(cost*10000.0)/10000.0;
                    double price = Double.parseDouble(datas.get(position).getPrice());
                    price=Math.round(price*10000.0)/10000.0;
                    holder.name.setText("￥"+datas.get(position).getTitle());
                    holder.price.setText("(售价：￥"+price+")");
                    holder.standard.setText(datas.get(position).getStandard());
                    holder.cost.setText(cost+"");
                    // Margin as a percent, rounded to two decimals. For example, price 25 and cost
                    // 20 give 20.0%. A price of 0 has no margin and shows 0.0%.
                    double money=price==0?0:(price-cost)/price*100.0;
                    money=Math.round(money*100.0)/100.0;
                   holder.profit.setText("利润比："+money+"%");
                 // bind sets the shelf label from this product's current state.
                 My_Goods one = datas.get(position);
                holder.bind(one);
                }

            @Override
            public int getItemCount() {
                    return datas.size();
            }



        class ViewHolder extends RecyclerView.ViewHolder{
                private TextView name;
                private TextView cost;
                private TextView price;
                private TextView standard;
                private TextView profit;
                private TextView the_shelves;
                private ImageView gv_image;

                public ViewHolder(final View itemView, final ViewGroup parent) {
                    super(itemView);
                    name = (TextView) itemView.findViewById(R.id.name);
                    cost = (TextView) itemView.findViewById(R.id.cost);
                    price = (TextView) itemView.findViewById(R.id.price);
                    standard = (TextView) itemView.findViewById(R.id.standard);
                    profit = (TextView) itemView.findViewById(R.id.profit);
                    the_shelves = (TextView) itemView.findViewById(R.id.the_shelves);
                    gv_image= (ImageView) itemView.findViewById(R.id.gv_image);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listenr!=null){
                                // The position is read at tap time, so it follows the row's
                                // current place in the list.
                                listenr.onClick(v,getLayoutPosition(),datas.get(getLayoutPosition()).getTypeName2());
                            }
                        }
                    });

                    the_shelves.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                 xUtils(getLayoutPosition(),parent);
                        }
                    });
                }

                public void bind(My_Goods one) {
                     // Only "1" counts as on the shelf. Any other value, including an empty one,
                     // shows the off-shelf label and colour.
                     if(one.getShelfState().equals("1")){
                         the_shelves.setText("已上架");
                         the_shelves.setBackgroundResource(R.color.greay);
                     }else{
                         the_shelves.setText("未上架");
                         the_shelves.setBackgroundResource(R.color.yixian);
                     }

                    the_shelves.setTag(one);
                    the_shelves.setClickable(true);
                }
                /**
                 * Sends only the product id, and the server decides which way to toggle. The local
                 * state is changed only when Ret is "1", and then follows Msg.
                 */
                private void xUtils(final int position, final ViewGroup parent){
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                        params.addBodyParameter("productid",datas.get(position).getProductID());
                        httpUtils.send(HttpRequest.HttpMethod.POST,
                                Global_Variable.http_shelves,
                                params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        try {
                                            JSONObject object = new JSONObject(responseInfo.result);
                                            Log.d("我是下架返回的json",responseInfo.result);
                                            if(object.getString("Ret").equals("1")){
                                                  // When Msg matches the string checked here, the
                                                  // product becomes "0". Any other message with Ret
                                                  // "1" sets it to "1".
                                                  if(object.getString("Msg").equals("商品下架")){
                                                      datas.get(position).setShelfState("0");
                                                      // Rebinds just this row, so bind redraws the label
                                                      // from the new state.
                                                      notifyItemChanged(position);
                                                  }else{
                                                      datas.get(position).setShelfState("1");
                                                      notifyItemChanged(position);
                                                  }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        // On network failure the product's state and label stay
                                        // unchanged.
                                        Toast.makeText(parent.getContext(),"检查网络",Toast.LENGTH_SHORT).show();
                                    }
                                });
                }
            }
        }
