// Stand-in for Google Maps' MapView (play-services-maps draws only through Google Play services
// on a device, so the real one never calls onMapReady here). A plain view holding one GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain land colour where the tiles would be.
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    /**
     * These lifecycle calls do nothing in this stub; the real MapView needs them forwarded,
     * onCreate first, before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    // As on a device, the callback comes later on the main thread, always with this view's map.
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
