/*
 * Posts a route, given as a JSON string, to a fixed route-adding endpoint on a background thread
 * and logs the outcome through the activity's logger. doInBackground hands its parameters to
 * submitRoute, which returns false on any exception and true once a response body has been read.
 * onPostExecute passes that flag to showResult on the UI thread, which only logs it.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;

class AutoRouteCompleterTask extends AsyncTask<String, Void, Boolean> {
    final DevAutoRouteCompleterActivity activity;
    String message = "";

    AutoRouteCompleterTask(DevAutoRouteCompleterActivity activity) {
        this.activity = activity;
    }

    protected Boolean submitRoute(String... params) {

        try {

            this.activity.logger.logLines(new String[]{"DEV AutoRouteCompleter ASYNC doInBackground running.."});
            // Only the first parameter is used; executing with no arguments throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into false.
            String routeStr = params[0];
            String url = "http://routes-test.example/AntalyaTT/api/AutoRouteAdder/Add";
            org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
            org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(url);
            org.apache.http.entity.StringEntity entity = new org.apache.http.entity.StringEntity(routeStr, "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            httpPost.setEntity(entity);
            // BasicResponseHandler returns the body as a string and throws for a status of 300 or
            // above, so a non-2xx reply also ends in the catch and yields false; the application's
            // data source is passed as the HttpContext.
            String responseStr = httpClient.execute(httpPost, new org.apache.http.impl.client.BasicResponseHandler(), ((MyApplication) this.activity.getApplicationContext()).getDataSource());
            this.activity.logger.logLines(new String[]{"DEV AutoRouteCompleter AsyncHttpRequest POST Request Response: ", responseStr});
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.logger.logLines(new String[]{"AsyncHttpRequest Exception: ", e.toString()});
            return false;
        }

        return true;
    }

    protected void showResult(Boolean result) {
        this.activity.logger.logLines(new String[]{"DEV AutoRouteCompleter ASYNC Result: ", Boolean.toString(result)});
    }

    protected Boolean doInBackground(String... params) {
        return submitRoute(params);
    }

    protected void onPostExecute(Boolean result) {
        showResult(result);
    }
}
