/*
 * Handles map taps while MapActivity is in dev mode. The tapped point becomes activity.location,
 * is reverse-geocoded to a street name, and gets a single extra marker. When routes are already
 * planned, a route is also drawn to it from the end of the last planned route. It writes
 * activity.location and activity.extraMarker and reads plannedRoutes, routeData, map and helper.
 * Any exception, including an empty geocoder result, is logged and shown as a message instead of
 * leaving the listener.
 */
package com.jalritix.antalyatt;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

class DevMapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener
{
    final MapActivity activity;
    final Geocoder geocoder;

    DevMapClickListener(MapActivity activity, Geocoder geocoder)
    {
        this.activity=activity;
        this.geocoder=geocoder;
    }

    @Override
    public void onMapClick(LatLng point)
    {
        try
        {
            // Outside dev mode a tap does nothing at all.
            if (activity.devMode)
            {
                activity.location=point;

                // Asks for at most one address, and get(0) below throws on an empty list, which
                // the catch turns into a logged message.
                List<Address> list = geocoder.getFromLocation(activity.location.latitude, activity.location.longitude, 1);
                Address address = list.get(0);
                String stationName = address.getThoroughfare();

                // Only one extraMarker is kept; the previous one goes through remove() before it is
                // replaced.
                if (activity.extraMarker!=null)
                {
                    activity.extraMarker.remove();
                }
                activity.extraMarker = activity.map.addMarker(new MarkerOptions().position(activity.location).title(stationName));
                activity.extraMarker.showInfoWindow();
                LatLng fromLocation;
                // With no planned routes the marker is placed but no route is drawn, so the tap
                // only marks a point.
                if (activity.plannedRoutes!=null && activity.plannedRoutes.size() > 0)
                {
                    // continue from the last sub point of the last route, or from the route itself
                    if (activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getPoints() != null
                        && activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getPoints().size() > 0)
                    {
                        // Starts from the final sub point of the final planned route; for example,
                        // if that route holds three points, the new segment starts at
                        // points.get(2).
                        fromLocation = new LatLng(activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getPoints().get(activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getPoints().size() - 1).getLatitude(), activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getPoints().get(activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getPoints().size() - 1).getLongitude());
                        activity.helper.logLines("Point From Adress: " + Double.toString(fromLocation.latitude) + "," + Double.toString(fromLocation.longitude));
                    }
                    else
                    {
                        fromLocation = new LatLng(activity.plannedRoutes.get(activity.plannedRoutes.size()-1).getLatitude(),
                                activity.plannedRoutes.get(activity.plannedRoutes.size()-1).getLongitude());
                        activity.helper.logLines("Route From Adress: " + Double.toString(fromLocation.latitude) + "," + Double.toString(fromLocation.longitude));
                    }

                    // Draws from that start to the tapped point under the street name, then
                    // redraws the markers so the new route shows.
                    activity.routeData.drawRouteFromTo(fromLocation, activity.location, activity.map, stationName);
                    activity.drawMarkers();
                }
            }
        }
        catch (Exception ex)
        {
            // The error is logged twice and also shown to the user.
            activity.helper.logLines("Dev Route Adding MapClick Exception : ", ex.toString());
            activity.helper.logMessage("MapActivity", "30-MapClick ",ex.toString());
            activity.helper.showMessage(activity, "MapActivity MapClick Exception: " + ex.toString());
        }
    }
}
