// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Keeps a copy of the options it was drawn from. */
public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by the GoogleMap stand-in. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
