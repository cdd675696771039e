/*
 * Turns a Directions API JSON answer into lists of string maps. parse walks routes, then legs,
 * then steps, hands each step's encoded polyline to decodePoly, and stores every decoded point as
 * "lat"/"lng" strings after two header maps. Callers must read index 0 for distance and index 1
 * for duration before treating the rest as points. A missing key anywhere throws JSONException,
 * and then no routes are returned.
 */
package com.dralara.mtoag.laddu_rider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Directions API answer: one list per route, whose first two maps hold the route's
 * "distance" and "duration" texts, followed by one map per point ("lat", "lng") of every step's
 * encoded polyline.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> points = new ArrayList<>();
            String distance = "", duration = "";
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject leg = jLegs.getJSONObject(j);
                // These are overwritten for each leg, so with several legs the header holds only
                // the last leg's texts, while the points of all legs are appended in order. With
                // no legs, both stay empty strings.
                distance = leg.getJSONObject("distance").getString("text");
                duration = leg.getJSONObject("duration").getString("text");
                JSONArray jSteps = leg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // decodePoly starts lat and lng at 0 on every call, so each step's string is
                    // decoded on its own.
                    for (double[] point : decodePoly(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        points.add(hm);
                    }
                }
            }
            HashMap<String, String> hmDistance = new HashMap<>();
            hmDistance.put("distance", distance);
            HashMap<String, String> hmDuration = new HashMap<>();
            hmDuration.put("duration", duration);
            path.add(hmDistance);
            path.add(hmDuration);
            path.addAll(points);
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: each coordinate is the sum of signed deltas in units of 1e-5
     * degrees, written as 5-bit chunks offset by 63.
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        // lat and lng keep a running sum across the points of this one string; index moves over
        // both coordinates of each point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int n = 0; n < 2; n++) {
                int b, shift = 0, result = 0;
                do {
                    // Each char minus 63 gives 5 data bits plus a continuation bit 0x20, and
                    // chunks come low bits first. So "_@" gives 0x20 and then 1, which makes
                    // result 0 | 1<<5 = 32. A string cut off in the middle of a value reads past
                    // its end and throws StringIndexOutOfBoundsException.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit marks a negative value: result 32 gives 16, and result 1 gives ~0 =
                // -1. So "AA" decodes to (0.00001, 0.00001) and "@A" decodes to (-0.00001,
                // 0.00001).
                value[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            // The integers are in units of 1e-5 degrees, so a running lat of 3850000 becomes 38.5.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
