/*
 * Performs the app's startup HTTP requests off the main thread and routes each result to
 * MainActivity. The FirstCheck task picks its server from state kept on the activity (retryCount,
 * alternativeIndex, alternativeUrls), stores that base as the application's fallback URL, and
 * POSTs a JSON body to it. Every other task sends a plain GET. Each run yields a two-item list of
 * the response text, or "#FAILED", and the task name. handleResponse uses that list to call the
 * matching MainActivity handler, or to show an error and call retryConnection.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

///////////////////////////////////////////////////////////////////
// MainRequestTask receives ARRAY PARAMS:
// Must be this sequence: url-taskName-params
// If request task have got no parameter than url-taskName
// The handler function depens on task name.
//
///////////////////////////////////////////////////////////////////

class MainRequestTask extends AsyncTask<String, Void, ArrayList<String>>
{

    /**
     * Shared with the activity: the retry counters and the alternatives array live on it and
     * persist across task runs.
     */
    final MainActivity activity;

    MainRequestTask (MainActivity activity) {
        super();
        this.activity = activity;
    }

    // ==========================================================================
    // AsyncHttpRequestGETTask starts working:
    // ==========================================================================
    // Build the URL and send the request:
    protected ArrayList requestInBackground(String... parameters) {
        // ==========================================================================
        activity.logger.logLines(new String[]{"MyLog", "AsyncHttpRequestGET doInBackground running.."});
        // ==========================================================================
        // Creating Local Variables
        String getResponse = "#FAILED";
        // ==========================================================================
        // Take excuted method parameters:
        String requestURL = parameters[0];
        // At least two parameters are required, and this read is outside the try, so a missing
        // task name is not turned into "#FAILED".
        String taskName = parameters[1];
        // ==========================================================================

        try{
            // ==========================================================================
            String baseUrl;
            // ==========================================================================
            if (taskName.equals("FirstCheck")){          // Task of home activity is the first check:
                activity.logger.logLines("AsyncHttpRequestGET FirstCheckMainURLRetry:",Integer.toString(activity.retryCount+1) ," FirstCheckAlternativsRetry:",Integer.toString(activity.alternativeIndex));
                // Every fourth retry of the main URL loads the base URL and its alternatives from the source list:
                if (activity.alternativeIndex<0)
                {
                    // Counted only while no alternatives are in use, so cycling through
                    // alternatives does not advance the every-fourth schedule.
                    activity.retryCount++;

                    // Example: counts 1, 2 and 3 leave remainders 1 to 3 and use the default base
                    // URL. Count 4 leaves 0 and fetches the sources list, as do 8, 12 and so on.
                    int retryUseAlternatives = activity.retryCount%4;
                    if(retryUseAlternatives==0)
                    {
                        // =============================
                        String getResponseAlternatives = new AppUtils().createHttpClient().execute(new HttpGet("https://sources.example/apps/antalyatt/sourcesapi/antalyattsources.json"), new BasicResponseHandler());
                        activity.logger.logLines("AsyncHttpRequestGET Looking at alternatives FirstCheckMainURLRetry:",Integer.toString(activity.retryCount)," Alternatives Response: ",getResponseAlternatives);
                        // The sources JSON must hold a BaseURL string and an Alternatives array. A
                        // missing key or a failed fetch throws into the catch, which leaves
                        // alternativeIndex unchanged, so later calls keep counting.
                        JSONObject alternativeResponse = new JSONObject(getResponseAlternatives);
                        baseUrl = alternativeResponse.getString("BaseURL");
                        activity.alternativeUrls = alternativeResponse.getJSONArray("Alternatives");
                        int alternativeCount = activity.alternativeUrls.length();

                        ((MyApplication) activity.getApplicationContext()).setFallbackUrl(baseUrl);
                        // The passed-in URL is replaced on every FirstCheck path; only the base
                        // varies, and the path is always /api/Checks/FirstCheck.
                        requestURL = ((MyApplication) activity.getApplicationContext()).getFallbackUrl() + "/api/Checks/FirstCheck";

                        // Index 0 makes the next FirstCheck take the first alternative instead of
                        // counting again.
                        activity.alternativeIndex=0;
                        // =============================
                        activity.logger.logLines("AsyncHttpRequestGET Alternatives BASE URL has set successfully alternative count: ",Integer.toString(alternativeCount)," - Baseurl: ",baseUrl);
                    }
                    else {
                        // Stays in default mode, so the next call counts again.
                        activity.alternativeIndex=-1;
                        baseUrl = ((MyApplication) activity.getApplicationContext()).getBaseUrl();
                        ((MyApplication) activity.getApplicationContext()).setFallbackUrl(baseUrl);
                        requestURL = ((MyApplication) activity.getApplicationContext()).getFallbackUrl() + "/api/Checks/FirstCheck";
                        activity.logger.logLines(new String[]{"AsyncHttpRequestGET Default first check URL will be used: " + requestURL});
                    }
                }
                else
                {
                    // =============================================
                    activity.logger.logLines(new String[]{"AsyncHttpRequestGET Alternatives looking"});

                    // an source will be set the base url from alternatisves:

                    if(activity.alternativeUrls!=null) {if ((activity.alternativeUrls.length() > 0) && (activity.alternativeIndex < activity.alternativeUrls.length())) {
                        // Walks the alternatives one per call. Example: with two alternatives, the
                        // calls after the sources fetch use entries 0 and 1. The third call finds
                        // index 2 not below 2 and falls back to the default base.
                        baseUrl = activity.alternativeUrls.getString(activity.alternativeIndex);
                        ((MyApplication) activity.getApplicationContext()).setFallbackUrl(baseUrl);
                        requestURL = ((MyApplication) activity.getApplicationContext()).getFallbackUrl() + "/api/Checks/FirstCheck";
                        activity.alternativeIndex++;
                        activity.logger.logLines(new String[]{"AsyncHttpRequestGET Alternative url use successfully:(" + Integer.toString(activity.alternativeIndex - 1) + ") URL: " + requestURL});
                    }
                    else {
                            // All alternatives have been tried, so the task resets to default mode
                            // and the next call resumes counting.
                            activity.alternativeIndex=-1;
                            baseUrl = ((MyApplication) activity.getApplicationContext()).getBaseUrl();
                            ((MyApplication) activity.getApplicationContext()).setFallbackUrl(baseUrl);
                            requestURL = ((MyApplication) activity.getApplicationContext()).getFallbackUrl() + "/api/Checks/FirstCheck";
                            activity.logger.logLines(new String[]{"AsyncHttpRequestGET Default first check URL will be used: " + requestURL});
                        }
                    }else{
                        // With no alternatives array on the activity, the default base URL is used
                        // and default mode resumes.
                        activity.alternativeIndex=-1;
                        baseUrl = ((MyApplication) activity.getApplicationContext()).getBaseUrl();
                        ((MyApplication) activity.getApplicationContext()).setFallbackUrl(baseUrl);
                        requestURL = ((MyApplication) activity.getApplicationContext()).getFallbackUrl() + "/api/Checks/FirstCheck";
                        activity.logger.logLines(new String[]{"AsyncHttpRequestGET Default first check URL will be used: " + requestURL});
                    }

                }

                // FirstCheck needs a third parameter holding the JSON body; without it this read
                // throws and the run returns "#FAILED".
                String jsonParams = parameters[2];

                activity.logger.logLines(new String[]{"AsyncHttpRequestGET Sending request first check... POST URL: \n ", requestURL});
                activity.logger.logLines(new String[]{"AsyncHttpRequestGET JSONparams: " + jsonParams});

                HttpClient httpClient = new AppUtils().createHttpClient();
                HttpPost request = new HttpPost(requestURL);
                // The body is sent as UTF-8 JSON, and the content type says so.
                StringEntity params =new StringEntity(jsonParams, HTTP.UTF_8);
                params.setContentType("application/json; charset=UTF-8");
                request.setEntity(params);

                // BasicResponseHandler returns the body for status codes below 300 and throws
                // otherwise, which lands in the catch.
                getResponse = httpClient.execute(request, new BasicResponseHandler(), ((MyApplication) activity.getApplicationContext()).getDataSource());

            }
            else {              // Other request tasks will take only request url. parameter 0; task name: parameter 1:
                // I am running an HTTP get request:

                activity.logger.logLines(new String[]{"AsyncHttpRequestGET Sending request... GET URL: \n ", requestURL});
                // ==========================================================================
                // Sending get request to api and get response:
                HttpGet task = new HttpGet(requestURL);
                getResponse = new AppUtils().createHttpClient().execute(task, new BasicResponseHandler(), ((MyApplication) activity.getApplicationContext()).getDataSource());
                activity.logger.logLines(new String[]{"AsyncHttpRequestGET Get Request Response: ", getResponse});
            }
        }
        catch(Exception e) {
            // Any failure here, whether from the sources fetch, JSON parsing or either request, is
            // logged, recorded and sent to analytics, and the response becomes "#FAILED".
            activity.logger.logLines("AsyncHttpRequestGET ",taskName," problem occured: ",e.toString());
            getResponse = "#FAILED";
            activity.logger.logMessage("MainActivity", "1-AsyncHttpRequestGET", taskName+"> "+e.toString());
            activity.logger.sendExceptionToAnalytics(activity,"MainActivity AsyncHttpRequestGET Get Request Exception: " + taskName+"> "+e.toString());
        }
        // Order matters: handleResponse reads the response at index 0 and the task name at index
        // 1.
        ArrayList<String> taskRequest = new ArrayList<String>();
        taskRequest.add(getResponse);taskRequest.add(taskName);
        return taskRequest;
    }

    // ==========================================================================
    // HANDLING RESPONSE:
    // ==========================================================================
    protected void handleResponse (ArrayList<String>request) {

        // Runs on the main thread through onPostExecute, so it can update the loading text.
        String getResponse = request.get(0); String taskName = request.get(1);

        // FirstCheck and LinesAll each have their own failure text and success handler. Both
        // return early on failure, so retryConnection is called only once.
        if ( taskName.equals("FirstCheck") ) {
        if ( getResponse.equals("#FAILED") ) {
            activity.logger.logLines(new String[]{"Response has failed! : ", taskName});
            TextView txtHomepageLoading = (TextView) activity.findViewById(R.id.txtHomepageLoading);
            txtHomepageLoading.setText(activity.getResources().getString(R.string.mainactivity_cannotconnectedserver));
            activity.retryConnection();
            return;
        } else { activity.handleFirstCheckResponse(getResponse);
            }
        }else if ( taskName.equals("LinesAll")) {
            if ( getResponse.equals("#FAILED") ) {
                activity.logger.logLines(new String[]{"Response has failed! : ", taskName});
                TextView txtHomepageLoading = (TextView) activity.findViewById(R.id.txtHomepageLoading);
                txtHomepageLoading.setText(activity.getResources().getString(R.string.mainactivity_cannotloadmap));
                activity.retryConnection();
                return;
            }else {
                activity.handleLinesAllResponse(getResponse);
            }
        }

        // Successful FirstCheck and LinesAll responses reach this check and do not match it. For
        // any other task name, a failure shows the cannot-connect text and retries, while a
        // success gets no further handling here.
        if (getResponse.equals("#FAILED")) {
            activity.logger.logLines(new String[]{"Response has failed! : ", taskName});
            TextView txtHomepageLoading = (TextView) activity.findViewById(R.id.txtHomepageLoading);
            txtHomepageLoading.setText(activity.getResources().getString(R.string.mainactivity_cannotconnectedserver));
            activity.retryConnection();
        }
   }
    // ==========================================================================
    // AsyncHttpRequestGETTask task handler area:
    // ==========================================================================
    protected ArrayList<String> doInBackground(String... parameters) {
        // Delegates to requestInBackground on the worker thread; onPostExecute passes the
        // resulting list to handleResponse on the main thread.
        return requestInBackground(parameters);
    }
    protected void onPostExecute(ArrayList<String> getResponse) {
        handleResponse(getResponse);
    }
}
