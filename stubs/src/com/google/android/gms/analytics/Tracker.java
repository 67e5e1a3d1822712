// Plain stand-in for Google Analytics for Android (com.google.android.gms.analytics), not the real library.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps every hit it is sent, with the screen name ("&cd") set at that time. */
public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        synchronized (hits) {
            hits.add(Collections.unmodifiableMap(hit));
        }
    }

    /** Hits sent so far, oldest first (a copy; not in the real API). */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }
}
