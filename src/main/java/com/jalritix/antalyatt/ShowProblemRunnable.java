package com.jalritix.antalyatt;

class ShowProblemRunnable
        implements Runnable {
    final LineInfoActivity activity;

    ShowProblemRunnable(LineInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // 0 is VISIBLE and 4 is INVISIBLE, so the progress bar keeps its space. This touches views
        // and must run on the UI thread.
        this.activity.findViewById(R.id.btnLineInfo_Problem).setVisibility(0);
        this.activity.findViewById(R.id.layoutlineinfo_progressbar).setVisibility(4);
    }
}
