/*
 * Builds a JSON payload from every planned route in MapActivity and hands it to PostRoutesTask for
 * upload. The top-level object holds a password field and a Routes array. Each route carries its
 * line id, coordinates, estimated station name, auto-process type, default flag and a
 * SubRoutePoints array of its points. Numbers and booleans are all written as strings, not JSON
 * numbers or booleans. A JSONException stops the upload and is logged and shown instead.
 */
package com.jalritix.antalyatt;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendRoutesClickListener implements View.OnClickListener
{
    final MapActivity activity;

    SendRoutesClickListener(MapActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            JSONObject jsonObjectSend = new JSONObject();
            JSONArray jsonArrayRoutes = new JSONArray();
            jsonObjectSend.put("Password", "YOUR_SEND_PASSWORD");

            // The array is attached before it is filled; org.json keeps the reference, so the
            // routes added in the loop still appear in the output.
            jsonObjectSend.put("Routes", jsonArrayRoutes);

            for (int i = 0; i < activity.plannedRoutes.size(); i++)
            {
                JSONArray jsonArraySubRoutePoints = new JSONArray();

                JSONObject postParamsRoute = new JSONObject();
                postParamsRoute.put("LineID", Integer.toString(activity.plannedRoutes.get(i).getLineId()));
                postParamsRoute.put("Lat", Double.toString(activity.plannedRoutes.get(i).getLatitude()));
                postParamsRoute.put("Lng", Double.toString(activity.plannedRoutes.get(i).getLongitude()));
                postParamsRoute.put("EstimatedStationName", activity.plannedRoutes.get(i).getEstimatedStationName());
                activity.helper.logLines("Json sending: EstimatedStationName: ", activity.plannedRoutes.get(i).getEstimatedStationName(), "i: ", Integer.toString(i));
                postParamsRoute.put("AutoProcessType", Integer.toString(activity.plannedRoutes.get(i).getAutoProcessType()));
                postParamsRoute.put("DefaultRoutePoint", Boolean.toString(activity.plannedRoutes.get(i).isDefaultRoutePoint()));
                // Likewise, SubRoutePoints is attached while empty and filled by the inner loop
                // below.
                postParamsRoute.put("SubRoutePoints", jsonArraySubRoutePoints);
                jsonArrayRoutes.put(postParamsRoute);

                // The points keep their order from getPoints(), and each carries its own default
                // flag.
                for (int j = 0; j < activity.plannedRoutes.get(i).getPoints().size(); j++)
                {
                    JSONObject jsonObjectSubRoutePoint = new JSONObject();
                    jsonObjectSubRoutePoint.put("Lat", Double.toString(activity.plannedRoutes.get(i).getPoints().get(j).getLatitude()));
                    jsonObjectSubRoutePoint.put("Lng", Double.toString(activity.plannedRoutes.get(i).getPoints().get(j).getLongitude()));
                    jsonObjectSubRoutePoint.put("DefaultRoutePoint", Boolean.toString(activity.plannedRoutes.get(i).getPoints().get(j).isDefault()));
                    jsonArraySubRoutePoints.put(jsonObjectSubRoutePoint);
                    activity.helper.logLines("xx=" + Double.toString(activity.plannedRoutes.get(i).getPoints().get(j).getLatitude()));
                }
            }

            // This log prints only the Routes array, not the full payload with the password.
            activity.helper.logLines("Request will send with parameters, JsonData=" + jsonArrayRoutes.toString());
            // The task keeps this listener so that it can reach the activity's helper and
            // application context.
            PostRoutesTask task = new PostRoutesTask(this);
            task.execute(jsonObjectSend.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            activity.helper.logMessage("MapActivity", "29-AsyncHttpRequest ",e.toString());
            activity.helper.showMessage(activity, "MapActivity AsyncHttpRequest Exception: " + e.toString());
        }
    }
}
