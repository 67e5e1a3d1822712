/*
 * Holds two BusStation lists with plain accessors.
 */
package com.jalritix.antalyatt.model;

import java.util.ArrayList;

/** The referenced and non-referenced stations of a line route. */
public class RouteResult {

    /**
     * Both lists start empty, so getters return a list rather than null unless a setter was given
     * null; getters return the live list and setters store the caller's list without copying.
     */
    private ArrayList<BusStation> referencedPoints = new ArrayList<BusStation>();
    private ArrayList<BusStation> nonReferencedPoints = new ArrayList<BusStation>();

    public ArrayList<BusStation> getReferencedPoints() {
        return referencedPoints;
    }

    public void setReferencedPoints(ArrayList<BusStation> referencedPoints) {
        this.referencedPoints = referencedPoints;
    }

    public ArrayList<BusStation> getNonReferencedPoints() {
        return nonReferencedPoints;
    }

    public void setNonReferencedPoints(ArrayList<BusStation> nonReferencedPoints) {
        this.nonReferencedPoints = nonReferencedPoints;
    }
}
