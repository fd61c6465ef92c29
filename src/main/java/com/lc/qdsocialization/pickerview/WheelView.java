/*
 * Custom View that draws a vertical wheel of adapter items and scrolls it by touch. The float
 * position, counted in items, is the only scroll state: drags change it directly, while flings and
 * snaps run a Scroller in pixels that computeScroll turns back into position on each frame. A
 * gesture ends as FLING then SETTLE, or as SETTLE alone, and only the end of SETTLE reports the
 * centred index.
 */
package com.lc.qdsocialization.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A scrolling wheel of items: drag or fling it, and the item that comes to rest between the two
 * lines is selected and reported to the OnItemSelectedListener.
 */
public class WheelView extends View {
    /**
     * Number of rows the view asks for in height. onDraw paints one more row beyond each edge, so
     * rows entering during a scroll are already drawn.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.2f;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Wraps around by default: position can grow without bound, and indexes are reduced modulo the
     * item count.
     */
    private boolean cyclic = true;
    /**
     * Scroll position in items: 3.0 means item 3 is centred.
     */
    private float position;
    /**
     * Pixels per item. It is at least 1, so the divisions by it in the touch and scroll code never
     * divide by zero.
     */
    private int itemHeight;
    private float lastY;
    /**
     * IDLE, FLING (free fling, to be snapped) or SETTLE (snapping; reports the item at its end).
     */
    private int state = IDLE;
    private static final int IDLE = 0;
    private static final int FLING = 1;
    private static final int SETTLE = 2;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        paintCenter.setColor(Color.parseColor("#2A2A2A"));
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(Color.parseColor("#AFAFAF"));
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.parseColor("#D5D5D5"));
        setTextSize(16);
    }

    /**
     * When the wheel is not cyclic, the position is clamped into the new range, so 30 becomes 27
     * for a 28-item list. A cyclic wheel keeps the position and wraps it when read.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (!cyclic) {
            position = Math.max(0, Math.min(count() - 1, position));
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        // Stopping the scroller and going IDLE keeps a running fling or snap from overwriting the
        // new position or reporting a selection.
        scroller.forceFinished(true);
        state = IDLE;
        position = currentItem;
        invalidate();
    }

    /**
     * Index of the centred item (the nearest one while moving).
     */
    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        // Cyclic example with 12 items: position -1.4 rounds to -1, and ((-1 % 12) + 12) % 12 =
        // 11, the last item.
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintCenter.setTextSize(px);
        paintOuter.setTextSize(px * 0.9f);
        // Example: 16 sp at a scale of 2 is 32 px, so rows are round(70.4) = 70 px and the view
        // asks for 490 px plus padding.
        itemHeight = Math.max(1, Math.round(px * LINE_SPACING));
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or smaller parent height override the seven-row height.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, paintLine);
        canvas.drawLine(0, bottom, getWidth(), bottom, paintLine);
        if (count == 0) {
            return;
        }
        // Position 3.7 gives first 3 and an offset of 0.7 rows. Row k = 0 sits 0.7 rows above
        // centre, and row k = 1 sits 0.3 rows below and is drawn with the centre paint, matching
        // getCurrentItem's round(3.7) = 4.
        int first = (int) Math.floor(position);
        float offset = (position - first) * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = first + k;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            float y = centerY + k * itemHeight - offset;
            boolean centre = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = centre ? paintCenter : paintOuter;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                state = IDLE;
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down moves earlier items into the centre, hence the minus.
                position -= (event.getY() - lastY) / itemHeight;
                lastY = event.getY();
                if (!cyclic) {
                    // Lets a non-cyclic wheel overscroll by half a row at each end, and snap pulls
                    // it back.
                    position = Math.max(-0.5f, Math.min(count() - 0.5f, position));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, the same unit as minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Cyclic bounds are effectively unlimited, while a non-cyclic fling ends no
                    // further than the last row's pixel offset.
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (count() - 1) * itemHeight;
                    // Negated so the fling moves in the same direction as a drag in ACTION_MOVE.
                    scroller.fling(0, Math.round(position * itemHeight), 0, (int) -velocity, 0, 0, min, max);
                    state = FLING;
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    /**
     * Scrolls to the nearest whole item.
     */
    private void snap() {
        int target = Math.round(position);
        if (!cyclic) {
            target = Math.max(0, Math.min(count() - 1, target));
        }
        int from = Math.round(position * itemHeight);
        // Example: position 2.4 with 40 px rows scrolls from 96 px to 80 px, a change of -16 px
        // over 200 ms.
        scroller.startScroll(0, from, 0, target * itemHeight - from, 200);
        state = SETTLE;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw pass. While the Scroller moves, position follows it; once it stops, a
        // fling hands over to snap, and a finished snap rounds, goes IDLE and reports.
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / (float) itemHeight;
            postInvalidateOnAnimation();
        } else if (state == FLING) {
            snap();
        } else if (state == SETTLE) {
            state = IDLE;
            position = Math.round(position);
            invalidate();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(getCurrentItem());
            }
        }
    }
}
