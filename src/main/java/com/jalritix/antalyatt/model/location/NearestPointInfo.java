/*
 * Holds a distance, a coordinate pair, an index, a name and an integer distance in meters, each
 * with a plain getter and setter.
 */
package com.jalritix.antalyatt.model.location;

/** The route point nearest to the user, and the nearest station name. */
public class NearestPointInfo {

    /**
     * distance is a double and distanceInMeters an int; the class does not derive one from the
     * other, so both must be set.
     */
    private double distance;
    private double latitude;
    private double longitude;
    /**
     * index defaults to 0, the same as the first position, so an unset index is not
     * distinguishable from a real one.
     */
    private int index;
    private String name;
    private int distanceInMeters;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistanceInMeters() {
        return distanceInMeters;
    }

    public void setDistanceInMeters(int distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }
}
