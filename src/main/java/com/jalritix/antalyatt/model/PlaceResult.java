/*
 * Stores a place's description, address, source string, type string and coordinates in plain
 * fields with unchecked getters and setters; strings stay null until set.
 */
package com.jalritix.antalyatt.model;

/** A place found by search, map tap or user location. */
public class PlaceResult {

    private String description;
    private String address;
    /**
     * source and type are free strings; the class accepts any value, including null.
     */
    private String source;
    private String type;
    /**
     * Primitive doubles, so a result whose coordinates were never set reads 0.0, 0.0, not null.
     */
    private double latitude;
    private double longitude;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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
