/*
 * Picks a Maps key at random from the list Splash loaded, or takes the key built into the
 * resources when that list is null or empty, then requests the reverse geocode for the given
 * point. It reads the whole response body into one string and returns the first result's
 * formatted_address. A failure in connecting, reading or parsing is logged and returns "", the
 * same as a response with no results. The connection is closed in the finally block on every path.
 */
package com.dralara.mtoag.laddu_rider.service;

import android.content.Context;
import android.util.Log;

import com.dralara.mtoag.laddu_rider.R;
import com.dralara.mtoag.laddu_rider.Splash;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking reverse geocoding through the Geocoding API: the first result's address, "" when none.
 */
public class GetAddress {

    public static String Address(Context context, double latitude, double longitude) {
        String key;
        if (Splash.stringArrayList != null && Splash.stringArrayList.size() != 0) {
            // A new Random on each call draws an index from 0 to size-1, so with two keys each
            // call may use either one; the list itself is only read.
            key = Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()));
        } else {
            key = context.getString(R.string.key);
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&key=" + key);
            conn = (HttpURLConnection) url.openConnection();
            // Called on the main thread: a server that does not answer must not freeze the screen
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws on an HTTP error status, so such replies reach the catch block
            // and end as "".
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            // A body that is not JSON, or has no results array, throws here and also ends as "".
            JSONArray results = new JSONObject(sb.toString()).getJSONArray("results");
            if (results.length() > 0) {
                return results.getJSONObject(0).getString("formatted_address");
            }
        } catch (Exception e) {
            Log.e("GetAddress", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }
}
