/*
 * Stores one coordinate pair and a default flag with plain accessors.
 */
package com.jalritix.antalyatt.model;

/** A sub-route point of a PlannedRoute. */
public class RoutePoint {

    /**
     * Unset coordinates read 0.0.
     */
    private double latitude;
    private double longitude;
    private boolean defaultRoutePoint;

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

    /**
     * Accessors are isDefault and setDefault although the field is defaultRoutePoint; it starts
     * false.
     */
    public boolean isDefault() {
        return defaultRoutePoint;
    }

    public void setDefault(boolean defaultRoutePoint) {
        this.defaultRoutePoint = defaultRoutePoint;
    }
}
