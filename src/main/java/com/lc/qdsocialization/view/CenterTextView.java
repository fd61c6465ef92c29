/*
 * Centres the text whatever gravity the layout XML sets, since setGravity runs after the
 * superclass has applied the attributes.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose lines are all centred, horizontally and vertically.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
