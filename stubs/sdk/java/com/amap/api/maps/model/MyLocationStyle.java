// Stand-in for AMap 3D map's MyLocationStyle (the real SDK is not served): the my-location
// mode (0 locate once .. 7, as in the real SDK) and the accuracy-circle colours.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    private int type = 4;
    /**
     * These colours are only stored; the AMap SDK draws the accuracy circle with them.
     */
    private int strokeColor, radiusFillColor;
    private boolean show = true;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.show = show;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }
}
