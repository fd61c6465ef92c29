// Stand-in for AMap 3D map's UiSettings (the real SDK is not served). The stand-in map draws
// no controls or logo, so these settings are only kept.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true, myLocationButton;
    private int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
