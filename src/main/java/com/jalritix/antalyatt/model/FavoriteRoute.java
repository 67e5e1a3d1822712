/*
 * Carries one saved route's id, name, favorite flag, two named endpoints and a last-open time as
 * plain get/set fields with no validation.
 */
package com.jalritix.antalyatt.model;

/** A row of the RouteFavorites table. */
public class FavoriteRoute {

    /**
     * Primitive int, so a row built without setId reads 0 rather than null.
     */
    private int id;
    private String routeName;
    /**
     * Defaults to false, so a freshly built object counts as not favorited.
     */
    private boolean favorited;
    private String startName;
    /**
     * Coordinates are boxed Doubles, so each can be null when an endpoint has no position;
     * unboxing a null into a double throws NullPointerException.
     */
    private Double startLatitude;
    private Double startLongitude;
    private String endName;
    private Double endLatitude;
    private Double endLongitude;
    /**
     * A long, so it can hold a millisecond timestamp; it reads 0 until set.
     */
    private long lastOpen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public Double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public Double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public long getLastOpen() {
        return lastOpen;
    }

    public void setLastOpen(long lastOpen) {
        this.lastOpen = lastOpen;
    }
}
