/*
 * Runs a start-to-end coordinate search for lines on a background thread and applies the result to
 * LineSearchActivity. requestSearch builds a GET URL from the four coordinates and the
 * application's fallback base URL, and returns the body or "#FAILED". showSearchResult then, on
 * the main thread, maps the returned line ids onto the activity's loaded lines and shows them. The
 * dialog closes only after a found result loads; on failure or no match it stays open with its
 * progress bar hidden.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;
import android.view.View;

import com.jalritix.antalyatt.model.LineData;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

///////////////////////////////////////////////////////////////////
// SearchCoordinateTask class
// ActivityHolder = LineSearchActivity
///////////////////////////////////////////////////////////////////

class SearchCoordinateTask extends AsyncTask
{
    final LineSearchActivity activity;
      SearchCoordinateTask (LineSearchActivity activity) {
        super();
        this.activity = activity;
    }
    // ==========================================================================
    // AsyncHttpRequestSearchCoordinateTask starts working:
    // ==========================================================================
    // Build the URL and send the request:
    protected String requestSearch(Double... locations) {

        activity.logger.logLines(new String[]{"MyLog", "AsyncHttpRequestGET doInBackground running.."});

        // The array order is start latitude, start longitude, end latitude, end longitude.
        double pAlat = locations[0];
        double pAlong = locations[1];
        double pBlat = locations[2];
        double pBlong = locations[3];

        String coordinatesearch;

        // The fallback URL is the base that MainRequestTask stores during its first check.
        String baseUrl = ((MyApplication) activity.getApplicationContext()).getFallbackUrl();

            String method = "/api/Lines/SearchWithCoordinate";
            String requestURL = "";
            // Example: start 36.9, 30.7 and end 36.88, 30.71 give
            // "?StartLat=36.9&StartLng=30.7&EndLat=36.88&EndLng=30.71". URLEncoder leaves digits,
            // '.', '-' and 'E' unchanged, so the values pass through as Double.toString writes
            // them.
            coordinatesearch = "?StartLat=" + URLEncoder.encode(Double.toString(pAlat)) + "&StartLng=" + URLEncoder.encode(Double.toString(pAlong)) + "&EndLat=" + URLEncoder.encode(Double.toString(pBlat)) + "&EndLng=" + URLEncoder.encode(Double.toString(pBlong));
            requestURL=baseUrl.concat(method.concat(coordinatesearch));


        //add requested Url:
        String requestUrl = requestURL;

        String getResponse = "#FAILED";

        try {
            activity.logger.logLines(new String[]{"AsyncHttpRequestSearchCoordinate Sending request... GET URL: \n ", requestUrl});
            HttpGet task = new HttpGet(requestUrl);

            // BasicResponseHandler throws for status codes of 300 and above, so those, like
            // network errors, end in the catch below.
            getResponse = new AppUtils().createHttpClient().execute(task, new BasicResponseHandler(), ((MyApplication) activity.getApplicationContext()).getDataSource());
            activity.logger.logLines(new String[]{"AsyncHttpRequestSearchCoordinate Get Request Response: ", getResponse});
        }
        catch(Exception e) {
            activity.logger.logLines(new String[]{"AsyncHttpRequestSearchCoordinate problem occured: ", e.toString()});
            getResponse="#FAILED";
            activity.logger.logMessage("LineInfoActivity", "??-AsyncHttpRequestSearchCoordinate", e.toString());
            activity.logger.sendExceptionToAnalytics(activity,"LineSearchActivity AsyncHttpRequestSearchCoordinate  Exception: " + e.toString());
        }

        return getResponse;
    }

    protected void showSearchResult(String getResponse) {

        // Nothing is applied if the dialog was closed while the request ran.
        if(activity.mapDialog.isShowing()) {

            if (getResponse.equals("#FAILED")) {
                View progressLayout = activity.mapDialog.findViewById(R.id.progressbar_searchlocation);
                progressLayout.setVisibility(View.INVISIBLE);
                activity.logger.showMessage(activity, activity.context.getString(R.string.toast_anerroroccured));
            } else {

                try {

                    JSONObject coordinateSearchResponse = new JSONObject(getResponse);

                    if (coordinateSearchResponse.getString("Status").equals("FOUND")) {
                        activity.locationChosen=true;

                        ArrayList<LineData> tempLines = new ArrayList<LineData>();

                        // Lines holds integer line ids, which are matched against the ids of lines
                        // already loaded in the activity.
                        int foundLineCount = coordinateSearchResponse.getJSONArray("Lines").length();

                        for(int i=0;i<foundLineCount;i++)
                        {
                            for(int j=0;j<activity.lines.size();j++)
                            {
                                if (coordinateSearchResponse.getJSONArray("Lines").getInt(i)==((LineData) activity.lines.get(j)).getId()){
                                    tempLines.add((LineData) activity.lines.get(j)); break;}
                            }
                        }
                        //clean last search data from all whole lines array list:
                        for(int k=0;k<activity.lines.size();k++)
                        {
                            ((LineData) activity.lines.get(k)).setMatchedText("");
                        }
                        // Matched text is cleared on every loaded line before loading, so the list
                        // rows show only the line detail after a coordinate search.
                        activity.loadLines(tempLines);
                    } else {
                        activity.logger.showMessage(activity, activity.context.getString(R.string.toast_nolinefound));
                        View progressLayout = activity.mapDialog.findViewById(R.id.progressbar_searchlocation);
                        progressLayout.setVisibility(View.INVISIBLE);
                        // Returns before the dismissal below, leaving the dialog open for another
                        // choice of points.
                        return;
                    }
                } catch (Exception e) {e.printStackTrace();
                    activity.logger.logLines(new String[]{"AsyncHttpRequestSearchCoordinate PostExecute exception:",e.toString()});
                    activity.logger.logMessage("LineInfoActivity", "??-AsyncHttpRequestSearchCoordinate-POSTexecute", e.toString());
                    activity.logger.sendExceptionToAnalytics(activity,"LineSearchActivity AsyncHttpRequestSearchCoordinate PostExecute  Exception: " + e.toString());
                    activity.mapDialog.findViewById(R.id.progressbar_searchlocation).setVisibility(View.INVISIBLE);
                    activity.logger.showMessage(activity, activity.context.getString(R.string.toast_anerroroccured));
                    return;
                }

                // Marks the map search as active and disables text search while these results are
                // shown.
                activity.findViewById(R.id.btn_searchSetOnMap).setSelected(true);
                activity.findViewById(R.id.txtSearchLines).setEnabled(false);
                activity.mapDialog.dismiss();

            }
        }

    }

    // ==========================================================================
    // AsyncHttpRequestSearchCoordinate task handler area:
    // ==========================================================================
    protected Object doInBackground(Object... locations) {
        // The cast succeeds only when execute was given a Double[]; a plain Object[] would throw
        // ClassCastException.
        return requestSearch((Double[])locations);
    }

    protected void onPostExecute(Object getResponse) {
        showSearchResult((String)getResponse);
    }

}
