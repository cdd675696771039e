/*
 * A fragment that shows the rider's trips in two lists. onCreateView reads the user id and OAuth
 * token from the local database and wires both RecyclerViews to adapters over field lists. When
 * online it calls Trips_API; otherwise it shows the shared no-internet dialog. Trips_API posts the
 * token while a blocking progress dialog shows, sorts the returned bookings by status into the
 * cancelled and past lists, refreshes both adapters, and uses showList to swap each list with its
 * empty-state text. The adapters hold the same list objects that the response fills, so those
 * lists must be cleared and filled in place, never replaced.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.adapter.Cancel_Trips_Adapter;
import com.dralara.mtoag.laddu_rider.adapter.Past_Adapter;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.PastDetails;
import com.dralara.mtoag.laddu_rider.utils.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The rider's trips: past (completed) ones through Past_Adapter, cancelled ones through Cancel_Trips_Adapter. */
public class YourTrips extends Fragment {
    DatabaseHandler databaseHandler;
    /**
     * These stay empty strings when their tables have no rows; the token is then sent empty.
     */
    String str_user_id = "", str_token = "";
    RecyclerView past_list, cancel_list;
    TextView past_empty, cancel_empty;
    private List<PastDetails> pastList = new ArrayList<PastDetails>();
    private List<PastDetails> cancelList = new ArrayList<PastDetails>();
    Past_Adapter past_adapter;
    Cancel_Trips_Adapter cancel_adapter;
    ProgressDialog pDialog;
    AlertDialog noInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_your_trips, container, false);
        databaseHandler = new DatabaseHandler(getActivity());
        noInternet = Dialog.noInternet(getActivity());
        Cursor sd = databaseHandler.get_user_detail();
        if (sd != null) {
            sd.moveToFirst();
            // Walks every row and keeps column 6 of the last one. An empty cursor makes
            // moveToFirst fail and the loop run zero times, leaving str_user_id unchanged.
            for (int i = 0; i < sd.getCount(); i++) {
                str_user_id = sd.getString(6);
                sd.moveToNext();
            }
            sd.close();
        }
        Cursor cursor = databaseHandler.get_token_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // The same pattern: the first column of the last row becomes the token.
                str_token = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        past_list = (RecyclerView) rootView.findViewById(R.id.past_list);
        cancel_list = (RecyclerView) rootView.findViewById(R.id.cancel_list);
        past_empty = (TextView) rootView.findViewById(R.id.past_empty);
        cancel_empty = (TextView) rootView.findViewById(R.id.cancel_empty);
        past_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        cancel_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        past_adapter = new Past_Adapter(pastList);
        cancel_adapter = new Cancel_Trips_Adapter(cancelList);
        past_list.setAdapter(past_adapter);
        cancel_list.setAdapter(cancel_adapter);

        if (Constant.hasConnection(getActivity())) {
            Trips_API();
        } else if (null != noInternet) {
            if (!noInternet.isShowing())
                noInternet.show();
        }
        return rootView;
    }

    private void Trips_API() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        // The dialog cannot be cancelled, so the user waits until the request answers or fails;
        // both listeners dismiss it.
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest req = new StringRequest(Request.Method.POST,
                "https://cabservice.example/cab_app/api/Rider/riderBookings", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the JSON is bad.
                pDialog.dismiss();
                try {
                    Log.e("Responsebookings", response);
                    JSONObject obj = new JSONObject(response);
                    // success must be an int. A value of 1 means bookings follow; any other value
                    // comes with a message in "text". A missing key throws and leads to the crash
                    // report.
                    int key = obj.getInt("success");
                    if (key == 1) {
                        // The lists are cleared here rather than before the request, so a failed
                        // request leaves the lists from an earlier load as they were.
                        pastList.clear();
                        cancelList.clear();
                        JSONArray bookings = obj.getJSONArray("bookings");
                        for (int i = 0; i < bookings.length(); i++) {
                            JSONObject b = bookings.getJSONObject(i);
                            // Each booking must contain all twelve of these keys. A single missing
                            // key ends the loop before the adapters are notified, and control
                            // moves to the catch below.
                            PastDetails trip = new PastDetails(b.getString("date"), b.getString("time"),
                                    b.getString("trip_price"), b.getString("first_name"), b.getString("taxi_name"),
                                    b.getString("pickup_location"), b.getString("destination"),
                                    b.getString("profile_image"), b.getString("payment"), b.getString("status"),
                                    b.getString("ride_booking_id"), b.getString("cancel_charge"));
                            // This is an exact, case-sensitive match: only "cancelled" goes to the
                            // cancel list, so a status of "Cancelled" would land in the past list.
                            if (trip.getStatus().equals("cancelled")) {
                                cancelList.add(trip);
                            } else {
                                pastList.add(trip);
                            }
                        }
                        past_adapter.notifyDataSetChanged();
                        cancel_adapter.notifyDataSetChanged();
                        // For example, three bookings with one cancelled show two past rows and
                        // one cancelled row; zero bookings hide both lists and show both empty
                        // texts.
                        showList(past_list, past_empty, pastList.isEmpty());
                        showList(cancel_list, cancel_empty, cancelList.isEmpty());
                    } else {
                        String value = obj.getString("text");
                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    // Sends the JSON error text, this fragment's class name and the user id to the
                    // backend.
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog; the lists and empty texts stay as they
                // were.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                return params;
            }
        };
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * When none is true, the list is hidden and its empty text shown; when false, the reverse, so
     * exactly one of the pair is visible.
     */
    private void showList(RecyclerView list, TextView empty, boolean none) {
        list.setVisibility(none ? View.GONE : View.VISIBLE);
        empty.setVisibility(none ? View.VISIBLE : View.GONE);
    }
}
