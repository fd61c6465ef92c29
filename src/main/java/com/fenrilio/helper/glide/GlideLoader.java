/*
 * Process-wide singleton wrapping Glide. init stores the default placeholder and error resources,
 * and the get overloads fill in context, placeholder or transformations before all of them go
 * through load. load skips null views and finishing activities, shows the placeholder for blank
 * URLs, and otherwise builds one Glide request.
 */
package com.fenrilio.helper.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

/**
 * Loads URLs or local file paths into ImageViews with the placeholder and error images given to
 * init. An empty URL shows the placeholder; loads for a destroyed activity are dropped.
 */
public class GlideLoader {

    private static final GlideLoader INSTANCE = new GlideLoader();

    /**
     * Zero means no image, and both stay zero until init is called.
     */
    private int placeholder;
    private int error;

    public static GlideLoader getInstance() {
        return INSTANCE;
    }

    public void init(int placeholder, int error) {
        this.placeholder = placeholder;
        this.error = error;
    }

    public void get(String url, ImageView iv) {
        load(null, url, iv, placeholder, null);
    }

    public void get(Context context, String url, ImageView iv) {
        load(context, url, iv, placeholder, null);
    }

    public void get(Context context, String url, ImageView iv, int placeholder) {
        load(context, url, iv, placeholder, null);
    }

    @SafeVarargs
    public final void get(String url, ImageView iv, Transformation<Bitmap>... transformations) {
        load(null, url, iv, placeholder, transformations);
    }

    private void load(Context context, String url, ImageView iv, int placeholder, Transformation<Bitmap>[] transformations) {
        if (iv == null) {
            return;
        }
        if (context == null) {
            // With no context given, the view's context decides the Glide lifecycle.
            context = iv.getContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }
        try {
            if (url == null || url.trim().isEmpty()) {
                // Clearing cancels any earlier request on this view, so a late result cannot
                // replace the placeholder.
                Glide.clear(iv);
                if (placeholder != 0) {
                    iv.setImageResource(placeholder);
                }
                return;
            }
            DrawableRequestBuilder<String> request = Glide.with(context).load(url);
            if (placeholder != 0) {
                request = request.placeholder(placeholder);
            }
            if (error != 0) {
                // The error image always comes from init, even when a call passes its own
                // placeholder.
                request = request.error(error);
            }
            if (transformations != null && transformations.length > 0) {
                request = request.bitmapTransform(transformations);
            }
            request.into(iv);
        } catch (RuntimeException e) {
            Log.w("GlideLoader", "load skipped: " + url, e);
        }
    }
}
