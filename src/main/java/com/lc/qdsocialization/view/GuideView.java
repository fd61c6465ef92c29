/*
 * Subclasses Guide only to supply the constructor that layout inflation calls, so the view can be
 * declared in XML.
 */
package com.lc.qdsocialization.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrilio.helper.pager.Guide;

/**
 * The start-up guide pager, declared in activity_guide.
 */
public class GuideView extends Guide {

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
