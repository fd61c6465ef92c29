/*
 * Draws 27 index labels, A to Z and #, in equal cells down the view's padded height, and turns
 * touches into the label under the finger. onDraw and the touch handler share choose, the
 * highlighted index. A touch sets it and redraws, lifting or cancelling clears it, and the
 * listener hears only changes of label.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z and # index. Touching or sliding over it reports the letter under the finger,
 * once per change of letter.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no label is touched, so no cell is highlighted.
     */
    private int choose = -1;
    private OnTouchLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Subtracting half of ascent plus descent shifts the baseline so the glyph's middle
            // sits on the cell's centre line.
            float y = getPaddingTop() + cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // Example: 540 px of height and no padding give 20 px cells, so y = 45 lands in cell 2, C.
        // Touches above or below the bar are clamped to A or #.
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.onTouchLetterChanged(LETTERS[index]);
            }
        }
        // Returning true keeps the rest of the gesture's events coming to the bar.
        return true;
    }

    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String letter);
    }
}
