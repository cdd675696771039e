/*
 * Shared constants and helpers for the whole app: the backend URLs, static fields that screens use
 * to hand values to each other, a connectivity check, and a crash report that is sent and not
 * awaited. send_crash_reason_server posts through the shared queue it gets from
 * AppController.getInstance, so it needs AppController.onCreate to have run first.
 */
package com.dralara.mtoag.laddu_rider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static final String SOCKET_URL = "http://cabservice.example:3000";
    public static final String CRASH_URL = "http://cabservice.example/cab_app/api/Rider/crashReport";
    // Push registration id, used by Login when none is stored in the "ah_firebase" preferences
    public static String reg_Id = "";
    // The booking and its payment type that ReviewYourTrip reviews; set by whoever opens it
    public static String booking_id = "";
    public static String payment_type = "";

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline;
        // a network that exists but is not connected also returns false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void send_crash_reason_server(final String className, final String userId, final String reason) {
        StringRequest req = new StringRequest(Request.Method.POST, CRASH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server's answer is only logged; nothing is retried or shown to the user.
                Log.e("Crash report", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("class_name", className);
                // String.valueOf on a null userId yields the text "null", so this field is always
                // filled.
                params.put("user_id", String.valueOf(userId));
                params.put("reason", reason);
                // The same is_from value that Splash and YourTrips send with their requests.
                params.put("is_from", "1");
                return params;
            }
        };
        // No response is stored in or served from Volley's cache for these posts.
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
