/*
 * Shows the left-hand list of My_Classify entries, one TextView per entry with its TypeName2, and
 * highlights one row. Each bound row stores its position as a view tag. A tap reads that tag,
 * passes it with the tapped entry to the listener set through setOnItemClickListenr, then records
 * it as selectedPosition, which onBindViewHolder compares to pick the highlight colour.
 */
package com.example.android.shopkeeper.fragment_one;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.bean.My_Classify;

import java.util.List;

/**
 * 商品分类左边栏Adapter
 *
 */
public class Adapter_left extends RecyclerView.Adapter<Adapter_left.ViewHolder> {
    //获取数据
    List<My_Classify> datas;
    //创建新View
    private LayoutInflater inflater;
    //点击监听
    private OnItemClickListenr listenr;

    /**
     * Starts at 0, so the first entry is highlighted before any tap.
     */
    int selectedPosition = 0;

    @Override
    public Adapter_left.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycleview_item_left, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 填充数据到View
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //设置商品名称
        holder.left_text.setText(datas.get(position).getTypeName2());
        // The click handler reads this tag back, so it must be set on every bind.
        holder.itemView.setTag(position);
        if (selectedPosition == position) {//判断设置颜色
            //选中项设置高亮背景
            holder.itemView.setBackgroundResource(R.color.yixian);
        } else {
            //否则设置为其它背景
            holder.itemView.setBackgroundResource(R.color.white);
        }
    }


    @Override
    public int getItemCount() {
        // datas must be non-null, since the constructor keeps the passed list itself.
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //定义控件
        private TextView left_text;

        public ViewHolder(final View itemView) {
            super(itemView);
            //实例化控件
            left_text = (TextView) itemView.findViewById(R.id.left_text);
            //设置点击事件，传回当前点击的position
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap neither calls back nor moves the highlight.
                    if (listenr != null) {
                        listenr.onClick(v, (Integer) itemView.getTag(), datas.get(getLayoutPosition()));
                        // Changing this alone repaints nothing; rows show the new highlight the
                        // next time they are bound.
                        selectedPosition = (int) itemView.getTag();
                    }
                }
            });
        }
    }

    /**
     * 有参数的构造，传入分类数据
     */
    public Adapter_left(List<My_Classify> my) {
        this.datas = my;
    }

    /**
     * 自定义方法，利于点击监听
     *
     * @param listenr 点击监听
     */
    public void setOnItemClickListenr(OnItemClickListenr listenr) {
        this.listenr = listenr;
    }

    /**
     * 点击监听
     */
    public interface OnItemClickListenr {
        void onClick(View view, int position, My_Classify data);
    }


}
