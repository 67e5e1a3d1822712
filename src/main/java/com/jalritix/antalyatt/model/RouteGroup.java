/*
 * Groups a list of PolyLineString entries under a route points id and a line route id, with an end
 * index.
 */
package com.jalritix.antalyatt.model;

import java.util.ArrayList;

/** The encoded polylines of one route points id. */
public class RouteGroup {

    private int routePointsId;
    private int lineRouteId;
    /**
     * Starts empty; the getter returns the live list and the setter stores the caller's list, so
     * both sides share it.
     */
    private ArrayList<PolyLineString> polyLineStrings = new ArrayList<PolyLineString>();
    /**
     * Defaults to 0 until set.
     */
    private int endIndex;

    public int getRoutePointsId() {
        return routePointsId;
    }

    public void setRoutePointsId(int routePointsId) {
        this.routePointsId = routePointsId;
    }

    public int getLineRouteId() {
        return lineRouteId;
    }

    public void setLineRouteId(int lineRouteId) {
        this.lineRouteId = lineRouteId;
    }

    public ArrayList<PolyLineString> getPolyLineStrings() {
        return polyLineStrings;
    }

    public void setPolyLineStrings(ArrayList<PolyLineString> polyLineStrings) {
        this.polyLineStrings = polyLineStrings;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
