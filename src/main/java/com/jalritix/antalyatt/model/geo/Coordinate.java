/*
 * Holds one latitude and longitude pair with plain accessors; both start at 0.0 and setters accept
 * any value without range checks.
 */
package com.jalritix.antalyatt.model.geo;

/** A point of a decoded route polyline. */
public class Coordinate {

    private double latitude;
    private double longitude;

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
