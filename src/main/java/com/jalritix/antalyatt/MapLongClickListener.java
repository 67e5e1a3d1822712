package com.jalritix.antalyatt;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Acts only in dev mode. Places one extra marker at the pressed point and appends a calculated leg
 * from the end of the last planned route.
 */
class MapLongClickListener implements com.google.android.gms.maps.f
{
    final MapActivity activity;
    final Geocoder geocoder;

    MapLongClickListener(MapActivity activity, Geocoder geocoder)
    {
        this.activity=activity;
        this.geocoder=geocoder;
    }

    @Override
    public void a(LatLng point)
    {
        try
        {
            if (activity.devMode)
            {
                // Set before geocoding, so it keeps the new point even if the lookup below fails.
                activity.location=point;

                // An empty result makes get(0) throw; the catch below then reports it, and no
                // marker is placed.
                List<Address> list = geocoder.getFromLocation(activity.location.a, activity.location.b, 1);
                Address address = list.get(0);
                String stationName = address.getThoroughfare();

                // Only one extraMarker is kept; the previous one goes through a() before it is
                // replaced.
                if (activity.extraMarker!=null)
                {
                    activity.extraMarker.a();
                }
                activity.extraMarker = activity.map.a(new MarkerOptions().a(activity.location).a(stationName));
                activity.extraMarker.b();
                LatLng fromLocation;
                // With no planned routes the marker is still placed, but no leg is calculated
                // because there is no start point.
                if (activity.plannedRoutes!=null && activity.plannedRoutes.size() > 0)
                {
                    // continue from the last sub point of the last route, or from the route itself
                    if (activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getSubRoutePoints() != null
                        && activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getSubRoutePoints().size() > 0)
                    {
                        fromLocation = new LatLng(activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getSubRoutePoints().get(activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getSubRoutePoints().size() - 1).getLat(), activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getSubRoutePoints().get(activity.plannedRoutes.get(activity.plannedRoutes.size() - 1).getSubRoutePoints().size() - 1).getLng());
                        activity.helper.logLines("Point From Adress: " + Double.toString(fromLocation.a) + "," + Double.toString(fromLocation.b));
                    }
                    else
                    {
                        fromLocation = new LatLng(activity.plannedRoutes.get(activity.plannedRoutes.size()-1).getLat(),
                                activity.plannedRoutes.get(activity.plannedRoutes.size()-1).getLng());
                        activity.helper.logLines("Route From Adress: " + Double.toString(fromLocation.a) + "," + Double.toString(fromLocation.b));
                    }

                    // stationName comes from getThoroughfare and can be null.
                    activity.routeData.addCalculatedRoute(fromLocation, activity.location, activity.map, stationName);
                    activity.drawMarkers();
                }
            }
        }
        catch (Exception ex)
        {
            // Geocoder I/O errors land here too and are logged and shown to the user.
            activity.helper.logLines("Dev Route Adding MapClick Exception : ", ex.toString());
            activity.helper.logMessage("MapActivity", "30-MapClick ",ex.toString());
            activity.helper.showMessage(activity, "MapActivity MapClick Exception: " + ex.toString());
        }
    }
}
