/*
 * Binds a list of date strings to gallery_item views and tracks one selected index. A click stores
 * the holder's layout position in selectedPosition and forwards it to the MyOnItemClick listener;
 * onBindViewHolder paints the row whose position equals selectedPosition with R.color.yixian and
 * every other row white.
 */
package com.example.android.shopkeeper.fragment_three;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.shopkeeper.R;

import java.util.List;

/**
 * Horizontal date strip. The first date (today) starts selected; a tapped date becomes selected
 * and is drawn highlighted once the caller refreshes the strip.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    List<String> datas;
    private MyOnItemClick myOnItemClick;
    /**
     * Shared by all holders; it starts at 0, so the first date is highlighted before any click,
     * and an empty list highlights nothing.
     */
    int selectedPosition = 0;

    public GalleryAdapter(List<String> datas) {
        this.datas = datas;
    }

    public void setMyOnItemClick(MyOnItemClick myOnItemClick) {
        this.myOnItemClick = myOnItemClick;
    }

    public interface MyOnItemClick {
        void onClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both text and background are set on every bind, so a recycled view never keeps the
        // highlight from its previous position.
        holder.date.setText(datas.get(position));
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.color.yixian);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.gallery_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the field changes here; no notify call is made, so old and new
                    // highlights stay as drawn until the adapter is refreshed.
                    selectedPosition = getLayoutPosition();
                    // The listener is optional; without one a click still moves the selection.
                    if (myOnItemClick != null) {
                        myOnItemClick.onClick(v, selectedPosition);
                    }
                }
            });
        }
    }
}
