package com.jalritix.antalyatt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saves the route whenever its name is edited. RoutePlanningActivity attaches it after the first
 * rebuild, so the name set during the initial load does not trigger a save.
 */
class RouteNameWatcher implements TextWatcher {
    final RoutePlanningActivity activity;

    RouteNameWatcher(RoutePlanningActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        this.activity.saveRoute();
    }
}
