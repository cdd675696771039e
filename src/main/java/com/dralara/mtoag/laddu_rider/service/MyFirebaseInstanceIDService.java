/*
 * Runs once for each start request. It reads the current token synchronously, saves it to
 * preferences, publishes it in a static field for code in the same process, and sends a local
 * broadcast to the receivers waiting for it. Then it stops itself.
 */
package com.dralara.mtoag.laddu_rider.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.dralara.mtoag.laddu_rider.Constant;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Gets the push registration id, stores it in the "ah_firebase" preferences and in Constant.reg_Id,
 * and broadcasts "registrationComplete".
 */
public class MyFirebaseInstanceIDService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Whatever getToken returns is stored and broadcast without a check, null included.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        editor.putString("regId", refreshedToken);
        editor.apply();
        Constant.reg_Id = refreshedToken;

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        // stopSelf(startId) stops the service only if no later start has arrived, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }
}
