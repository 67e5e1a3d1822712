// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), not the real library.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Draws nothing: keeps what it is given so that tests can read it. */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(com.google.android.gms.maps.model.LatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraUpdate lastCameraUpdate;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    /**
     * Only records the update, as moveCamera does, while the real map moves the camera; nothing
     * here reads it except getLastCameraUpdate.
     */
    public void animateCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * No permission check in this stub, unlike the real map, which throws SecurityException when
     * the app lacks location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        tellLocation();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The device's newest last known location over all providers while my-location is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled || context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
        tellLocation();
    }

    /** Posts the known location to the my-location-change listener (main thread). */
    private void tellLocation() {
        // The listener hears at most one location for each call, when the layer is switched on or
        // a listener is set, not each time the device moves as on the real map.
        if (myLocationEnabled && onMyLocationChangeListener != null && getMyLocation() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Location location = getMyLocation();
                    OnMyLocationChangeListener listener = onMyLocationChangeListener;
                    if (listener != null && location != null) {
                        listener.onMyLocationChange(location);
                    }
                }
            });
        }
    }

    // ---- read-outs for tests (not in the real API) ----

    /** Markers on the map now (a live, read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Polylines on the map now (a live, read-only view). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** The last update given to moveCamera or animateCamera, or null. */
    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public OnMyLocationChangeListener getOnMyLocationChangeListener() {
        return onMyLocationChangeListener;
    }
}
