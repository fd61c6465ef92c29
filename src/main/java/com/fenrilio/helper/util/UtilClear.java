/*
 * Walks an activity's view tree from the decor view down and clears the callback of every
 * background and every ImageView drawable, reaching child views by recursion.
 */
package com.fenrilio.helper.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UtilClear {

    /**
     * Detaches the drawables of the activity's view tree from their views, so a destroyed
     * activity is not kept alive by drawables shared through the resource cache.
     */
    public static void clear(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            // peekDecorView does not create the decor, so an activity without one is left alone.
            release(activity.getWindow().peekDecorView());
        }
    }

    private static void release(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Only ImageView foregrounds are handled here; other drawables a view holds keep their
        // callbacks.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
