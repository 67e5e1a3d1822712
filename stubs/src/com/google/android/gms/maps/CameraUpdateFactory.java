// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * These factories work before any map exists, while the real ones throw until the Maps API is
     * initialized; here they only record their arguments.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(CameraUpdate.NEW_LAT_LNG_ZOOM, latLng, zoom, null, 0);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(CameraUpdate.NEW_LAT_LNG, latLng, Float.NaN, null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(CameraUpdate.NEW_LAT_LNG_BOUNDS, null, Float.NaN, bounds, padding);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(CameraUpdate.ZOOM_IN, null, Float.NaN, null, 0);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(CameraUpdate.ZOOM_OUT, null, Float.NaN, null, 0);
    }
}
