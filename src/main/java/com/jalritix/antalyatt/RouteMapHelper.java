/*
 * Draws bus routes, station markers and start and end markers on a Google map, and finds the route
 * point and station closest to the user. The polypoint drawing methods decode a route into
 * Coordinate points and store them in routePoints. They also widen the four bound fields, which
 * zoomToRoute later reads to fit the camera. Distances are measured either as straight lines in
 * degrees or, in CalculationByDistance, as great-circle kilometres.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;

import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.LocationPoint;
import com.jalritix.antalyatt.model.RouteWaypoint;
import com.jalritix.antalyatt.model.geo.Coordinate;
import com.jalritix.antalyatt.model.location.NearestPointInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteMapHelper {
    AppUtils logger = new AppUtils();
    /**
     * This is a shared result object: findNearestLocation overwrites and returns this same
     * instance on every call, so a caller that kept an earlier result sees it change.
     */
    NearestPointInfo nearestLocation = new NearestPointInfo();
    RouteDrawer directions;
    /**
     * These sentinels lie outside any valid coordinate range, so the first decoded point sets both
     * the minimum and the maximum. They are never reset here, so the bounds keep growing across
     * every route drawn with this instance.
     */
    public double maxLongitude = -999, minLongitude = 999, minLatitude = 999, maxLatitude = -999;
    /**
     * Holds the last decoded route and is replaced as soon as decodePolyline succeeds, even if
     * drawing then fails.
     */
    public ArrayList routePoints;
    Activity activity;

    public RouteMapHelper(Activity activity) {
        this.activity = activity;
        directions = new RouteDrawer(activity);
    }

    /**
     * Fits the camera to the rectangle spanned by the two corners with 12 pixels of padding.
     * newLatLngBounds with padding needs the map view to be laid out already; otherwise moveCamera
     * throws.
     */
    private void zoomToBounds(GoogleMap p_googleMap, double maxLang, double maxLat, double minLang, double minLat) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(maxLat, maxLang));
        builder.include(new LatLng(minLat, minLang));
        p_googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 12));
    }

    /**
     * Gives the flat Euclidean distance in degrees, treating latitude and longitude as equal axes;
     * for example, (0,0) to (3,4) gives 5. It ignores that a degree of longitude shrinks away from
     * the equator.
     */
    public double distance(double lat1, double lng1, double lat2,
                             double lng2) {
        return Math.sqrt((Math.pow((lat2 - lat1), 2))
                + (Math.pow((lng2 - lng1), 2)));
    }

    /**
     * Finds the route point closest to the user's last known location, then the station closest to
     * that route point. It returns the shared result holding the point's coordinates, its index in
     * points, its distance and the station's name. Elements of points are cast to Coordinate and
     * those of PointofInterest to BusStation; any other type throws, and the catch below turns
     * that into null.
     */
    public NearestPointInfo findNearestLocation(LocationManager locationManager, ArrayList points,
                                                List PointofInterest) {
        try {
            if (locationManager == null) {
                return null;
            }
            logger.logLines("FindNearestPointOnRoute running");
            // If this yields null, the next line throws, and the catch below turns that into a
            // null result.
            Location newLocation = logger.getLastKnownLocation(locationManager);
            logger.logLines("User coordinates:", Double.toString(newLocation.getLatitude()), ",",
                    Double.toString(newLocation.getLongitude()), "- Accuarcy:", Float.toString(newLocation.getAccuracy()));
            double dist = 0;
            // The distance is reset on every call because the result object keeps the previous
            // call's value. With an empty points list it stays 999999, and the coordinates and
            // index keep their old values.
            nearestLocation.setDistance(999999);
            for (int i = 0; i < points.size(); i++) {
                double r2 = ((Coordinate) points.get(i)).getLatitude();
                double r1 = ((Coordinate) points.get(i)).getLongitude();
                // This uses the same flat-degree formula as distance(): a point 0.003 degrees
                // north and 0.004 degrees east of the user gives 0.005.
                dist = Math.sqrt(((r2 - newLocation.getLatitude()) * (r2 - newLocation.getLatitude()))
                        + ((r1 - newLocation.getLongitude()) * (r1 - newLocation.getLongitude())));

                // Strict less-than keeps the first point when distances tie.
                if (dist < nearestLocation.getDistance()) {
                    nearestLocation.setDistance(dist);
                    nearestLocation.setLatitude(r2);
                    nearestLocation.setLongitude(r1);
                    nearestLocation.setIndex(i);
                    // This is only a placeholder: the single non-null return first sets the name
                    // from the nearest station.
                    nearestLocation.setName("rwewe");
                }
            }
            // Rough conversion of the distance in degrees to meters
            int distanceInMeters = (int) Math.round(nearestLocation.getDistance() * 111000);
            // For example, 0.005 degrees becomes round(555.0) = 555 m.
            nearestLocation.setDistanceInMeters(distanceInMeters);
            logger.logLines("Nearest Location Name:", nearestLocation.getName());
            logger.logLines("Nearest Location Distance(double degree):", Double.toString(nearestLocation.getDistance()));
            logger.logLines("Nearest Location Distance(meter):", Integer.toString(nearestLocation.getDistanceInMeters()));
            logger.logLines("Nearest Location Latitude:", Double.toString(nearestLocation.getLatitude()));
            logger.logLines("Nearest Location Longitude:", Double.toString(nearestLocation.getLongitude()));
            logger.logLines("Nearest Location Index from points array:", Integer.toString(nearestLocation.getIndex()));
            logger.logLines("Nearest Location Provider :", newLocation.getProvider());
            logger.logLines("Nearest Location Bearing :", Float.toString(newLocation.getBearing()));
            // This sentinel is larger than any possible latitude/longitude difference (at most
            // about 402 degrees), so the first station always replaces it.
            dist = 9999;
            int stationList = 0;
            for (int i = 0; i < PointofInterest.size(); i++) {
                // Measures from the nearest route point found above, not from the user's own
                // position.
                double doubleDist = distance(nearestLocation.getLatitude(), nearestLocation.getLongitude(), ((BusStation) PointofInterest.get(i)).getLatitude(), ((BusStation) PointofInterest.get(i)).getLongitude());


                if (doubleDist < dist) {
                    dist = doubleDist;
                    stationList = i;
                }
            }
            // With an empty PointofInterest list, stationList stays 0 and get(0) throws, which the
            // catch below turns into null. A station without a name also ends in null, after the
            // name is cleared.
            if (((BusStation) PointofInterest.get(stationList)).getName() == null) {
                nearestLocation.setName("");
            } else {
                logger.logLines("Near to station distance:", Double.toString(dist));
                logger.logLines("Near to station index:", Integer.toString(stationList));
                logger.logLines("Near to station name:", ((BusStation) PointofInterest.get(stationList)).getName());
                nearestLocation.setName(((BusStation) PointofInterest.get(stationList)).getName());
                return nearestLocation;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            logger.logLines("NearestLocation exception", ex.toString());
        }
        return null;
    }

    /**
     * This method adds all the station points as markers.
     */
    public Marker addStationMarkers(ArrayList stationList, String extraIntent, GoogleMap googleMap) {
        // Holds the marker added last, so the method returns the final station's marker, or null
        // for an empty list.
        Marker performingMarker = null;
        for (int i = 0; i < stationList.size(); i++) {
            // Type 0 or 1 uses busstationicon, type 2 uses stationlikeareaicon, and any other type
            // uses fieldicon. Each marker is titled "<stationId>: <name>" and carries extraIntent
            // as its snippet.
            if (((BusStation) stationList.get(i)).getType() == 1 || ((BusStation) stationList.get(i)).getType() == 0)
                performingMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(((BusStation) stationList.get(i)).getLatitude(), ((BusStation) stationList.get(i)).getLongitude())).title(Integer.toString(((BusStation) stationList.get(i)).getStationId()) + ": " + ((BusStation) stationList.get(i)).getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.busstationicon)).snippet(extraIntent));
            else if (((BusStation) stationList.get(i)).getType() == 2)
                performingMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(((BusStation) stationList.get(i)).getLatitude(), ((BusStation) stationList.get(i)).getLongitude())).title(Integer.toString(((BusStation) stationList.get(i)).getStationId()) + ": " + ((BusStation) stationList.get(i)).getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.stationlikeareaicon)).snippet(extraIntent));
            else
                performingMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(((BusStation) stationList.get(i)).getLatitude(), ((BusStation) stationList.get(i)).getLongitude())).title(Integer.toString(((BusStation) stationList.get(i)).getStationId()) + ": " + ((BusStation) stationList.get(i)).getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.fieldicon)).snippet(extraIntent));
        }
        return performingMarker;
    }

    /**
     * Draws the route from the start point through the waypoints of each line to the end point,
     * with markers where each line is boarded and left.
     */
    public Boolean drawRouteWithWaypoints(GoogleMap googleMap, LocationPoint fromStation, LocationPoint toStation, ArrayList<RouteWaypoint> routeWaypoints) {
        PolylineOptions routeOptions = new PolylineOptions();
        routeOptions.color(Color.BLACK);
        routeOptions.width(5.0F);
        routeOptions.visible(true);
        routeOptions.geodesic(true);
        // The start point always opens this black connector. Without waypoints no other point is
        // added to it, and the same options later receive the end point, giving a straight line
        // from start to end.
        routeOptions.add(new LatLng(fromStation.getLatitude(), (fromStation.getLongitude())));
        // Each line's point list must be non-empty: get(0) here and below throws otherwise, and
        // nothing in this method catches it.
        if (routeWaypoints != null && routeWaypoints.size() > 0) {
            routeOptions.add((LatLng) routeWaypoints.get(0).getPoints().get(0));
            // The connector is added to the map now because routeOptions is replaced by new
            // connectors in the loop below.
            googleMap.addPolyline(routeOptions);
        }
        googleMap.addMarker(new MarkerOptions().title(fromStation.getName()).position(new LatLng(fromStation.getLatitude(), fromStation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.starticon)).visible(true));
        if (routeWaypoints != null && routeWaypoints.size() > 0) {

            logger.logLines("Route Draw with using Waypoints.. There is ", Integer.toString(routeWaypoints.size()), " quantity of line waypoint avaible");
            //DRAWING ALL WAYPOINTS OF ALL LINES
            for (int n = 0; n < routeWaypoints.size(); n++) {
                logger.logLines("Line ", Integer.toString(n), " loop working to draw ", Integer.toString(routeWaypoints.get(n).getPoints().size()), " quantity of polypoint");
                // Each line gets its own polyline in the route colour, through all its points in
                // list order.
                PolylineOptions routeSubOptions = new PolylineOptions();
                routeSubOptions.color(Color.parseColor("#FF2900CD"));
                routeSubOptions.width(5.0F);
                routeSubOptions.visible(true);
                routeSubOptions.geodesic(true);
                for (int t = 0; t < routeWaypoints.get(n).getPoints().size(); t++) {
                    routeSubOptions.add((LatLng) routeWaypoints.get(n).getPoints().get(t));
                }
                googleMap.addPolyline(routeSubOptions);
                // Places a boarding marker on the line's first point and a leaving marker on its
                // last, numbered from 1.
                googleMap.addMarker(new MarkerOptions().title("(#" + Integer.toString(n + 1) + ") Bin: " + routeWaypoints.get(n).getLineName()).position((LatLng) routeWaypoints.get(n).getPoints().get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.busgetinduracation)).visible(true));
                googleMap.addMarker(new MarkerOptions().title("(#" + Integer.toString(n + 1) + ") İn: " + routeWaypoints.get(n).getLineName()).position((LatLng) routeWaypoints.get(n).getPoints().get(routeWaypoints.get(n).getPoints().size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.busgetoutduracation)).visible(true));
                //DRAWING TRANSFER LINE WAYPOINTS BETWEEN PREVIOUS POLYPOINT BY A BLACK LINE
                routeOptions = new PolylineOptions();
                routeOptions.color(Color.BLACK);
                routeOptions.width(5.0F);
                routeOptions.visible(true);
                routeOptions.geodesic(true);
                // Connectors are built only between consecutive lines, joining this line's last
                // point to the next line's first; on the final line the connector stays empty.
                if (n < (routeWaypoints.size() - 1)) {
                    routeOptions.add((LatLng) routeWaypoints.get(n).getPoints().get(routeWaypoints.get(n).getPoints().size() - 1));
                    routeOptions.add((LatLng) routeWaypoints.get(n + 1).getPoints().get(0));
                }
                googleMap.addPolyline(routeOptions);


            }

            // This is always true inside this block. It starts the last black connector at the
            // final line's last point, and the end point is added to it below.
            if (routeWaypoints.size() > 0) {
                routeOptions = new PolylineOptions();
                routeOptions.color(Color.BLACK);
                routeOptions.width(5.0F);
                routeOptions.visible(true);
                routeOptions.geodesic(true);
                routeOptions.add((LatLng) routeWaypoints.get(routeWaypoints.size() - 1).getPoints().get(routeWaypoints.get(routeWaypoints.size() - 1).getPoints().size() - 1));
            }
        }
        // Completes whichever connector routeOptions now holds: from the last line's end, or
        // straight from the start when there are no waypoints.
        routeOptions.add(new LatLng(toStation.getLatitude(), toStation.getLongitude()));
        googleMap.addPolyline(routeOptions);
        googleMap.addMarker(new MarkerOptions().title(toStation.getName()).position(new LatLng(toStation.getLatitude(), toStation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.finishicon)).visible(true));

        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * Decodes the encoded polypoints, draws them as a polyline, widens the route bounds
     * and returns a copy of the decoded coordinates.
     */
    public ArrayList drawRouteWithPolypoints(GoogleMap googleMap, String encodedPolypoints, LocationManager locationManager, boolean isWalkingRoute) {
        // The encoded text goes through logger.decryptByType with type 1 before decoding. This
        // call sits outside the try, so its exceptions reach the caller.
        String polypoints = logger.decryptByType(encodedPolypoints, 1);
        ArrayList transferedCoordinates = new ArrayList();
        try {
            PolylineOptions routeSubOptions = new PolylineOptions();
            routeSubOptions.color(Color.parseColor("#FF2900CD"));
            routeSubOptions.width(5.0F);
            routeSubOptions.visible(true);
            routeSubOptions.geodesic(true);
            routePoints = directions.decodePolyline(polypoints, isWalkingRoute);
            for (int k = 0; k < routePoints.size(); k++) {
                if (((Coordinate) routePoints.get(k)).getLatitude() < minLatitude)
                    minLatitude = ((Coordinate) routePoints.get(k)).getLatitude();
                if (((Coordinate) routePoints.get(k)).getLatitude() > maxLatitude)
                    maxLatitude = ((Coordinate) routePoints.get(k)).getLatitude();
                if (((Coordinate) routePoints.get(k)).getLongitude() > maxLongitude)
                    maxLongitude = ((Coordinate) routePoints.get(k)).getLongitude();
                if (((Coordinate) routePoints.get(k)).getLongitude() < minLongitude)
                    minLongitude = ((Coordinate) routePoints.get(k)).getLongitude();
                routeSubOptions.add(new LatLng(((Coordinate) routePoints.get(k)).getLatitude(), ((Coordinate) routePoints.get(k)).getLongitude()));
                // Only latitude and longitude are copied into new Coordinate objects, so the
                // returned list shares no elements with routePoints.
                Coordinate loc = new Coordinate();
                loc.setLatitude(((Coordinate) routePoints.get(k)).getLatitude());
                loc.setLongitude(((Coordinate) routePoints.get(k)).getLongitude());
                transferedCoordinates.add(loc);
            }

            googleMap.addPolyline(routeSubOptions);

        } catch (Exception ex) {
            ex.printStackTrace();
            logger.logMessage("GoogleDirectionFuncs", "37-DrawRouteWithPolypoints ", ex.toString());
            logger.logLines("DrawRouteWithPolypoints exception occured : ", ex.toString());
            // On failure the caller gets an empty list and no polyline is added, because
            // addPolyline is the last step. routePoints and the bounds may already be partly
            // updated.
            transferedCoordinates.clear();
        }
        return transferedCoordinates;
    }

    /**
     * Decodes the polypoints, draws them as a polyline in the given color, widens the route bounds
     * and returns a copy of the decoded coordinates.
     */
    public ArrayList drawRouteWithPolypoints(GoogleMap googleMap, byte[] polypoints, LocationManager locationManager, boolean isWalkingRoute, String colorCode) {
        ArrayList transferedCoordinates = new ArrayList();
        try {
            PolylineOptions routeSubOptions = new PolylineOptions();
            // A null or empty colorCode falls back to the default route colour. An unparsable one
            // makes parseColor throw, and the catch turns that into an empty list.
            routeSubOptions.color(Color.parseColor(colorCode == null || colorCode.isEmpty() ? "#FF2900CD" : colorCode));
            routeSubOptions.width(5.0F);
            routeSubOptions.visible(true);
            routeSubOptions.geodesic(true);
            // Follows the same flow as the String overload, except that the bytes go straight to
            // decodePolyline without the decryptByType step.
            routePoints = directions.decodePolyline(polypoints, isWalkingRoute);
            for (int k = 0; k < routePoints.size(); k++) {
                if (((Coordinate) routePoints.get(k)).getLatitude() < minLatitude)
                    minLatitude = ((Coordinate) routePoints.get(k)).getLatitude();
                if (((Coordinate) routePoints.get(k)).getLatitude() > maxLatitude)
                    maxLatitude = ((Coordinate) routePoints.get(k)).getLatitude();
                if (((Coordinate) routePoints.get(k)).getLongitude() > maxLongitude)
                    maxLongitude = ((Coordinate) routePoints.get(k)).getLongitude();
                if (((Coordinate) routePoints.get(k)).getLongitude() < minLongitude)
                    minLongitude = ((Coordinate) routePoints.get(k)).getLongitude();
                routeSubOptions.add(new LatLng(((Coordinate) routePoints.get(k)).getLatitude(), ((Coordinate) routePoints.get(k)).getLongitude()));
                Coordinate loc = new Coordinate();
                loc.setLatitude(((Coordinate) routePoints.get(k)).getLatitude());
                loc.setLongitude(((Coordinate) routePoints.get(k)).getLongitude());
                transferedCoordinates.add(loc);
            }

            googleMap.addPolyline(routeSubOptions);

        } catch (Exception ex) {
            ex.printStackTrace();
            logger.logMessage("GoogleDirectionFuncs", "38-DrawRouteWithPolypoints ", ex.toString());
            logger.logLines("DrawRouteWithPolypoints exception occured : ", ex.toString());
            transferedCoordinates.clear();
        }
        return transferedCoordinates;
    }

    /**
     * Draws a polyline through the given coordinates.
     */
    public void drawRouteWithMyLatLng(GoogleMap googleMap, ArrayList localRoad) {
        logger.logLines("DrawRouteWithMyLatLng working.. Route LatLng size :", Integer.toString(localRoad.size()));
        PolylineOptions routeSubOptions = new PolylineOptions();
        // Styling is set inside the loop, so an empty list adds a polyline with the library's
        // default options and no points.
        for (int i = 0; i < localRoad.size(); i++) {
            routeSubOptions.color(Color.parseColor("#FF2900CD"));
            routeSubOptions.width(5.0F);
            routeSubOptions.visible(true);
            routeSubOptions.geodesic(true);
            routeSubOptions.add(new LatLng(((Coordinate) localRoad.get(i)).getLatitude(), ((Coordinate) localRoad.get(i)).getLongitude()));
        }
        googleMap.addPolyline(routeSubOptions);
    }

    /**
     * Fits the camera to the bounds gathered by drawRouteWithPolypoints and returns true, or logs
     * the error and returns false when the camera move throws.
     */
    public boolean zoomToRoute(GoogleMap googleMap) {
        try {
            // Zoom to the bounds collected while drawing the route
            zoomToBounds(googleMap, maxLongitude, maxLatitude, minLongitude, minLatitude);
            return true;
        } catch (Exception ex) {
            logger.logMessage("GoogleDirectionFuncs", "36-ZoomToRouteAfterDraw ", ex.toString());
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Great-circle (haversine) distance between two points in kilometres, with an earth radius of
     * 6371 km.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371; // radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // For example, two points one degree of latitude apart give dLat ≈ 0.017453 rad, a ≈
        // 7.615e-5, c ≈ 0.017453, and about 111.2 km.
        double c = 2 * Math.asin(Math.sqrt(a));
        return Radius * c;
    }

}
