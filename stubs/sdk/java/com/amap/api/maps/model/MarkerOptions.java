// Stand-in for AMap 3D map's MarkerOptions (the real SDK is not served). AMap.addMarker copies
// these values, so one options object can be reused for many markers.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private boolean draggable;

    public MarkerOptions position(LatLng p) {
        position = p;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor d) {
        icon = d;
        return this;
    }

    public MarkerOptions visible(boolean v) {
        visible = v;
        return this;
    }

    public MarkerOptions draggable(boolean d) {
        // Stored but never read, so no marker here can be dragged, unlike the AMap SDK.
        draggable = d;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }
}
