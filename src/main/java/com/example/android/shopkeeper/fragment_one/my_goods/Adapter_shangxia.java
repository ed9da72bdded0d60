/*
 * Shows a list of goods in a RecyclerView, one row per product with its image, title, selling
 * price, specification, cost and profit ratio, plus a button that takes the product on or off the
 * shelf. The adapter renders, counts and changes the list its caller passes in, reading it by
 * position on every bind and click. A row tap reports its position and second-level type name to
 * the listener set through setOnItemClickListenr. The shelf button posts the product id to the
 * shelves endpoint, and a confirming reply sets the product's shelf state and removes its row.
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

public class Adapter_shangxia extends RecyclerView.Adapter<Adapter_shangxia.ViewHolder> {

    /**
     * 定义成员变量，实例化一个LayoutInflater
     */
    BitmapUtils bitmapUtils;
    private LayoutInflater inflater;
    /**
     * Null until setOnItemClickListenr is called; row taps do nothing while it is null.
     */
    private OnItemClickListenr listenr;
    List<My_Goods> datas;

    //定义接口
    public interface OnItemClickListenr {
        //点击
        void onClick(View view, int position, String typeName);
    }
    //设置监听
    public void setOnItemClickListenr(OnItemClickListenr listenr) {
        this.listenr = listenr;
    }

    //创建自定义的构造函数
    public Adapter_shangxia(List<My_Goods> my){
        // The reference is kept, not copied, so rows removed after a shelf reply also disappear
        // from the caller's own list.
        datas=my;
    }

    /**
     * 当RecyclerView需要创建新的itemview的时候，会调用这里。这是新的item可能会因为屏幕上空间够用的原因会有一些被创建的item多余。
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化我们自定义的布局
        inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row view to its parent itself.
        View view = inflater.inflate(R.layout.recycleview_item_right,parent, false);
        // Replaced for every new holder; binding uses whichever BitmapUtils was created last to
        // load the image URL into the row's ImageView.
        bitmapUtils = new BitmapUtils(parent.getContext());
        return new ViewHolder(view,parent);
    }

    /**
     *相对于onCreateViewHolder()，这里是用来创见被指定在某个view位置上的item。指定的内容通过传入进来的positon参数查到。
     * 这个方法应该去更新item里面的内容来反映查询到的数据的变化。
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bitmapUtils.display(holder.gv_image,datas.get(position).getImage());
        // Cost and price are parsed from strings, so a value that is not a number throws
        // NumberFormatException during binding. Each is rounded to four decimals: 12.345678
        // becomes 123456.78, rounds to 123457 and shows as 12.3457.
        double costValue=Double.parseDouble(datas.get(position).Cost);
        costValue=Math.round(costValue*10000)/10000.0;
        double priceValue=Double.parseDouble(datas.get(position).getPrice());
        priceValue=Math.round(priceValue*10000)/10000.0;
        holder.name.setText("￥"+datas.get(position).getTitle());
        holder.price.setText("(售价：￥"+priceValue+")");
        holder.standard.setText(datas.get(position).getStandard());
        holder.cost.setText(costValue+"");
        // Profit ratio as a percent of the selling price, rounded to two decimals. A price of 12.5
        // and a cost of 10 give 2.5 / 12.5 * 100 = 20.0, shown as "利润比：20.0%". A price of 0 has
        // no margin and shows 0.0%.
        double money=priceValue==0?0:((priceValue-costValue)/priceValue)*100;
        // The ratio comes from the already rounded values and is rounded again to two decimals:
        // 33.3333 becomes 3333.33, rounds to 3333 and shows as 33.33.
        money=Math.round(money*100)/100.0;
        holder.profit.setText("利润比："+money+"%");

        //将绑定时的position保存在itemView的Tag中；点击时读取的是当前位置
        holder.itemView.setTag(position);
        My_Goods one=datas.get(position);
        // The shelf button's label is set on every bind, so a recycled holder never keeps the
        // previous row's label.
        holder.bind(one);
    }

    /**
     * 获取数据的数量
     * @return
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 自定义的ViewHolder 持有每个Item的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
         private TextView name;//名字
         private TextView cost;//成本
         private TextView price;//单价
         private TextView standard;//规定
         private TextView profit;//利润
         private TextView the_shelves;//上架
         private ImageView gv_image;


        /**
         * parent is captured only to supply the Context for the failure toast in the shelf
         * request.
         */
        public ViewHolder(final View itemView, final ViewGroup parent) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.name);
            cost= (TextView) itemView.findViewById(R.id.cost);
            price= (TextView) itemView.findViewById(R.id.price);
            standard= (TextView) itemView.findViewById(R.id.standard);
            profit= (TextView) itemView.findViewById(R.id.profit);
            the_shelves= (TextView) itemView.findViewById(R.id.the_shelves);
            gv_image= (ImageView) itemView.findViewById(R.id.gv_image);

            //设置监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenr != null) {
                        // Both the position and the type name are read at the current layout
                        // position, so they match the row even after rows above it were removed.
                        listenr.onClick(v,getLayoutPosition(),datas.get(getLayoutPosition()).getTypeName2());
                    }
                }
            });
            //设置上架的监听
            the_shelves.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and turned at once into a product object,
                    // so the later reply acts on that product.
                    xUtils(getLayoutPosition(),parent);
                }
            });
        }

        /**
         * 绑定的时候，应该设置上下架的按钮上的文字和设置该按钮的tag属性为这个数据
         *
         * @param one
         */
        public void bind(My_Goods one) {
            //判断现在是否是上架的状态
            if (one.getShelfState().equals("1")) {
                //如果是上架的状态就把上架变成下架
                the_shelves.setText("下架");
            } else {
                the_shelves.setText("上架");
            }

            // State "1" means on the shelf, so the button offers 下架; any other value offers 上架.
            // Each bind also makes the button clickable again.
            the_shelves.setTag(one);
            the_shelves.setClickable(true);
        }

        //上下架的网络请求
        private void xUtils(final int position, final ViewGroup parent) {
            HttpUtils httpUtils=new HttpUtils();
            RequestParams params=new RequestParams();
            // The product object, not its index, is carried into the callback, because rows can be
            // removed before the reply arrives.
            final My_Goods one=datas.get(position);
            params.addBodyParameter("productid",one.getProductID());
            // Only the product id is sent; the reply's Msg reports which way the state changed.
            httpUtils.send(HttpRequest.HttpMethod.POST, Global_Variable.http_shelves, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        Log.d("我是下架返回的json",responseInfo.result);
                        String Ret = object.getString("Ret");
                        // Rows change only when Ret is "1" and Msg is one of the two known texts;
                        // any other reply leaves the list unchanged. Either change removes the
                        // clicked product's row, wherever earlier removals have moved it.
                        if (Ret.equals("1")) {
                            String Msg = object.getString("Msg");
                            // The index is looked up when the reply arrives. If the product is
                            // already gone, as after a second reply for it, indexOf gives -1,
                            // remove returns false and no removal is notified.
                            int at=datas.indexOf(one);
                            if (Msg.equals("商品下架")){
                                one.setShelfState("0");//已下架，从列表删除
                                if (datas.remove(one))
                                    Adapter_shangxia.this.notifyItemRemoved(at);
                            }
                            if (Msg.equals("商品上架")){
                                one.setShelfState("1");//已上架，从列表删除
                                if (datas.remove(one))
                                    Adapter_shangxia.this.notifyItemRemoved(at);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks Ret or Msg, ends here with the list
                        // unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(parent.getContext(),"检查网络",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
