/*
 * Holds one line's id, name, detail text, a matched-text string, favorite flag, two int type codes
 * and its station list, each with a plain getter and setter.
 */
package com.jalritix.antalyatt.model;

import java.util.List;

/** A bus line from the Lines JSON. */
public class LineData {

    private int id;
    private String name;
    private String detail;
    /**
     * Null until set; the class never computes it from name or detail.
     */
    private String matchedText;
    private boolean favorite;
    private int lineType;
    private int routeType;
    /**
     * Raw List, so its element type is not checked; it is null until setStations runs, and the
     * getter returns the same list, so changes made through it affect this object.
     */
    private List stations;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMatchedText() {
        return matchedText;
    }

    public void setMatchedText(String matchedText) {
        this.matchedText = matchedText;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public List getStations() {
        return stations;
    }

    public void setStations(List stations) {
        this.stations = stations;
    }
}
