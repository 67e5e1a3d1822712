/*
 * Runs an HTTP GET off the main thread for LineInfoActivity and hands the result back. The caller
 * executes the task with a request key and a URL. doInBackground passes them to fetchRoute, which
 * returns a two-item list: the response body or "#FAILED", then the key. onPostExecute passes that
 * list to handleResponse on the UI thread. Only a successful response under the key "RouteGet"
 * reaches activity.onDataReceived; failures are logged.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;

import java.util.ArrayList;

class RouteFetchTask extends AsyncTask<String, String, ArrayList<String>> {

    final LineInfoActivity activity;

    RouteFetchTask(LineInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Needs at least two args, the key first and the URL second; fewer throws before the try is
     * reached.
     */
    protected ArrayList<String> fetchRoute(String... args) {
        activity.logger.logLines("MyLog", "AsyncHttpRequestGET doInBackground running..");
        String key = args[0]; // this key represents the type of request  (to be sent)
        String url = args[1];
        String result; // service-provider response
        try {

            activity.logger.logLines("AsyncHttpRequestGET Sending request... GET URL: \n ", url);
            // BasicResponseHandler returns the body only for status codes below 300 and throws
            // otherwise, so a 404 ends in the catch as "#FAILED".
            result = new AppUtils().createHttpClient().execute(new org.apache.http.client.methods.HttpGet(url), new org.apache.http.impl.client.BasicResponseHandler(), ((MyApplication) activity.getApplicationContext()).getDataSource());
            activity.logger.logLines("HttpRequestGET Get Request Response: ", result);
        } catch (Exception e) {
            activity.logger.logLines("AsyncHttpRequestGET problem occured: ", e.toString());
            result = "#FAILED";
            activity.logger.logMessage("LineInfoActivity", "13-AsyncHttpRequestGET", e.toString());
            activity.logger.sendExceptionToAnalytics(activity, "LineInfoActivity AsyncHttpRequestGET  Exception: " + e.toString());

        }

        // handleResponse reads index 0 as the body and index 1 as the key, so this order must
        // stay.
        ArrayList<String> resultOfRequest = new ArrayList<>();
        resultOfRequest.add(result);
        resultOfRequest.add(key);

        return resultOfRequest; // returning results for the calling method's use
    }

    protected void handleResponse(ArrayList<String> result) {
        String stringresponse = result.get(0);
        String key = result.get(1);

        if (key.equals("RouteGet")) {
            if (!stringresponse.equals("#FAILED")) {
                activity.onDataReceived(stringresponse);
            } else {
                activity.logger.logLines("Response has failed! : ", key);
                return;
            }
        }
        // A failed "RouteGet" has already returned above, so this logs only failures under other
        // keys.
        if (stringresponse.equals("#FAILED")) {
            activity.logger.logLines("Response has failed! : ", key);
        }
    }

    @Override
    protected ArrayList<String> doInBackground(String... args) {
        return fetchRoute(args);
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        handleResponse(result);
    }
}
