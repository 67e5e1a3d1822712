/*
 * Holds one byte array, passed in and out by reference, not copied.
 */
package com.jalritix.antalyatt.model;

/** One encoded polyline, as bytes. */
public class PolyLineString {

    private byte[] pointBytes;

    public byte[] getPointBytes() {
        return pointBytes;
    }

    public void setPointBytes(byte[] pointBytes) {
        this.pointBytes = pointBytes;
    }
}
