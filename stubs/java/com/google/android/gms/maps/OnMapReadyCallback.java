// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps draws only through Google Play
// services on a device, so the real one never calls back here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
