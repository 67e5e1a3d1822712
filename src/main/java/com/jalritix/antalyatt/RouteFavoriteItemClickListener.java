/*
 * Loads a saved favorite route when its row is tapped. The tapped FavoriteRoute's start and end
 * names and coordinates are copied into the activity's existing startPoint and endPoint, its id
 * becomes the application's current route id, and its waypoints are read from routeStore into
 * historyItems, which favoriteItems then shares. With waypoints, a RouteDataLoadTask is started
 * with the line route URL unless checkClientTimeout reports a timeout; without any,
 * planManualRoute is called directly.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.AdapterView;

import com.jalritix.antalyatt.model.FavoriteRoute;

class RouteFavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final RouteActivity activity;

    RouteFavoriteItemClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.navigationHelper.logLines(new String[]{"RouteActivity RouteFavorites List pressed:", Integer.toString(position), " Route Name:", ((FavoriteRoute) this.activity.listItems.get(position)).getRouteName()});
        // startPoint and endPoint must already exist and are changed in place, so another
        // reference to the same object, such as a findPoint committed by the location dialog, sees
        // the favorite's values.
        this.activity.startPoint.setDescription(((FavoriteRoute) this.activity.listItems.get(position)).getStartName());
        // The coordinates come boxed, so a null stored value throws NullPointerException on
        // doubleValue.
        this.activity.startPoint.setLatitude(((FavoriteRoute) this.activity.listItems.get(position)).getStartLatitude().doubleValue());
        this.activity.startPoint.setLongitude(((FavoriteRoute) this.activity.listItems.get(position)).getStartLongitude().doubleValue());
        this.activity.endPoint.setDescription(((FavoriteRoute) this.activity.listItems.get(position)).getEndName());
        this.activity.endPoint.setLatitude(((FavoriteRoute) this.activity.listItems.get(position)).getEndLatitude().doubleValue());
        this.activity.endPoint.setLongitude(((FavoriteRoute) this.activity.listItems.get(position)).getEndLongitude().doubleValue());
        ((MyApplication) this.activity.getApplicationContext()).setCurrentRouteId(((FavoriteRoute) this.activity.listItems.get(position)).getId());
        // listItems must hold a FavoriteRoute at each row position; the same id that becomes the
        // current route id keys the waypoint lookup.
        this.activity.historyItems = this.activity.routeStore.getRouteWaypoints(((FavoriteRoute) this.activity.listItems.get(position)).getId());
        this.activity.navigationHelper.logLines(new String[]{"dbprw size check:", Integer.toString(this.activity.historyItems.size())});
        // Both fields now refer to one list, so a change through either is seen through the other.
        this.activity.favoriteItems = this.activity.historyItems;
        if (this.activity.historyItems.size() > 0) {
            this.activity.navigationHelper.logLines(new String[]{"RouteActivity there is waypoints avaible so AsyncWebDefaultPrwRequests will be used"});
            // The URL ends at an empty LineId value; only this prefix is handed to the task.
            String url = ((MyApplication) this.activity.getApplicationContext()).getFallbackUrl() + "/api/LinesMapRoutes/GetLineMapRoute?LineId=";

            // On timeout the method returns before the closing log line and starts neither a
            // request nor a plan.
            if (this.activity.navigationHelper.checkClientTimeout(this.activity)) {
                return;
            }

            new RouteDataLoadTask(activity).execute("GetRoutesForFavorites", url);
        } else {
            this.activity.navigationHelper.logLines(new String[]{"RoueActivity there is no line waypoint so directly intent withoit using AsyncWebDefaultPrwRequests"});
            this.activity.planManualRoute();
        }
        // Logged on both branches, unless the timeout check returned above.
        this.activity.navigationHelper.logLines(new String[]{"RouteActivity AsyncWebDefaultPrwRequests is already working.. Route Favorite list button press function is end.."});
    }
}
