// Stand-in for AMap 3D map's LocationSource (the real SDK is not served): only its listener type is used.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
