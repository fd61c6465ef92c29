/*
 * Measures a linear RecyclerView to the size of all its items, so it can sit inside another
 * scrolling parent. With automatic measuring off, RecyclerView hands measuring to onMeasure.
 * onMeasure measures every item, sums their sizes along the orientation and keeps the largest
 * across it, then lets resolve combine those totals with the parent's specs.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A LinearLayoutManager for a list nested in another list: it measures every item, so the list
 * takes the size of all its items and never scrolls itself.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call the onMeasure override below instead of its own
        // layout-based measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int width = 0;
        int height = 0;
        // Along the orientation each item gets an unspecified spec, so it reports its full size;
        // across it, the parent's spec less padding and margins constrains it.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Every item is obtained and bound on each measure, so the cost grows with the item count;
        // each view goes back to the recycler once measured.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(vertical ? widthSpec : unspecified,
                    getPaddingLeft() + getPaddingRight() + p.leftMargin + p.rightMargin, p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(vertical ? unspecified : heightSpec,
                    getPaddingTop() + getPaddingBottom() + p.topMargin + p.bottomMargin, p.height);
            view.measure(childWidthSpec, childHeightSpec);
            int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            if (vertical) {
                width = Math.max(width, w);
                height += h;
            } else {
                width += w;
                height = Math.max(height, h);
            }
            recycler.recycleView(view);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Example: a vertical list of three 100 px items with 10 px top and bottom padding
        // measures 320 px high, whatever the height spec says.
        setMeasuredDimension(resolve(widthSpec, width, vertical), resolve(heightSpec, height, !vertical));
    }

    /**
     * The scrolling direction takes the items' full size; the other follows the parent's spec.
     */
    private static int resolve(int spec, int size, boolean followSpec) {
        int mode = View.MeasureSpec.getMode(spec);
        int specSize = View.MeasureSpec.getSize(spec);
        if (followSpec && mode == View.MeasureSpec.EXACTLY) {
            return specSize;
        }
        if (followSpec && mode == View.MeasureSpec.AT_MOST) {
            return Math.min(size, specSize);
        }
        return size;
    }
}
