/*
 * A started service that registers for updates from both the GPS and network providers when
 * created. It first sets the static strlat and strlong from each provider's last known position,
 * then overwrites them on every update until it is destroyed. Other code reads the static fields
 * directly, and they hold 0.0 until a position arrives.
 */
package com.dralara.mtoag.laddu_rider.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the device's last position in strlat/strlong while it runs, from the GPS and network
 * providers.
 */
public class CurrentLocationService extends Service implements LocationListener {
    public static double strlat, strlong;
    LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates come no more often than every 10 s and 10 m. The network provider is
                    // set up after GPS, so its last known position overwrites the value taken from
                    // GPS.
                    locationManager.requestLocationUpdates(provider, 10000, 10, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
            } catch (SecurityException e) {
                // Without location permission the provider is skipped and the error logged,
                // leaving the fields unchanged.
                Log.e("CurrentLocationService", e.toString());
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        strlat = location.getLatitude();
        strlong = location.getLongitude();
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }
}
