// Stand-in for AMap 3D map's AMap controller (the real SDK is not served). Keeps the camera
// (target, zoom) and the markers of its MapView. Projection: 256 * 2^zoom / 360 px per degree
// of longitude around the target, divided by cos(latitude) per degree of latitude; a marker's
// bitmap is anchored at its bottom centre. Tapping a marker calls the OnMarkerClickListener;
// unless that returns true, the InfoWindowAdapter's view is shown above the marker (a tap on the
// empty map hides it). The my-location layer asks Android's LocationManager for fixes while the
// map is resumed.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final LinkedHashMap<ImageView, Marker> markers = new LinkedHashMap<>();
    private double lat = 39.90923, lng = 116.397428;
    private float zoom = 10;
    private CameraUpdate pending;
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationListener;
    private OnCameraChangeListener cameraListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, resumed, locating;
    private Marker infoMarker;
    private View infoWindow;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        loadedListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        myLocationListener = l;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter a) {
        infoWindowAdapter = a;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocating();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            if (update.bounds.southwest == null) return;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                pending = update;
                return;
            }
            fit(update);
        } else {
            if (update.target != null) {
                lat = update.target.latitude;
                lng = update.target.longitude;
            }
            if (!Float.isNaN(update.zoom)) zoom = Math.max(3, Math.min(19, update.zoom));
        }
        place();
        cameraFinished();
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Each marker is an ImageView child of the MapView with its own click listener. AMap instead
     * draws markers on its map surface and routes taps itself.
     */
    public Marker addMarker(MarkerOptions options) {
        final ImageView iv = new ImageView(view.getContext());
        final Marker marker = new Marker(iv, options.getPosition());
        iv.setImageBitmap(options.getIcon() != null ? options.getIcon().getBitmap() : defaultIcon());
        iv.setVisibility(options.isVisible() ? View.VISIBLE : View.GONE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) showInfoWindow(marker);
            }
        });
        markers.put(iv, marker);
        view.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /**
     * Draws a plain filled circle, whereas AMap's default marker is a pin image.
     */
    private Bitmap defaultIcon() {
        int r = (int) (10 * view.getResources().getDisplayMetrics().density);
        Bitmap b = Bitmap.createBitmap(2 * r, 2 * r, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(0x1C, 0x9A, 0xFF));
        new Canvas(b).drawCircle(r, r, r, p);
        return b;
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        // With no adapter nothing is shown, whereas AMap shows a default window with the marker's
        // title and snippet. A view from getInfoContents is also added bare, without AMap's
        // default window frame.
        if (infoWindowAdapter == null) return;
        View w = infoWindowAdapter.getInfoWindow(marker);
        if (w == null) w = infoWindowAdapter.getInfoContents(marker);
        if (w == null) return;
        if (w.getParent() != null) ((ViewGroup) w.getParent()).removeView(w);
        infoMarker = marker;
        infoWindow = w;
        view.addView(w, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoMarker = null;
    }

    private double scale() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    /**
     * Latitude uses one scale taken at the camera's latitude, so positions far north or south of
     * the target drift from AMap's Mercator projection.
     */
    private double latScale() {
        return scale() / Math.max(0.01, Math.cos(Math.toRadians(lat)));
    }

    private void fit(CameraUpdate u) {
        LatLng sw = u.bounds.southwest, ne = u.bounds.northeast;
        lat = (sw.latitude + ne.latitude) / 2;
        lng = (sw.longitude + ne.longitude) / 2;
        double w = Math.max(1, view.getWidth() - 2 * u.padding), h = Math.max(1, view.getHeight() - 2 * u.padding);
        double z = 19, cos = Math.max(0.01, Math.cos(Math.toRadians(lat)));
        if (ne.longitude > sw.longitude) z = Math.min(z, log2(w / (ne.longitude - sw.longitude) * 360 / 256));
        if (ne.latitude > sw.latitude) z = Math.min(z, log2(h * cos / (ne.latitude - sw.latitude) * 360 / 256));
        zoom = (float) Math.max(3, z);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** Lays the marker and info-window children out for the current camera. */
    void place() {
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        for (Iterator<Map.Entry<ImageView, Marker>> it = markers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ImageView, Marker> e = it.next();
            ImageView iv = e.getKey();
            if (iv.getParent() == null) {
                it.remove();
                if (e.getValue() == infoMarker) hideInfoWindow();
                continue;
            }
            int x, y;
            if (iv.getTag() instanceof Point) {
                x = ((Point) iv.getTag()).x;
                y = ((Point) iv.getTag()).y;
            } else {
                LatLng p = e.getValue().getPosition();
                x = cx + (int) Math.round((p.longitude - lng) * scale());
                y = cy - (int) Math.round((p.latitude - lat) * latScale());
            }
            int w = iv.getMeasuredWidth(), h = iv.getMeasuredHeight();
            iv.layout(x - w / 2, y - h, x - w / 2 + w, y);
            if (e.getValue() == infoMarker && infoWindow != null) {
                int iw = infoWindow.getMeasuredWidth(), ih = infoWindow.getMeasuredHeight();
                infoWindow.layout(x - iw / 2, y - h - ih, x - iw / 2 + iw, y - h);
            }
        }
    }

    void pan(float dx, float dy) {
        lng -= dx / scale();
        lat = Math.max(-85, Math.min(85, lat + dy / latScale()));
        place();
        if (cameraListener != null) cameraListener.onCameraChange(position());
    }

    void cameraFinished() {
        if (cameraListener != null) cameraListener.onCameraChangeFinish(position());
    }

    private CameraPosition position() {
        return new CameraPosition(new LatLng(lat, lng), zoom);
    }

    void loaded() {
        if (pending != null) {
            CameraUpdate u = pending;
            pending = null;
            moveCamera(u);
        }
        if (loadedListener != null) loadedListener.onMapLoaded();
    }

    double[] save() {
        return new double[]{lat, lng, zoom};
    }

    void restore(double[] c) {
        lat = c[0];
        lng = c[1];
        zoom = (float) c[2];
    }

    void setResumed(boolean r) {
        resumed = r;
        updateLocating();
    }

    private void updateLocating() {
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean want = myLocationEnabled && resumed;
        if (lm == null || want == locating) return;
        locating = want;
        try {
            if (!want) {
                lm.removeUpdates(locationListener);
                return;
            }
            String provider = lm.getBestProvider(new Criteria(), true);
            if (provider == null) return;
            Location last = lm.getLastKnownLocation(provider);
            if (last != null) deliver(last);
            int type = myLocationStyle.getMyLocationType();
            // Fixes come from Android's LocationManager, not AMap's location service. The 2000 ms
            // interval is fixed and ignores any interval set on MyLocationStyle, and no location
            // dot is drawn.
            if (type > 1) lm.requestLocationUpdates(provider, 2000, 0, locationListener, Looper.getMainLooper());
            else if (last == null) lm.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            locating = false;
        }
    }

    private void deliver(Location location) {
        int type = myLocationStyle.getMyLocationType();
        // Only the camera moves here; nothing on the map is rotated, even for MyLocationStyle's
        // rotate types.
        if (type >= 1 && type <= 4) moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
    }
}
