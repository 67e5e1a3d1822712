package com.jalritix.antalyatt;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help/About screen, opened from the options menu (action_about) and the line info help button.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
