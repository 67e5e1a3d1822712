/*
 * Stores a name and a coordinate pair for one point with plain accessors; NearbyStop keeps these
 * in its stopPoints list.
 */
package com.jalritix.antalyatt.model.geo;

/** A street found between two stations. */
public class MissingStation {

    /**
     * Null until setName runs; the coordinates default to 0.0.
     */
    private String name;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
