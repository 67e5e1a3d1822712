/*
 * Shows the banner ad once it loads, then moves a content view up so that the ad and the tab bar
 * do not cover it. The stored helper is never used here.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class AdLayoutListener    extends com.google.android.gms.ads.AdListener
{

    AdLayoutListener(AppUtils networkhelper, AdView adview, Activity activity, View view)
    {
        super();
        helper = networkhelper;
        myADView = adview;
        currentActivity = activity;
        marginView = view;
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        myADView.setVisibility(View.VISIBLE);
        int h = myADView.getHeight();
        int tabHeight = currentActivity.findViewById(R.id.tabbarLayout).getHeight();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)marginView.getLayoutParams();
        // The bottom margin is the ad height plus the tab bar height, so a 50 px ad and a 120 px
        // tab bar give a 170 px margin.
        marginParams.bottomMargin = h + tabHeight;
        // Setting the params again makes the view lay itself out with the new margin.
        marginView.setLayoutParams(marginParams);
    }

    final AdView myADView;
    final AppUtils helper;
    final Activity currentActivity;
    final View marginView;
}
