package com.jalritix.antalyatt;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

/**
 * Watches txtLocationFinderText in the location dialog. Typing clears the results of the last
 * search from the list; the search itself runs from the search button (PlacesSearchClickListener).
 */
class LocationSearchWatcher implements TextWatcher {
    final RouteActivity activity;
    final ListView list;

    LocationSearchWatcher(RouteActivity activity, ListView list) {
        this.activity = activity;
        this.list = list;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.list.setAdapter(null);
    }

    public void afterTextChanged(Editable s) {
    }
}
