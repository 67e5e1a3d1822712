/*
 * Holds one station's identifiers, name, type codes, two coordinate pairs, reference indices, code
 * and order number as plain mutable fields. Each getter returns its field and each setter
 * overwrites it with no checks, so the object holds exactly what its filler wrote; unset numbers
 * read 0, unset booleans false and unset strings null.
 */
package com.jalritix.antalyatt.model;

/** A station of a line route, parsed from the MapRouteData JSON. */
public class BusStation {

    /**
     * Zero until setStationId runs, so a station whose id was never set cannot be told apart from
     * one with id 0.
     */
    private int stationId;
    private int lineRouteId;
    private String name;
    /**
     * The three type fields are bytes, so they hold -128 to 127; an int cast down to byte by a
     * caller wraps, for example 200 becomes -56.
     */
    private byte stationType;
    private byte type;
    private byte lineRouteComplusoryStation;
    private double latitude;
    private double longitude;
    /**
     * A second coordinate pair kept next to latitude and longitude; both pairs default to 0.0 and
     * are set independently of each other.
     */
    private double defaultPointLatitude;
    private double defaultPointLongitude;
    private boolean referenced;
    /**
     * The three index fields default to 0, which is also the first position of any list, so an
     * unset index cannot be told apart from a real one.
     */
    private int referencedPolyIndex;
    private int referedStartIndex;
    private int stationIndex;
    private String code;
    /**
     * Defaults to 0 like the other int fields; the class itself does not compare or sort stations
     * by it.
     */
    private int orderNo;

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getLineRouteId() {
        return lineRouteId;
    }

    public void setLineRouteId(int lineRouteId) {
        this.lineRouteId = lineRouteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getStationType() {
        return stationType;
    }

    public void setStationType(byte stationType) {
        this.stationType = stationType;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getLineRouteComplusoryStation() {
        return lineRouteComplusoryStation;
    }

    public void setLineRouteComplusoryStation(byte lineRouteComplusoryStation) {
        this.lineRouteComplusoryStation = lineRouteComplusoryStation;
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

    public double getDefaultPointLatitude() {
        return defaultPointLatitude;
    }

    public void setDefaultPointLatitude(double defaultPointLatitude) {
        this.defaultPointLatitude = defaultPointLatitude;
    }

    public double getDefaultPointLongitude() {
        return defaultPointLongitude;
    }

    public void setDefaultPointLongitude(double defaultPointLongitude) {
        this.defaultPointLongitude = defaultPointLongitude;
    }

    public boolean isReferenced() {
        return referenced;
    }

    public void setReferenced(boolean referenced) {
        this.referenced = referenced;
    }

    public int getReferencedPolyIndex() {
        return referencedPolyIndex;
    }

    public void setReferencedPolyIndex(int referencedPolyIndex) {
        this.referencedPolyIndex = referencedPolyIndex;
    }

    public int getReferedStartIndex() {
        return referedStartIndex;
    }

    public void setReferedStartIndex(int referedStartIndex) {
        this.referedStartIndex = referedStartIndex;
    }

    public int getStationIndex() {
        return stationIndex;
    }

    public void setStationIndex(int stationIndex) {
        this.stationIndex = stationIndex;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
