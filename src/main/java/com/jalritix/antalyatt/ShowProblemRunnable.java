package com.jalritix.antalyatt;

import android.view.View;

class ShowProblemRunnable
        implements Runnable {
    final LineInfoActivity activity;

    ShowProblemRunnable(LineInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // INVISIBLE keeps the progress bar's space. This touches views and must run on the UI
        // thread.
        this.activity.findViewById(R.id.btnLineInfo_Problem).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.layoutlineinfo_progressbar).setVisibility(View.INVISIBLE);
    }
}
