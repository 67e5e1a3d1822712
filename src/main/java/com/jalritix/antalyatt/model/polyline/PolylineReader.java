package com.jalritix.antalyatt.model.polyline;

/** Polyline reader; RouteDrawer only creates one. */
public class PolylineReader {
}
