package com.jalritix.antalyatt;

import android.os.AsyncTask;

/**
 * Posts one JSON string as UTF-8 application/json to the server URL plus /api/AutoRouteAdder/Add.
 */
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

            // Only the first parameter is read; execute must be given at least one string.
            String jsonData = sParams[0];

            String url = ((MyApplication)owner.activity.getApplicationContext()).getServerUrl() + "/api/AutoRouteAdder/Add";
            AppUtils utils = new AppUtils();
            a.a.a.b.g httpClient = utils.createHttpClient();
            a.a.a.b.a.g httpRequestToPost = new a.a.a.b.a.g(url);
            a.a.a.e.g stringEntity = new a.a.a.e.g(jsonData, "UTF-8");
            stringEntity.a("application/json; charset=UTF-8");
            httpRequestToPost.a(stringEntity);

            String response = (String) httpClient.execute(httpRequestToPost, new a.a.a.f.b.f(), ((MyApplication)owner.activity.getApplicationContext()).getHttpContext());
            // The response is only logged, and the result does not depend on its content.
            owner.activity.helper.logLines("DEV AutoRouteCompleter AsyncHttpRequest POST Request Response: ", response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            owner.activity.helper.logLines("AsyncHttpRequest Exception: ", e.toString());
            owner.activity.helper.logMessage("MapActivity", "28-AsyncHttpRequest_doinBackground ",e.toString());
            owner.activity.helper.showMessage(owner.activity, "MapActivity AsyncHttpRequest doInBackground Exception: " + e.toString());
            // Any exception, from building the request or from sending it, yields false.
            // onPostExecute only logs the result.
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
