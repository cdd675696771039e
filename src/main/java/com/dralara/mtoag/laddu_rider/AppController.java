/*
 * Shared app-wide state, created once per process: onCreate stores the instance in a static field,
 * and other classes reach the shared Volley queue and socket.io Socket through getInstance. Both
 * are built lazily on first request behind synchronized getters, so callers always get the same
 * objects.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * The application: holds the one Volley request queue and the one socket.io connection that the
 * screens share.
 */
public class AppController extends Application {
    /**
     * Every request added through addToRequestQueue carries this tag, so Volley can find or cancel
     * them all as one group.
     */
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance returns this object to code that runs later;
        // before onCreate runs, getInstance returns null.
        mInstance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first use with the application context, so the queue outlives any activity
            // that asked for it.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                // A malformed SOCKET_URL surfaces as an unchecked exception on the first call, so
                // callers need no checked-exception handling.
                mSocket = IO.socket(Constant.SOCKET_URL);
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        return mSocket;
    }
}
