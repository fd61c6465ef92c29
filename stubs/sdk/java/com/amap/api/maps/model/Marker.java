// Stand-in for AMap 3D map's Marker (the real SDK is not served). A marker is an ImageView
// child of the MapView; the map places it at its position, or at fixed pixels once
// setPositionByPixels was called.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Marker {
    private final ImageView view;
    private LatLng position;

    /** Made by AMap.addMarker around the ImageView it shows. */
    public Marker(ImageView view, LatLng position) {
        this.view = view;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor d) {
        if (d != null) view.setImageBitmap(d.getBitmap());
    }

    public void setPositionByPixels(int x, int y) {
        view.setTag(new Point(x, y));
        view.requestLayout();
    }

    public void remove() {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
