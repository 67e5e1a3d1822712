/*
 * Posts a JSON string of routes on a background thread to the app's fallback URL plus
 * /api/AutoRouteAdder/Add. It uses the HTTP client built by AppUtils and passes the app's data
 * source as the request context. The result is true when the request finishes without an exception
 * and false otherwise, and onPostExecute only logs that result.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;

class PostRoutesTask extends AsyncTask<String, Integer, Boolean>
{
    final SendRoutesClickListener owner;
    String message="";

    PostRoutesTask(SendRoutesClickListener owner)
    {
        this.owner=owner;
    }

    @Override
    protected Boolean doInBackground(String... sParams)
    {
        try
        {
            owner.activity.helper.logLines("DEV AutoRouteCompleter ASYNC doInBackground running..");

            // Only the first argument is used as the request body, and any further arguments are
            // ignored.
            String jsonData = sParams[0];

            String url = ((MyApplication)owner.activity.getApplicationContext()).getFallbackUrl() + "/api/AutoRouteAdder/Add";
            AppUtils utils = new AppUtils();
            org.apache.http.client.HttpClient httpClient = utils.createHttpClient();
            org.apache.http.client.methods.HttpPost httpRequestToPost = new org.apache.http.client.methods.HttpPost(url);
            org.apache.http.entity.StringEntity stringEntity = new org.apache.http.entity.StringEntity(jsonData, "UTF-8");
            stringEntity.setContentType("application/json; charset=UTF-8");
            httpRequestToPost.setEntity(stringEntity);

            // BasicResponseHandler returns the body as a string and throws for status codes of 300
            // or higher, so such replies reach the catch and give false.
            String response = httpClient.execute(httpRequestToPost, new org.apache.http.impl.client.BasicResponseHandler(), ((MyApplication)owner.activity.getApplicationContext()).getDataSource());
            owner.activity.helper.logLines("DEV AutoRouteCompleter AsyncHttpRequest POST Request Response: ", response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            owner.activity.helper.logLines("AsyncHttpRequest Exception: ", e.toString());
            owner.activity.helper.logMessage("MapActivity", "28-AsyncHttpRequest_doinBackground ",e.toString());
            owner.activity.helper.showMessage(owner.activity, "MapActivity AsyncHttpRequest doInBackground Exception: " + e.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        owner.activity.helper.logLines("DEV AutoRouteCompleter ASYNC Result: ", Boolean.toString(result));
    }
}
