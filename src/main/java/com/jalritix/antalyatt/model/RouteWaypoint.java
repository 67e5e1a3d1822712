/*
 * Describes one row of a planned trip: the line, a type string and place number, and for each end
 * a station id, line route id, name, coordinates, a second ref coordinate pair and an index, plus
 * raw point and station lists. Every accessor reads or overwrites its field directly, so unset
 * ints and doubles read 0, unset strings null.
 */
package com.jalritix.antalyatt.model;

import java.util.ArrayList;

/** One leg of a planned route, or its start or finish row. */
public class RouteWaypoint {

    private int lineId;
    private String lineName;
    /**
     * type is any string; the class sets no allowed values and derives nothing from it.
     */
    private String type;
    /**
     * place is a plain int defaulting to 0, with no range check.
     */
    private int place;
    private int startStationId;
    private int onStationLineRouteId;
    private String startStationName;
    /**
     * startLat/startLng and refStartLat/refStartLng are separate pairs; setting one never updates
     * the other, so each must be filled on its own.
     */
    private double startLat;
    private double startLng;
    private double refStartLat;
    private double refStartLng;
    /**
     * refStartIndex and endIndex default to 0; the class does not check that refStartIndex is at
     * most endIndex or that either fits a list.
     */
    private int refStartIndex;
    private int endStationId;
    /**
     * The start side uses onStationLineRouteId and the end side offStationLineRouteId; they are
     * independent ints and may hold different values.
     */
    private int offStationLineRouteId;
    /**
     * The end name accessor is getEndStopName while the start side uses getStartStationName.
     */
    private String endStopName;
    private double endLat;
    private double endLng;
    private double refEndLat;
    private double refEndLng;
    private int endIndex;
    /**
     * Both raw lists start empty, so getPoints and getStations do not return null unless a setter
     * stored null. They accept any element type, and the getters return the live list, so callers
     * fill them in place.
     */
    private ArrayList points = new ArrayList();
    private ArrayList stations = new ArrayList();

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public int getStartStationId() {
        return startStationId;
    }

    public void setStartStationId(int startStationId) {
        this.startStationId = startStationId;
    }

    public int getOnStationLineRouteId() {
        return onStationLineRouteId;
    }

    public void setOnStationLineRouteId(int onStationLineRouteId) {
        this.onStationLineRouteId = onStationLineRouteId;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public double getRefStartLat() {
        return refStartLat;
    }

    public void setRefStartLat(double refStartLat) {
        this.refStartLat = refStartLat;
    }

    public double getRefStartLng() {
        return refStartLng;
    }

    public void setRefStartLng(double refStartLng) {
        this.refStartLng = refStartLng;
    }

    public int getRefStartIndex() {
        return refStartIndex;
    }

    public void setRefStartIndex(int refStartIndex) {
        this.refStartIndex = refStartIndex;
    }

    public int getEndStationId() {
        return endStationId;
    }

    public void setEndStationId(int endStationId) {
        this.endStationId = endStationId;
    }

    public int getOffStationLineRouteId() {
        return offStationLineRouteId;
    }

    public void setOffStationLineRouteId(int offStationLineRouteId) {
        this.offStationLineRouteId = offStationLineRouteId;
    }

    public String getEndStopName() {
        return endStopName;
    }

    public void setEndStopName(String endStopName) {
        this.endStopName = endStopName;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public double getRefEndLat() {
        return refEndLat;
    }

    public void setRefEndLat(double refEndLat) {
        this.refEndLat = refEndLat;
    }

    public double getRefEndLng() {
        return refEndLng;
    }

    public void setRefEndLng(double refEndLng) {
        this.refEndLng = refEndLng;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public ArrayList getPoints() {
        return points;
    }

    public void setPoints(ArrayList points) {
        this.points = points;
    }

    public ArrayList getStations() {
        return stations;
    }

    public void setStations(ArrayList stations) {
        this.stations = stations;
    }
}
