// Stand-in for Google Maps' Marker (play-services-maps needs Google Play services on a device): a
// marker on the map, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
