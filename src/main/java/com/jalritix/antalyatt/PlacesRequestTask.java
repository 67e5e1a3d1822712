/*
 * Fetches a places response over HTTP on a worker thread and returns it to RouteActivity on the UI
 * thread. doInBackground delegates to requestPlaces, which turns any failure into the marker
 * string "#FAILED". onPostExecute delegates to handlePlacesResponse. On failure that method
 * re-enables the location dialog's search button and hides its progress bar; otherwise it forwards
 * the body only for the GetWebServicePlaces type.
 */
package com.jalritix.antalyatt;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one GET off the UI thread. params[0] is the request type and params[1] the full URL. The
 * response and the request type come back together to onPostExecute.
 */
class PlacesRequestTask extends AsyncTask<String, Void, ArrayList> {

    final RouteActivity routeActivity;

    PlacesRequestTask(RouteActivity routeactivity) {
        super();
        routeActivity = routeactivity;
    }

    protected ArrayList requestPlaces(String... strings) {
        routeActivity.navigationHelper.logLines(new String[]{
            "AsyncHttpRequestGET doInBackground running.."
        });
        String requestType = strings[0];
        String url = strings[1];
        String response;
        try {
            routeActivity.navigationHelper.logLines(new String[]{
                "AsyncHttpRequestGET Sending request... GET URL: \n ", url
            });
            // BasicResponseHandler returns the body as a string and throws for a status of 300 or
            // above, so HTTP error statuses also end in the catch.
            response = new AppUtils().createHttpClient().execute(new HttpGet(url), new BasicResponseHandler(), ((MyApplication) routeActivity.getApplicationContext()).getDataSource());
            routeActivity.navigationHelper.logLines(new String[]{
                "AsyncHttpRequestGET Get Request Response: ", response
            });
        } catch (Exception exception) {
            // Every exception becomes the marker, so onPostExecute always receives a two-element
            // list.
            response = "#FAILED";
            routeActivity.navigationHelper.logLines(new String[]{
                "AsyncHttpRequestGET problem occured: ", exception.toString()
            });
            routeActivity.navigationHelper.logMessage("RouteActivity", "19-AsyncHttpRequestGET", exception.toString());
            routeActivity.navigationHelper.sendExceptionToAnalytics(routeActivity, (new StringBuilder()).append("RouteActivity AsyncHttpRequestGET Exception: ").append(exception.toString()).toString());
        }
        // The order is fixed: index 0 holds the response and index 1 the request type, which is
        // how handlePlacesResponse reads them.
        ArrayList result = new ArrayList();
        result.add(response);
        result.add(requestType);
        return result;
    }

    protected void handlePlacesResponse(ArrayList result) {
        String response = (String) result.get(0);
        String requestType = (String) result.get(1);
        if (response.equals("#FAILED")) {
            routeActivity.navigationHelper.logLines(new String[]{
                "Response has failed! : ", requestType
            });
            routeActivity.locationDialog.findViewById(R.id.btnLocationFinderSearch).setEnabled(true);
            routeActivity.locationDialog.findViewById(R.id.locfinder_progressbar).setVisibility(View.INVISIBLE);
            return;
        }
        // A successful response with any other request type is dropped without any feedback.
        if (requestType.equals("GetWebServicePlaces")) {
            routeActivity.onPlacesResponse(response);
        }
    }

    protected ArrayList doInBackground(String... params) {
        return requestPlaces(params);
    }

    protected void onPostExecute(ArrayList result) {
        handlePlacesResponse(result);
    }
}
