/*
 * Makes a list row swipe left to uncover a delete button. On the first measure it finds the
 * content and button views by id and widens the content to the row's width, so the button starts
 * just past the right edge and is reached by scrolling. When a touch ends, settle snaps the row
 * fully open or shut and records isOpen. The listener hears every down or move and each opening.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lc.qdsocialization.R;

/**
 * Row root that slides left to reveal its delete button (tv_delete) behind the row content
 * (ll_left, sized to the row's width). Released past half the button it opens, otherwise closes.
 */
public class SlidingButtonView extends HorizontalScrollView {
    private View content;
    private View delete;
    private boolean isOpen;
    private IonSlidingButtonListener listener;

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content == null) {
            content = findViewById(R.id.ll_left);
            delete = findViewById(R.id.tv_delete);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width spec gives 0, which would collapse the content, so the width is set
        // only when positive.
        if (content != null && width > 0) {
            content.getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A new layout of a closed row, such as a resized or rebound one, returns to the
        // unscrolled position; an open row keeps its offset.
        if (changed && !isOpen) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroll view ends its drag first; settle then overrides any fling.
                super.onTouchEvent(ev);
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle() {
        int menuWidth = delete == null ? 0 : delete.getWidth();
        // Example: a 200 px button opens at a scroll of 100 px or more and closes at 99. isOpen
        // changes at once, before the smooth scroll ends.
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            isOpen = true;
            if (listener != null) {
                listener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    /**
     * Unlike settle, closing here does not notify the listener.
     */
    public void closeMenu() {
        smoothScrollTo(0, 0);
        isOpen = false;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
