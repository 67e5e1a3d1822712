/*
 * Starts a place search from the location dialog when its search button is pressed with non-empty
 * text. It clears the result list, shows the progress bar, stores the query as pendingQuery,
 * builds the request URL from placeInfoUrl, the URL-encoded query and the activity's language, and
 * disables the search button. The URL then goes to a PlacesRequestTask, and the keyboard is hidden
 * only when that task is started.
 */
package com.jalritix.antalyatt;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import java.net.URLEncoder;

class PlacesSearchClickListener implements View.OnClickListener {
    final RouteActivity activity;
    final ListView resultList;
    final EditText searchText;

    PlacesSearchClickListener(RouteActivity activity, ListView resultList, EditText searchText) {
        this.activity = activity;
        this.resultList = resultList;
        this.searchText = searchText;
    }

    public void onClick(View view) {
        // The length check reads the field from the dialog while the query comes from the
        // constructor's searchText; both must be the same field for this check to guard the query.
        if (((EditText) this.activity.locationDialog.findViewById(R.id.txtLocationFinderText)).length() > 0) {
            try {
                this.resultList.setAdapter(null);
                this.activity.locationDialog.findViewById(R.id.locfinder_txtnodata).setVisibility(View.INVISIBLE);
                this.activity.locationDialog.findViewById(R.id.locfinder_progressbar).setVisibility(View.VISIBLE);
                this.activity.pendingQuery = this.searchText.getText().toString();
                // URLEncoder with UTF-8 turns spaces into plus signs, so Old Town is sent as
                // Old+Town; language is appended unencoded.
                String str = this.activity.placeInfoUrl + URLEncoder.encode(this.activity.pendingQuery, "UTF-8") + "&Language=" + this.activity.language;
                this.activity.locationDialog.findViewById(R.id.btnLocationFinderSearch).setEnabled(false);
                // When checkClientTimeout returns true no request is sent, and the button stays
                // disabled with the progress bar visible.
                if (!this.activity.navigationHelper.checkClientTimeout(this.activity)) {
                    new PlacesRequestTask(activity).execute("GetWebServicePlaces", str);
                    ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.locationDialog.findViewById(R.id.txtLocationFinderText).getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.navigationHelper.logLines(new String[]{"RouteActivity Places Search exception: " + e});
                this.activity.navigationHelper.logMessage("RouteActivity", "16-PlacesSearch", e.toString());
                this.activity.navigationHelper.sendExceptionToAnalytics(this.activity, "RouteActivity PlacesSearch Exception: " + e.toString());
            }
        }
    }
}
