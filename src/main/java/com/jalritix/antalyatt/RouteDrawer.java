/*
 * Holds route state for one screen and decodes encoded polylines. drawRouteFromTo starts a
 * DirectionsRequestTask, which later reads this object's logger, activity and encodedRoutes and
 * writes overviewPolyline. The two decodePolyline overloads share one method: each point is two
 * variable-length values built from 5-bit groups. The values are zigzag-decoded and added as
 * deltas to running latitude and longitude totals.
 */
package com.jalritix.antalyatt;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.jalritix.antalyatt.model.geo.Coordinate;
import com.jalritix.antalyatt.model.polyline.PolylineReader;

import java.util.ArrayList;

public class RouteDrawer {

    AppUtils logger = new AppUtils();
    PolylineReader decoder = new PolylineReader();
    /**
     * Empty until a DirectionsRequestTask succeeds; then holds the most recently fetched route.
     */
    public String overviewPolyline="";
    /**
     * Untyped list whose entries are drawn in blue on every new directions request.
     */
    public ArrayList encodedRoutes= new ArrayList();
    public ArrayList<Integer> routePoints=new ArrayList<Integer>();

    Activity activity;
    public RouteDrawer(Activity activity)
    {
        this.activity=activity;
    }

    // Decodes an encoded polyline into coordinates with 1e-5 degree precision.
    public ArrayList decodePolyline(String thepolyline, boolean isRouteFile){


        final ArrayList tempListOfCoorinates = new ArrayList();
        int len = thepolyline.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        int pointsFlag=0;
        // Expects well-formed input: text that ends in the middle of a value makes charAt throw
        // StringIndexOutOfBoundsException.
        while (index < len) {

            int shift = 0;
            int result = 0;

            // Each char minus 63 gives a group; its low 5 bits are placed at the current shift,
            // and a value of 32 or more means another group follows. Example: 'A' (65) gives 2,
            // which stops at once with result 2.
            for (int i = 0; ; i++) {

                int b = thepolyline.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
                if (b < 32) {
                    break;
                }

            }

            // Zigzag decode: an odd result means a negative value ~(result>>1), an even one means
            // result>>1. Result 2 adds 1 (0.00001 degrees); result 3 adds ~1, which is -2.
            lat += (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;

            for (int i = 0; ; i++) {

                int b = thepolyline.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
                if (b < 32) {
                    break;
                }

            }

            lng += (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            Coordinate tempcoord= new Coordinate();
            tempcoord.setLatitude((double)lat / 100000.0);
            tempcoord.setLongitude((double)lng / 100000.0);

            tempListOfCoorinates.add(tempcoord);

            pointsFlag++;
        }

        return tempListOfCoorinates;
    }

    // Same decoding as above, reading the encoded polyline from bytes.
    public ArrayList decodePolyline(byte[] thepolyline, boolean isRouteFile) {
        final ArrayList tempListOfCoorinates = new ArrayList();
        int len = thepolyline.length;
        int index = 0;
        int lat = 0;
        int lng = 0;
        int pointsFlag = 0;
        while (index < len) {

            int shift = 0;
            int result = 0;

            for (int i = 0; ; i++) {

                // Java bytes are signed, so this matches the String overload only for ASCII input
                // such as String.getBytes() of a polyline.
                int b = thepolyline[index++] - 63;
                result |= (b & 31) << shift;
                shift += 5;
                if (b < 32) {
                    break;
                }

            }

            lat += (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;

            for (int i = 0; ; i++) {

                int b = thepolyline[index++] - 63;
                result |= (b & 31) << shift;
                shift += 5;
                if (b < 32) {
                    break;
                }

            }

            lng += (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            Coordinate tempcoord= new Coordinate();
            tempcoord.setLatitude((double)lat / 100000.0);
            tempcoord.setLongitude((double)lng / 100000.0);

            tempListOfCoorinates.add(tempcoord);

            pointsFlag++;
        }

        return tempListOfCoorinates;
    }
    /**
     * Returns at once; fetching and drawing happen later in the task, so overviewPolyline is not
     * yet updated when this returns.
     */
    public void drawRouteFromTo(LatLng origin,LatLng dest,GoogleMap map,String destinationtitle) {
        logger.logLines("FindAndDrawFromToRouteWithUsingDirectionsAPI is Running..");
        DirectionsRequestTask tsk=new DirectionsRequestTask(this, origin, dest, map, destinationtitle);
        tsk.execute();
    }



}
