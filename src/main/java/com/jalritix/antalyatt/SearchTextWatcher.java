/*
 * Reruns LineSearchActivity's line filter on every text change of the field it watches.
 */
package com.jalritix.antalyatt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the loaded line list each time the search text changes.
 */
class SearchTextWatcher implements TextWatcher {
    final LineSearchActivity activity;

    SearchTextWatcher(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs during onTextChanged, so each keystroke, paste or programmatic setText triggers one
        // filterLines call before afterTextChanged.
        activity.filterLines();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
