/*
 * The first screen. When online, it posts once for the Maps API keys and stores them in the shared
 * static list. It then always moves on to next, whether the request succeeds, fails or returns
 * JSON that cannot be parsed. next opens the main screen when the local database holds a rider
 * row, opens Login otherwise, and finishes the splash.
 */
package com.dralara.mtoag.laddu_rider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: loads the Maps keys from the backend, then, answered or not, opens the main screen for
 * a stored rider or Login.
 */
public class Splash extends AppCompatActivity {
    // Maps API keys; GetACab and GetAddress pick one at random for each request
    public static ArrayList<String> stringArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When offline, no request is made and the key list keeps what it already held, which is
        // empty in a fresh process.
        if (!Constant.hasConnection(this)) {
            next();
            return;
        }
        StringRequest req = new StringRequest(Request.Method.POST,
                "https://cabservice.example/cab_app/api/Rider/apiKeys", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray keys = new JSONObject(response).getJSONArray("api_key");
                    // Cleared only after "api_key" has parsed as an array, so an answer without it
                    // leaves the earlier keys in place.
                    stringArrayList.clear();
                    for (int i = 0; i < keys.length(); i++) {
                        stringArrayList.add(keys.getString(i));
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                }
                // This call sits outside the try, so even a malformed answer moves on.
                next();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error.Response", error.toString());
                next();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("is_from", "1");
                return params;
            }
        };
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

    private void next() {
        boolean loggedIn = new DatabaseHandler(this).getRowCount() > 0;
        startActivity(new Intent(this, loggedIn ? Navigation_Activity.class : Login.class));
        // finish removes the splash, so Back from the next screen does not return here.
        finish();
    }
}
