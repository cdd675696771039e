// Stand-in for Google Maps' Polyline (play-services-maps needs Google Play services on a device):
// a line on the map, made by GoogleMap.addPolyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }
}
