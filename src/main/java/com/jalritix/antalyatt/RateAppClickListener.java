/*
 * Sends the user to the app's store page through a market: URI built from the package name.
 * AppLoginCount is recorded as 14 in AppPreferences first, and the activity finishes whatever
 * happens.
 */
package com.jalritix.antalyatt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

class RateAppClickListener implements View.OnClickListener {
    final LineSearchActivity activity;

    RateAppClickListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Make a Uri from an intent string. Use the result to create an Intent.
        Uri appStoreUri = Uri.parse("market://details?id=" + activity.context.getPackageName());
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, appStoreUri);

        try {

            SharedPreferences mPrefs = activity.getSharedPreferences(
                    "AppPreferences", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            // Written before the launch, so the count is stored even when starting the store
            // fails; commit() writes synchronously.
            mEditor.putInt("AppLoginCount", 14);
            mEditor.commit();

            activity.startActivity(appStoreIntent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.logger.logLines(new String[]{"RateApp Exception" + e.toString()});
            activity.logger.logMessage("LineInfoActivity", "??-RateApp", e.toString());
            activity.logger.sendExceptionToAnalytics(activity, "LineSearchActivity RateApp Exception: " + e.toString());
        }

        // Runs after the try, so the screen closes on success and on failure alike.
        activity.finish();
    }

}
