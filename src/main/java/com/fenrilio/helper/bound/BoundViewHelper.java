/*
 * Reflection helper that fills the annotated view fields of an activity, fragment or holder from
 * an inflated view tree.
 */
package com.fenrilio.helper.bound;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

public class BoundViewHelper {

    /**
     * Binds the @BoundView fields of target and of its superclasses (up to the platform classes)
     * to the views found under root.
     *
     * @return root
     */
    public static View boundView(Object target, View root) {
        if (target == null || root == null) {
            return root;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            // Stopping at platform classes skips their fields and avoids reflecting over the whole
            // framework hierarchy.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                BoundView bound = field.getAnnotation(BoundView.class);
                if (bound == null) {
                    continue;
                }
                // For an id missing from the tree, findViewById returns null, and the field is set
                // to null.
                View view = root.findViewById(bound.value());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    Log.e("BoundViewHelper", "cannot bind " + c.getName() + "." + field.getName(), e);
                }
                if (bound.isClick() && view != null && target instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
        return root;
    }
}
