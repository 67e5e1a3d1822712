/*
 * Stores a point's name, a type string and its coordinates; setters overwrite the fields without
 * checks.
 */
package com.jalritix.antalyatt.model;

/** A named start or end point of a trip. */
public class LocationPoint {

    private String name;
    private String type;
    /**
     * Primitive doubles, so an unset point reads 0.0, 0.0 instead of null and cannot be detected
     * as missing.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
