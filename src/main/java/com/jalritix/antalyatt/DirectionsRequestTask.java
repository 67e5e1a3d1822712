/*
 * Fetches a route between two points from the Directions web service off the UI thread, then draws
 * it on the UI thread. doInBackground stores the raw JSON text in the response field.
 * onPostExecute parses the first route's overview polyline and saves it on the owning RouteDrawer.
 * It then clears the map, adds a destination marker, and redraws every stored encoded route plus
 * the new one. Failures in either step are logged through the owner's logger and otherwise
 * swallowed.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

class DirectionsRequestTask extends AsyncTask<String, Void, Boolean> {

    final LatLng origin;
    final LatLng dest;
    final GoogleMap map;
    final String title;
    /**
     * Stays empty when the request fails, so the JSON parse in onPostExecute throws and the map is
     * left unchanged.
     */
    String response = "";
    final RouteDrawer owner;
    DirectionsRequestTask(RouteDrawer owner,LatLng orig, LatLng dest, GoogleMap map, String destinationtitle) {
        this.owner=owner;
        this.origin =orig;
        this.dest =dest;
        this.map =map;
        this.title=destinationtitle;
    }

    @Override
    protected Boolean doInBackground(String[] params) {
        try {
            org.apache.http.impl.client.DefaultHttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
            // Origin and destination go in as "lat,lng" pairs built from the constructor values;
            // the params passed to execute are not read.
            org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet("https://maps.googleapis.com/maps/api/directions/json?origin="
                    + Double.toString(origin.latitude) + "," + Double.toString(origin.longitude) + "&destination="
                    + Double.toString(dest.latitude) + "," + Double.toString(dest.longitude) + "&key=" +"YOUR_API_KEY");
            org.apache.http.impl.client.BasicResponseHandler resHand = new org.apache.http.impl.client.BasicResponseHandler();
            // BasicResponseHandler returns the body as a string and throws for status codes of 300
            // or above, which ends up in the catch below.
            response = httpClient.execute(httpGet, resHand);
            return true;
        } catch (Exception e) {
            owner.logger.logMessage("GoogleDirectionFuncs", "32-FindAndDrawFromToRouteWithUsingDirectionsAPI ", e.toString() );
            owner.logger.logLines("FindAndDrawFromToRouteWithUsingDirectionsAPI request error:", e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        owner.logger.logLines("FindAndDrawFromToRouteWithUsingDirectionsAPI Request Success: ", result.toString());
        RouteMapHelper mHelper= new RouteMapHelper(owner.activity);
        try {
            JSONObject JObject = new JSONObject(response);
            JSONArray jRoutes = JObject.getJSONArray("routes");
            // Only the first route is used; an empty routes array throws here, before map.clear(),
            // so the current drawing survives.
            JSONObject rotJO=jRoutes.getJSONObject(0);
            JSONObject owPoint = rotJO.getJSONObject("overview_polyline");
            String owP=owPoint.getString("points");
            // Saved before any drawing, so the RouteDrawer keeps the latest polyline even if a
            // later drawing step throws.
            owner.overviewPolyline=owP;
            owner.logger.logLines("FindAndDrawFromToRouteWithUsingDirectionsAPI Request overviewpolyline:" + owP);
            // Clearing removes every marker and line, which is why the destination marker and all
            // stored routes are added again below.
            map.clear();

            GoogleMap route = map;
            Marker destinationMarker = route.addMarker(new MarkerOptions().position(dest).title(title));
            destinationMarker.showInfoWindow();

            // Each entry is cast to String, so encodedRoutes must hold only encoded polyline
            // strings.
            for(int z = 0;z<owner.encodedRoutes.size(); z++) {
                // Stored encoded routes are drawn in blue.
                mHelper.drawRouteWithPolypoints(route, ((String) owner.encodedRoutes.get(z)).getBytes(), null, false, "#FF2900CD");
            }

            // The requested route is drawn in red.
            mHelper.drawRouteWithPolypoints(route, owP.getBytes(),null,false, "#FFDF1C1C");
            
        } catch (Exception e) {
            e.printStackTrace();
            owner.logger.logMessage("GoogleDirectionFuncs", "33-FindAndDrawFromToRouteWithUsingDirectionsAPI ", e.toString() );
            owner.logger.logLines("FindAndDrawFromToRouteWithUsingDirectionsAPI OnPostExecute: ", e.toString());

        }
    }
}
