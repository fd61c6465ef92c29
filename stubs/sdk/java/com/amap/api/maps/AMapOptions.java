// Stand-in for AMap 3D map's AMapOptions (the real SDK is not served): logo position constants.
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
