package com.jalritix.antalyatt;

import android.view.View;

// =====================================================================
// OnClick Listener of Map Dialog Search Lines button:
// Run SearchCoordinate Class:
// =====================================================================

class SearchLinesClickListener implements View.OnClickListener {
    final LineSearchActivity activity;

    SearchLinesClickListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        View progressLayout = activity.mapDialog.findViewById(R.id.progressbar_searchlocation);
        progressLayout.setVisibility(View.VISIBLE);

        Boolean showAlert = activity.logger.checkClientTimeout(activity);

        if (showAlert==false) {
            Double pAlat= activity.pointALat;
            Double pAlong = activity.pointALng;
            Double pBlat = activity.pointBLat;
            Double pBlong = activity.pointBLng;
            // Passed as a Double[] so that doInBackground can cast its parameters back to Double[]
            new SearchCoordinateTask(activity).execute(new Double[]{pAlat, pAlong, pBlat, pBlong});
        }
    }
}
