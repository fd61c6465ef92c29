// Stand-in for AMap search's GeocodeSearch (the real SDK is not served). Reverse geocoding
// answers with the address of the nearest place in the stand-in's table (core.Places), and
// reports it asynchronously on the main thread with code 1000 (success) like the real API.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
        listener = l;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The radius and coordinate type are ignored: the nearest table row answers
                // however far away the point is, while the AMap SDK returns the real address
                // around the point.
                int best = 0;
                for (int i = 1; i < Places.ROWS.length; i++) {
                    if (Places.distance(i, query.point.getLatitude(), query.point.getLongitude())
                            < Places.distance(best, query.point.getLatitude(), query.point.getLongitude())) best = i;
                }
                String[] r = Places.ROWS[best];
                RegeocodeAddress a = new RegeocodeAddress(r[0], r[1], r[2], r[0] + r[1] + r[2] + r[4] + r[3]);
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(a), 1000);
            }
        });
    }
}
