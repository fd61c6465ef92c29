/*
 * A ViewPager that shows inflated, screen-scaled layouts as guide pages and reports when the user
 * finishes them. addLayoutId fills the page list that the inner adapter serves. dispatchTouchEvent
 * watches raw touches on the last page and calls the end listener, while still handing every event
 * to ViewPager for normal paging.
 */
package com.fenrilio.helper.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages from layouts; the end listener fires once when, on the last page, the user swipes
 * on past it or taps it.
 */
public class Guide extends ViewPager {

    private final List<View> pages = new ArrayList<>();
    /**
     * Touch slop in px, the threshold that tells a tap from a swipe.
     */
    private final int slop;
    private OnEndListener onEndListener;
    private boolean downOnLast;
    /**
     * Set the first time the listener fires and never cleared, so the listener runs at most once
     * per Guide.
     */
    private boolean ended;
    private float downX;
    private float downY;

    public interface OnEndListener {
        void onEnd();
    }

    public Guide(Context context) {
        this(context, null);
    }

    public Guide(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages stay in the list the whole time; the adapter only attaches and detaches
                // them, and each page is its own key object.
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void addLayoutId(int... layoutIds) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int layoutId : layoutIds) {
            // Inflating against this without attaching gives the page layout params from this
            // pager before it is scaled.
            View page = inflater.inflate(layoutId, this, false);
            if (page instanceof ViewGroup) {
                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) page);
            }
            pages.add(page);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setOnEndListener(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean onLast = !pages.isEmpty() && getCurrentItem() == pages.size() - 1;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Remembering whether the gesture began on the last page stops a swipe that only
            // arrives there from counting.
            downOnLast = onLast;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downOnLast && onLast) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // With a slop of 16 px, moving less than 16 px on both axes is a tap, and moving more
            // than 32 px to the left is a swipe past the end.
            boolean tap = Math.abs(dx) < slop && Math.abs(dy) < slop;
            if ((tap || dx < -2 * slop) && !ended && onEndListener != null) {
                ended = true;
                onEndListener.onEnd();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
