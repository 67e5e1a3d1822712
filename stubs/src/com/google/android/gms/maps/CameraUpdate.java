// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Keeps what the factory was given; the public fields are for tests. */
public final class CameraUpdate {

    public static final String NEW_LAT_LNG_ZOOM = "newLatLngZoom";
    public static final String NEW_LAT_LNG = "newLatLng";
    public static final String NEW_LAT_LNG_BOUNDS = "newLatLngBounds";
    public static final String ZOOM_IN = "zoomIn";
    public static final String ZOOM_OUT = "zoomOut";

    /** One of the constants above. */
    public final String kind;
    /** Target of newLatLngZoom / newLatLng, else null. */
    public final LatLng target;
    /** Zoom of newLatLngZoom, else NaN. */
    public final float zoom;
    /** Bounds of newLatLngBounds, else null. */
    public final LatLngBounds bounds;
    /** Padding of newLatLngBounds, else 0. */
    public final int padding;

    CameraUpdate(String kind, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
