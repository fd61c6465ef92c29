// Stand-in for AMap 3D map's MapView (the real SDK is not served). A plain FrameLayout with no
// tiles: it shows the markers of its AMap as child views, placed by a linear projection around
// the camera target, and dragging it moves the camera.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private float downX, downY, lastX, lastY;
    private boolean dragging, loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle state) {
        double[] c = state == null ? null : state.getDoubleArray("amap.camera");
        if (c != null) map.restore(c);
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
        map.setResumed(true);
    }

    public void onPause() {
        map.setResumed(false);
    }

    public void onDestroy() {
        map.setResumed(false);
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle out) {
        out.putDoubleArray("amap.camera", map.save());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        map.place();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only one-finger dragging moves the camera here; pinch, double-tap and rotate gestures do
        // nothing, unlike the AMap SDK, where they zoom and rotate the map.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > slop) dragging = true;
                if (dragging) {
                    map.pan(e.getX() - lastX, e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) map.cameraFinished();
                else map.hideInfoWindow();
                return true;
            default:
                return true;
        }
    }
}
