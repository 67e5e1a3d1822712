// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), not the real library.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shows an empty frame; getMapAsync hands its one GoogleMap to the callback on the main thread. */
public class MapFragment extends android.app.Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map = deliver(map, getActivity(), callback);
    }

    /** Makes the fragment's one map on first use and hands it to the callback on the main thread. */
    static GoogleMap deliver(GoogleMap map, android.content.Context context, final OnMapReadyCallback callback) {
        final GoogleMap ready = map != null ? map : new GoogleMap(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(ready);
            }
        });
        return ready;
    }
}
