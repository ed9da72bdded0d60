/*
 * getItemOffsets reserves size pixels after each item and onDraw paints into that gap with the
 * shared paint. Both methods branch on the same orientation test, so the reserved space and the
 * drawn rectangle always sit on the same side of the item.
 */
package com.example.android.shopkeeper.fragment_one;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for a RecyclerView: with LinearLayoutManager.VERTICAL a line of size px under every item,
 * otherwise a line to the right of every item.
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    private final int orientation;
    /**
     * Thickness in pixels, 1 by default; offsets are read during layout, so a change applies from
     * the next layout pass.
     */
    private int size = 1;
    /**
     * Draws in Paint's default colour until setColor is called.
     */
    private final Paint paint = new Paint();

    public DividerLine(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached to the RecyclerView are visited, so lines are drawn for
        // on-screen items only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent's width inside its padding, from the child's bottom edge down
                // by size pixels, exactly filling the bottom offset set in getItemOffsets.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
