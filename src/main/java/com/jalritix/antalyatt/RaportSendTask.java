/*
 * Posts a report, given as a JSON string in the first parameter, to the report endpoint under the
 * application's fallback base URL and reacts to the server's answer. The JSON reply must hold a
 * boolean Success and an integer Error. Error 1, 2 and 3 each show their own message, with 1 also
 * calling returnToLogin, while Error 0 with Success true shows the sent message and finishes the
 * activity. Any other answer, and any exception, shows the unknown-error message; message keeps
 * the text last shown, or is empty after a successful send.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;

import org.json.JSONObject;

class RaportSendTask extends AsyncTask<String, Void, Boolean> {
    final RaportActivity activity;
    String message = "";

    RaportSendTask(RaportActivity activity) {
        this.activity = activity;
    }

    protected Boolean sendRaport(String... params) {
        this.activity.helper.logLines(new String[]{"AsyncHttpRequestGET doInBackground running.."});
        String s = params[0];
        String str = ((MyApplication) this.activity.getApplicationContext()).getFallbackUrl() + "/api/Raport/Sendraport";
        // Starts as false and is overwritten by the server's Success before Error is examined.
        Boolean result = false;
        try {
            this.activity.helper.logLines(new String[]{"ReportActivity AsyncHttpRequest Sending request... GET URL: \n ", str});
            AppUtils appUtils = new AppUtils();
            org.apache.http.client.HttpClient httpClient = appUtils.createHttpClient();
            org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(str);
            org.apache.http.entity.StringEntity entity = new org.apache.http.entity.StringEntity(s, "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            httpPost.setEntity(entity);
            String responseStr = httpClient.execute(httpPost, new org.apache.http.impl.client.BasicResponseHandler(), ((MyApplication) this.activity.getApplicationContext()).getDataSource());
            this.activity.helper.logLines(new String[]{"ReportActivity AsyncHttpRequest POST Request Response: ", responseStr});
            JSONObject json = new JSONObject(responseStr);
            result = Boolean.valueOf(json.getBoolean("Success"));
            // getInt throws if Error is missing or not a number, which lands in the catch and
            // shows the unknown-error message even though Success was already read.
            int errorCode = json.getInt("Error");
            // Error codes are checked before Success, so Error 1, 2 or 3 returns whatever Success
            // the server sent, even true.
            if (errorCode == 1) {
                this.message = this.activity.getResources().getString(R.string.toast_raportcantnotloggedin);
                this.activity.helper.showMessage(this.activity, this.message);
                this.activity.returnToLogin();
                return result;
            }

            if (errorCode == 2) {
                this.message = this.activity.getResources().getString(R.string.toast_raportmaxmessage);
                this.activity.helper.showMessage(this.activity, this.message);
                return result;
            }

            if (errorCode == 3) {
                this.message = this.activity.getResources().getString(R.string.toast_raportyoumustwait);
                this.activity.helper.showMessage(this.activity, this.message);
                return result;
            }

            // Only this combination counts as sent; for example Error 0 with Success false, or
            // Error 4, falls through to the unknown-error message below.
            if ((errorCode == 0) && (result)) {
                this.message = "";
                this.activity.helper.showMessage(this.activity, this.activity.getResources().getString(R.string.toast_raportsent));
                this.activity.finish();
                result = true;
                return result;
            }

            this.message = this.activity.getResources().getString(R.string.toast_rapotunknownerror);
            this.activity.helper.showMessage(this.activity, this.message);
            return result;
        } catch (Exception e) {
            this.activity.helper.logLines(new String[]{"ReportActivity AsyncHttpRequest problem occured: ", e.toString()});
            this.activity.helper.logMessage("RaportActivity", "21-AsyncHttpRequest", e.toString());
            this.activity.helper.sendExceptionToAnalytics(this.activity, "LineInfoActivity AsyncHttpRequest Exception: " + e.toString());
            this.message = this.activity.getResources().getString(R.string.toast_rapotunknownerror);
            this.activity.helper.showMessage(this.activity, this.message);
            result = false;
            return result;
        }
    }

    protected Boolean doInBackground(String... params) {
        return sendRaport(params);
    }
}
