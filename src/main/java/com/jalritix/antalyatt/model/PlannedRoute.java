/*
 * Holds one placed route point: its coordinates, estimated station name, flags, line and reference
 * ids, an index, its own RoutePoint list and a raw list of encoded routes. Getters and setters
 * read and overwrite fields with no checks.
 */
package com.jalritix.antalyatt.model;

import java.util.ArrayList;

/** A route point placed on the developer map, with its sub-route points. */
public class PlannedRoute {

    private double latitude;
    private double longitude;
    private String estimatedStationName;
    /**
     * Both booleans default to false until set.
     */
    private boolean defaultRoutePoint;
    private int lineId;
    /**
     * Starts empty rather than null; getPoints returns this same list, so callers adding sub-route
     * points change this object, and setPoints swaps in the caller's list by reference.
     */
    private ArrayList<RoutePoint> points = new ArrayList<RoutePoint>();
    private boolean selected;
    private int autoProcessType;
    private int referedId;
    /**
     * index and referedId default to 0 and are not checked against any list size here.
     */
    private int index;
    /**
     * Raw ArrayList, so any element type is accepted; it also starts empty and is shared with
     * callers the same way as points.
     */
    private ArrayList encodedRoutes = new ArrayList();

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

    public String getEstimatedStationName() {
        return estimatedStationName;
    }

    public void setEstimatedStationName(String estimatedStationName) {
        this.estimatedStationName = estimatedStationName;
    }

    public boolean isDefaultRoutePoint() {
        return defaultRoutePoint;
    }

    public void setDefaultRoutePoint(boolean defaultRoutePoint) {
        this.defaultRoutePoint = defaultRoutePoint;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public ArrayList<RoutePoint> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<RoutePoint> points) {
        this.points = points;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAutoProcessType() {
        return autoProcessType;
    }

    public void setAutoProcessType(int autoProcessType) {
        this.autoProcessType = autoProcessType;
    }

    public int getReferedId() {
        return referedId;
    }

    public void setReferedId(int referedId) {
        this.referedId = referedId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList getEncodedRoutes() {
        return encodedRoutes;
    }

    public void setEncodedRoutes(ArrayList encodedRoutes) {
        this.encodedRoutes = encodedRoutes;
    }
}
