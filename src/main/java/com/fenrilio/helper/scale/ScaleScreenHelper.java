/*
 * Converts design-px values to screen px by one factor, computed on first use from the display
 * width and the @AppInit width and then cached. loadViewGroup walks a view tree and scales each
 * view once, recording it in a weak set. The other methods scale single values on request and
 * record nothing.
 */
package com.fenrilio.helper.scale;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrilio.helper.app.AppApplication;
import com.fenrilio.helper.app.AppInit;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales layouts written in design px (@AppInit width, 720 by default) to the screen: factor =
 * screen width px / design width. Main thread only.
 */
public class ScaleScreenHelper {

    /**
     * Weak keys let scaled views be garbage-collected while still being remembered, so a second
     * call does not scale them twice.
     */
    private final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private float factor;

    ScaleScreenHelper() {
    }

    private float factor() {
        // 0 marks a factor not yet computed; a 1080 px wide screen with the default 720 gives 1.5.
        // Without an application instance the system display is used, and the result is kept from
        // then on.
        if (factor == 0) {
            AppApplication app = AppApplication.INSTANCE;
            AppInit init = app == null ? null : app.getClass().getAnnotation(AppInit.class);
            int width = init == null || init.width() <= 0 ? 720 : init.width();
            Resources resources = app == null ? Resources.getSystem() : app.getResources();
            factor = resources.getDisplayMetrics().widthPixels / (float) width;
        }
        return factor;
    }

    private int px(int size) {
        // Zero and negative values, such as MATCH_PARENT and WRAP_CONTENT, pass unchanged. A
        // positive value never drops below 1, so 1 at a factor of 0.4 still gives 1.
        if (size <= 0) {
            return size;
        }
        return Math.max(1, Math.round(size * factor()));
    }

    /**
     * Scales sizes, margins, paddings and text sizes of the tree once; views already scaled are
     * left as they are.
     *
     * @return group
     */
    public View loadViewGroup(ViewGroup group) {
        if (group != null) {
            scale(group);
        }
        return group;
    }

    private void scale(View view) {
        if (scaled.add(view)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = px(params.width);
                params.height = px(params.height);
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    margins.setMargins(px(margins.leftMargin), px(margins.topMargin), px(margins.rightMargin), px(margins.bottomMargin));
                }
                view.setLayoutParams(params);
            }
            view.setPadding(px(view.getPaddingLeft()), px(view.getPaddingTop()), px(view.getPaddingRight()), px(view.getPaddingBottom()));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // getTextSize is already in px, so the current size is multiplied by the factor.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor());
            }
        }
        // Children are visited even when the group was already scaled, so views added to it later
        // get scaled too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i));
            }
        }
    }

    /**
     * Sets width and height in design px; 0 leaves that dimension unchanged.
     */
    public void loadViewWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without params gets WRAP_CONTENT for both sides before the given values apply.
        // Negative arguments pass through px unchanged, so MATCH_PARENT still works.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width != 0) {
            params.width = px(width);
        }
        if (height != 0) {
            params.height = px(height);
        }
        view.setLayoutParams(params);
    }

    public void loadViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Does nothing when the view's params cannot hold margins, including when it has none.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(px(left), px(top), px(right), px(bottom));
            view.setLayoutParams(params);
        }
    }

    public void loadViewPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(px(left), px(top), px(right), px(bottom));
    }

    public void loadViewSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(size));
    }

    /**
     * @return size design px in screen px
     */
    public float getSize(int size) {
        // Unlike px, this applies no rounding and no minimum of 1.
        return size * factor();
    }
}
