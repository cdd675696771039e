/*
 * Reads positions on demand rather than listening for updates. Each getter asks the
 * LocationManager for the last known position, tries GPS first with network as fallback, and
 * returns 0.0 when there is none. canGetLocation only reports whether either provider is switched
 * on, not whether a position exists.
 */
package com.dralara.mtoag.laddu_rider.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known position from the GPS or network provider; 0.0 while there is none.
 */
public class GPSTracker {
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private Location getLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                // A missing permission ends the search at once with null, so the network provider
                // is not tried and the getters return 0.0.
                return null;
            }
        }
        return null;
    }

    public double getLatitude() {
        // Each getter queries again, so a latitude and longitude read in two calls can come from
        // different readings.
        Location location = getLocation();
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = getLocation();
        return location == null ? 0.0 : location.getLongitude();
    }
}
