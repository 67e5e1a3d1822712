/*
 * Holds the two ends of a station pair and the MissingStation points between them in public
 * fields, which callers may write directly; the getters read those fields under different names.
 */
package com.jalritix.antalyatt.model;

import com.jalritix.antalyatt.model.geo.MissingStation;

import java.util.ArrayList;

/** A pair of adjacent stations and the streets found between them. */
public class NearbyStop {

    public String startStreetName;
    public String startStationName;
    public String endStreetName;
    public String endStationName;
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
    public int lineRouteId;
    public byte startStopNo;
    public byte endStopNo;
    /**
     * Starts as an empty list, so getStopPoints never returns null unless setStopPoints is given
     * null; the getter hands out this same list, so callers add to it in place.
     */
    public ArrayList<MissingStation> stopPoints = new ArrayList<MissingStation>();

    public String getStartAreaName() {
        return startStreetName;
    }

    public String getStartStopName() {
        return startStationName;
    }

    public String getEndAreaName() {
        return endStreetName;
    }

    public String getEndStopName() {
        return endStationName;
    }

    public double getStartLat() {
        return startLatitude;
    }

    public double getStartLng() {
        return startLongitude;
    }

    public double getEndLat() {
        return endLatitude;
    }

    public double getEndLng() {
        return endLongitude;
    }

    /**
     * Returns lineRouteId; getStartStationType and getEndStationType likewise return startStopNo
     * and endStopNo.
     */
    public int getReferenceId() {
        return lineRouteId;
    }

    public byte getStartStationType() {
        return startStopNo;
    }

    public byte getEndStationType() {
        return endStopNo;
    }

    public ArrayList<MissingStation> getStopPoints() {
        return stopPoints;
    }

    public void setStopPoints(ArrayList<MissingStation> stopPoints) {
        this.stopPoints = stopPoints;
    }
}
