/*
 * Asks the server for the session's login status and calls the activity's returnToLogin when the
 * answer is not a success. checkLogin runs in the background, builds the status URL from the
 * application's fallback base URL, sends it with a client made by AppUtils, and returns true only
 * when the JSON reply has Status equal to OK. Any failure, such as a network error, a non-2xx
 * status or a missing Status field, is logged and reported and yields false. handleLoginResult
 * then runs on the UI thread with that flag.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;

import org.json.JSONObject;

class CheckLoginTask extends AsyncTask<String, Void, Boolean> {
    final RaportActivity activity;
    String message = "";

    CheckLoginTask(RaportActivity activity) {
        this.activity = activity;
    }

    protected Boolean checkLogin(String... params) {
        this.activity.helper.logLines(new String[]{"AsyncHttpRequestGET doInBackground running.."});
        // Stays false unless the try returns, so every caught exception maps to a failed check.
        Boolean result = false;
        String str = ((MyApplication) this.activity.getApplicationContext()).getFallbackUrl() + "/api/Checks/LoginStatus";
        try {
            this.activity.helper.logLines(new String[]{"ReportActivity AsyncHttpRequest Sending request... GET URL: \n ", str});
            AppUtils appUtils = new AppUtils();
            org.apache.http.client.HttpClient httpClient = appUtils.createHttpClient();
            org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(str);
            String responseStr = httpClient.execute(httpGet, new org.apache.http.impl.client.BasicResponseHandler(), ((MyApplication) this.activity.getApplicationContext()).getDataSource());
            this.activity.helper.logLines(new String[]{"ReportActivity AsyncLoginCheck Request Response: ", responseStr});
            JSONObject jsonData = new JSONObject(responseStr);
            // equals is case-sensitive, so a Status of ok counts as a failure; an absent Status
            // key makes getString throw, which also ends in false.
            return jsonData.getString("Status").equals("OK");
        } catch (Exception e) {
            this.activity.helper.logLines(new String[]{"ReportActivity CheckLogin problem occured: ", e.toString()});
            this.activity.helper.logMessage("RaportActivity", "22-CheckLogin", e.toString());
            this.activity.helper.sendExceptionToAnalytics(this.activity, "LineInfoActivity CheckLogin problem  Exception: " + e.toString());
        }
        return result;
    }

    protected void handleLoginResult(Boolean success) {
        this.activity.helper.logLines(new String[]{"RaportActivity Async CheckLogin onPostExecute Success:", Boolean.toString(success.booleanValue())});
        // Both a logged-out answer and a failed request arrive here as false and lead to
        // returnToLogin.
        if (!success) {
            this.activity.returnToLogin();
        }
    }

    protected Boolean doInBackground(String... params) {
        return checkLogin(params);
    }

    protected void onPostExecute(Boolean success) {
        handleLoginResult(success);
    }
}
