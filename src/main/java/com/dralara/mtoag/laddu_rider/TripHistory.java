/*
 * Shows the full record of one ride booking, picked by the "ride_booking_id" intent extra: the
 * fare breakdown, the driver card, the rating and a map with pickup, destination and the driving
 * route. onCreate reads the stored user id and token from DatabaseHandler, binds every view and
 * starts the MapView. The map's onMapReady callback stores the map and only then posts the booking
 * request through Volley. The response listener fills the text views, shows or hides rows by
 * show_status and other fields, and places two markers from markerPoints. It then starts
 * DownloadTask, which fetches Google Directions JSON off the UI thread and hands it to ParserTask,
 * which parses it in the background and draws a route polyline on the same map field.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the OnMapReadyCallback of its own MapView, so onMapReady is the point where the
 * network fetch begins.
 */
public class TripHistory extends AppCompatActivity implements OnMapReadyCallback {

    MapView mapView;
    GoogleMap map;
    Toolbar toolbar;
    RatingBar ratingBar;
    ImageView driver_image;
    AlertDialog noInternet;
    LatLng point;
    int j;
    /**
     * Holds the pickup at index 0 and the destination at index 1, rebuilt on each successful
     * booking response. The index picks the marker icon and the directions origin and destination.
     */
    ArrayList<LatLng> markerPoints = new ArrayList<LatLng>();
    TextView driver_name,date_time,waiting_amount, car_name, trip_total, base_fare, distance, total_amt, time, distance_price, time_price,txt_coupan;
    TextView fixed_distance_charge,extra_distance_in_fixed,extra_distance_price_in_fixed,fixed_distance_price,fixed_distance;
    TextView additional_distance,additional_distance_charge,extra_additional_distance,extra_additional_distance_price;
    TextView Price_per_km,prize_per_mint,prize_per_km_value,prize_per_mile_value;
    TextView cancel_charge, gst_amount, gst_lable,cash_charge;
    LinearLayout cancellation_layout;
    LinearLayout cash_charge_layout;
    /**
     * Parallel lists: entry i of array_lat pairs with entry i of array_long, so both must be
     * filled and cleared together.
     */
    ArrayList<Double> array_lat = new ArrayList<Double>();
    ArrayList<Double> array_long = new ArrayList<Double>();
    ArrayList<Double> latlong = new ArrayList<Double>();
    DatabaseHandler databaseHandler;
    /**
     * str_user_id comes from column 6 of the last user-detail row and str_token from column 0 of
     * the last token row. Either stays null when its table has no rows, and both are later sent to
     * the server or used in crash reports.
     */
    String str_user_id, str_token, ride_booking_id;
    private List<User_Detail> feeditem;
    double pickup_latitude, pickup_longitude, destination_latitude, destination_longitude;
    int arylenth;
    public static int mSelectedItem;
    /**
     * Created anew by each Trip_Detail_Api call and dismissed first thing in both the success and
     * the error listener.
     */
    ProgressDialog pDialog;
    LinearLayout ll_show_status_1,ll_show_status_2,ll_fixed_distance_charge,ll_extra_distance_price_in_fixed;
    LinearLayout ll_fixed_distance,ll_prize_per_mile_value,ll_prize_per_km_value,ll_base_fare;
    int p = 2;
    LinearLayout coupon_discount_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        Intent intent = getIntent();
        // Built once here and shown only by onMapReady when no connection is reported.
        noInternet = Dialog.noInternet(this);
        // Null when the extra is absent; it is then put into the request params as is.
        ride_booking_id = intent.getStringExtra("ride_booking_id");

        // User Detail
        databaseHandler = new DatabaseHandler(this);
        feeditem = new ArrayList<User_Detail>();
        // Every row is copied into feeditem and the loop below keeps the id of the last one, so
        // with several stored users the last row wins. On an empty cursor moveToFirst returns
        // false and getCount is 0, so the loop body never runs.
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail getset = new User_Detail();
                getset.setId(cursor.getString(6));
                feeditem.add(getset);
                cursor.moveToNext();
            }
            cursor.close();
        }
        for (User_Detail us : feeditem) {
            str_user_id = us.getId();
        }
        Log.e("User Id", "userid==>" + str_user_id);

        // Token Detail
        Cursor cursor1 = databaseHandler.get_token_detail();
        // As with the user rows, each iteration overwrites str_token, so the value from the last
        // row is kept.
        if (cursor1 != null) {
            cursor1.moveToFirst();
            for (int i = 0; i < cursor1.getCount(); i++) {
                str_token = cursor1.getString(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }
        Log.e("Mobile Token", "mobiletoken==>>" + (str_token != null ? "present" : "null"));

        mapView = (MapView) findViewById(R.id.map_view);
        // The MapView needs its lifecycle forwarded by hand: onCreate and onResume here, then
        // onResume, onPause and onDestroy in the overrides below. getMapAsync later calls
        // onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the title and shows the up arrow, whose press arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        driver_image = (ImageView) findViewById(R.id.driver_image);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        txt_coupan= (TextView) findViewById(R.id.txt_coupan);
        date_time = (TextView) findViewById(R.id.date_time);
        waiting_amount = (TextView) findViewById(R.id.waiting_amount);
        driver_name = (TextView) findViewById(R.id.driver_name);
        car_name = (TextView) findViewById(R.id.car_name);
        trip_total = (TextView) findViewById(R.id.trip_total);
        base_fare = (TextView) findViewById(R.id.base_fare);
        ll_base_fare= (LinearLayout) findViewById(R.id.ll_base_fare);
        distance = (TextView) findViewById(R.id.distance);
        distance_price = (TextView) findViewById(R.id.distance_price);
        time = (TextView) findViewById(R.id.time);
        time_price = (TextView) findViewById(R.id.time_price);
        total_amt = (TextView) findViewById(R.id.total_amt);
        gst_lable = (TextView) findViewById(R.id.gst_lable);
        gst_amount = (TextView) findViewById(R.id.gst_charge);
        prize_per_mile_value= (TextView) findViewById(R.id.prize_per_mile_value);
        ll_prize_per_mile_value= (LinearLayout) findViewById(R.id.ll_prize_per_mile_value);
        ll_fixed_distance= (LinearLayout) findViewById(R.id.ll_fixed_distance);
        ll_fixed_distance_charge= (LinearLayout) findViewById(R.id.ll_fixed_distance_charge);
        ll_extra_distance_price_in_fixed= (LinearLayout) findViewById(R.id.ll_extra_distance_price_in_fixed);
        ll_show_status_1= (LinearLayout) findViewById(R.id.ll_show_status_1);
        ll_show_status_2= (LinearLayout) findViewById(R.id.ll_show_status_2);
        fixed_distance_charge= (TextView) findViewById(R.id.fixed_distance_charge);
        extra_distance_in_fixed= (TextView) findViewById(R.id.extra_distance_in_fixed);
        extra_distance_price_in_fixed= (TextView) findViewById(R.id.extra_distance_price_in_fixed);
        additional_distance= (TextView) findViewById(R.id.additional_distance);
        additional_distance_charge= (TextView) findViewById(R.id.additional_distance_charge);
        extra_additional_distance= (TextView) findViewById(R.id.extra_additional_distance);
        extra_additional_distance_price= (TextView) findViewById(R.id.extra_additional_distance_price);

        prize_per_km_value= (TextView) findViewById(R.id.prize_per_km_value);
        ll_prize_per_km_value= (LinearLayout) findViewById(R.id.ll_prize_per_km_value);
        prize_per_mint= (TextView) findViewById(R.id.prize_per_mint);
        Price_per_km = (TextView) findViewById(R.id.Price_per_km);

        fixed_distance= (TextView) findViewById(R.id.fixed_distance);
        fixed_distance_price= (TextView) findViewById(R.id.fixed_distance_price);
        cash_charge = (TextView) findViewById(R.id.cash_charge);
        cash_charge_layout=(LinearLayout) findViewById(R.id.cash_charge_layout);


        cancel_charge = (TextView) findViewById(R.id.cancel_charge);
        cancellation_layout = (LinearLayout) findViewById(R.id.cancellation_layout);
        coupon_discount_layout= (LinearLayout) findViewById(R.id.coupon_discount_layout);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // map stays null until this callback runs; the marker, camera and polyline calls in the
        // response and parser code all go through this field, so the booking is fetched only now.
        map = googleMap;
        // When Constant.hasConnection returns false, no request is made at all. The dialog is
        // shown only if it is not already visible, so it never opens twice at once.
        if (Constant.hasConnection(this)) {
            Trip_Detail_Api();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing())
                    noInternet.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity itself, the reverse of the order used in
        // onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Posts the booking id, token and is_from through the app's Volley queue. On a response with
     * success 1 it fills every fare row, the driver card, the rating and the map. Any other
     * success value leaves the screen as laid out, with only the progress dialog dismissed.
     */
    private void Trip_Detail_Api() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        // Not cancelable, so the user cannot close it while the request is in flight; only the two
        // listeners close it.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://cab-service.example/rider_app/api/Rider/riderBookingView", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    // Each getString, getDouble or getInt below throws JSONException when its key
                    // is missing. That jumps to the catch and skips every later step, including
                    // the markers and the route.
                    JSONObject obj = new JSONObject(response);
                    int success = obj.getInt("success");
                    if (success == 1) {
                        JSONObject object = obj.getJSONObject("record");
                        // Kept in fields and combined below into the two marker points.
                        pickup_latitude = object.getDouble("pickup_latitude");
                        pickup_longitude = object.getDouble("pickup_longitude");
                        destination_latitude = object.getDouble("destination_latitude");
                        destination_longitude = object.getDouble("destination_longitude");
                        String str_duration = object.getString("duration");
                        String str_trip_price = object.getString("trip_price");
                        int payment_type = object.getInt("payment_type");
                        String str_distance = object.getString("distance");
                        String str_date_time = object.getString("trip_start_date");
                        String per_minuts = object.getString("per_minuts");
                        String per_miles = object.getString("per_miles");
                        String base_price = object.getString("base_price");

                        String show_status = object.getString("show_status");

                        String str_driver_name = object.getString("first_name");
                        String str_driver_image = object.getString("profile_image");
                        String str_rating = object.getString("rating");
                        String str_car_name = object.getString("taxi_name");
                        String str_waiting_amount=object.getString("waiting_amount");
                        String cancel_charges=object.getString("cancel_charge");
                        String str_coupan_discount=object.getString("coupon_discount");
                        String str_discount_status=object.getString("discount_status");

                        String str_gst_lable = object.getString("gst");
                        String str_gst_amount = object.getString("gst_price");

                        // cash_charge_rate is optional: without it the cash-charge row keeps
                        // whatever visibility the layout gives it.
                        if (object.has("cash_charge_rate")) {
                            String str_cash_charge_rate = object.getString("cash_charge_rate");
                            cash_charge_layout.setVisibility(View.VISIBLE);
                            cash_charge.setText(getString(R.string.currency) + str_cash_charge_rate);
                        }

                        // Any discount_status other than exactly "1" hides the coupon row; "1"
                        // leaves its layout visibility unchanged.
                        if(!"1".equals(str_discount_status))
                        {
                           coupon_discount_layout.setVisibility(View.GONE);
                        }

                        date_time.setText(str_date_time);
                        waiting_amount.setText(getString(R.string.currency) + str_waiting_amount);
                        // Picasso loads the image off the UI thread and shows the person icon both
                        // while loading and when the load fails.
                        Picasso.with(TripHistory.this).load(str_driver_image).placeholder(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp).into(driver_image);
                        driver_name.setText(str_driver_name);
                        // Values are shown as the server sent them, with no numeric formatting; a
                        // trip_price of "12.40" appears as the currency string followed by
                        // "12.40".
                        distance.setText(str_distance + getString(R.string.km_txt));
                        base_fare.setText(getString(R.string.currency) + base_price);
                        trip_total.setText(getString(R.string.currency) + str_trip_price);
                        distance_price.setText(getString(R.string.currency) + per_miles);
                        time_price.setText(getString(R.string.currency) + per_minuts);
                        time.setText(str_duration + getString(R.string.minutes));
                        txt_coupan.setText(getString(R.string.currency)+str_coupan_discount);
                        total_amt.setText(getString(R.string.currency) + str_trip_price);
                        car_name.setText(str_car_name);
                        gst_lable.setText("GST " + str_gst_lable + "%");
                        gst_amount.setText(getString(R.string.currency) + str_gst_amount);
                        Price_per_km.setText("Price Per Km(" +str_distance + "km)");
                        prize_per_mint.setText("Price Per Mint.(" +str_duration + ")");
                        prize_per_mile_value.setText(getString(R.string.currency) +" "+ per_miles);
                        prize_per_km_value.setText(getString(R.string.currency) +" "+ per_minuts);
                        cancel_charge.setText(getString(R.string.currency) + cancel_charges);
                        // The test is on exact text, so only "0.00" hides the cancellation row; a
                        // value such as "0" or "0.0" keeps it visible.
                        if (cancel_charges.equals("0.00")) {
                            cancellation_layout.setVisibility(View.GONE);
                        } else {
                            cancellation_layout.setVisibility(View.VISIBLE);
                        }

                        // show_status picks the fare layout. "0" shows the base fare and per-unit
                        // rates with neither distance section. "1" shows the fixed-distance
                        // section in place of those rows. "2" shows the additional-distance
                        // section alongside them. Any other value changes none of these
                        // visibilities.
                        if(show_status.equals("0"))
                        {
                            ll_show_status_2.setVisibility(View.GONE);
                            ll_show_status_1.setVisibility(View.GONE);
                            ll_prize_per_mile_value.setVisibility(View.VISIBLE);
                            ll_prize_per_km_value.setVisibility(View.VISIBLE);
                            ll_base_fare.setVisibility(View.VISIBLE);
                        }
                        else if(show_status.equals("1")) {
                            // These keys are read only in this branch, so a record with status "0"
                            // or "2" need not carry them.
                            String str_fixed_distance = object.getString("fixed_distance");
                            String str_fixed_distance_price = object.getString("fixed_distance_price");
                            String str_fixed_distance_charge = object.getString("fixed_distance_charge");
                            String str_extra_distance_in_fixed = object.getString("extra_distance_in_fixed");
                            String str_extra_distance_price_in_fixed = object.getString("extra_distance_price_in_fixed");
                            ll_show_status_1.setVisibility(View.VISIBLE);
                            ll_show_status_2.setVisibility(View.GONE);
                            ll_prize_per_mile_value.setVisibility(View.GONE);
                            ll_prize_per_km_value.setVisibility(View.GONE);
                            ll_base_fare.setVisibility(View.GONE);
                            fixed_distance.setText("Fixed distance ("+str_fixed_distance+" km)");
                            fixed_distance_price.setText(getString(R.string.currency) +" "+ str_fixed_distance_price);
                            fixed_distance_charge.setText(str_fixed_distance_charge);
                            extra_distance_in_fixed.setText("Extra Distance" +" ("+str_extra_distance_in_fixed+") km ");
                            extra_distance_price_in_fixed.setText(getString(R.string.currency) + " " +str_extra_distance_price_in_fixed);

                            // A zero extra price hides the extra-distance label, its price and the
                            // charge row, leaving only the fixed distance and its price.
                            if (str_extra_distance_price_in_fixed.equals("0.00")) {
                                extra_distance_price_in_fixed.setVisibility(View.GONE);
                                extra_distance_in_fixed.setVisibility(View.GONE);
                                fixed_distance_charge.setVisibility(View.GONE);
                                ll_fixed_distance_charge.setVisibility(View.GONE);
                            }
                        }
                        else if(show_status.equals("2"))
                        {

                            // Read only for status "2"; records with other statuses need not carry
                            // these keys.
                            String str_additional_distance= object.getString("additional_distance");
                            String str_additional_distance_charge = object.getString("additional_distance_charge");
                            String str_extra_additional_distance = object.getString("extra_additional_distance");
                            String str_extra_additional_distance_price = object.getString("extra_additional_distance_price");

                            ll_show_status_1.setVisibility(View.GONE);
                            ll_show_status_2.setVisibility(View.VISIBLE);
                            ll_prize_per_mile_value.setVisibility(View.VISIBLE);
                            ll_prize_per_km_value.setVisibility(View.VISIBLE);
                            ll_base_fare.setVisibility(View.VISIBLE);
                            additional_distance.setText(str_additional_distance);
                            additional_distance_charge.setText(str_additional_distance_charge);
                            extra_additional_distance_price.setText(str_extra_additional_distance_price);
                            extra_additional_distance.setText("Distance ("+str_extra_additional_distance+" )km");

                            // With a zero extra price, the extra-distance label, its price and the
                            // additional charge are hidden, while the additional distance itself
                            // stays visible.
                            if(str_extra_additional_distance_price.equals("0.00")){
                                extra_additional_distance_price.setVisibility(View.GONE);
                                extra_additional_distance.setVisibility(View.GONE);
                                additional_distance_charge.setVisibility(View.GONE);

                            }
                        }

                        // str_rating must be numeric text for Float.parseFloat; for example "4.5"
                        // sets four and a half stars.
                        Float ratings = Float.parseFloat(str_rating);
                        ratingBar.setRating(ratings);

                        LatLng FROM = new LatLng(pickup_latitude, pickup_longitude);
                        LatLng TO = new LatLng(destination_latitude, destination_longitude);
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(FROM);
                        builder.include(TO);
                        LatLngBounds bounds = builder.build();
                        // The camera centres on the pickup at zoom level 15 rather than fitting
                        // both points.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(FROM, 15));


                        // Cleared first so that a second response rebuilds exactly two points
                        // instead of appending to the earlier ones. Markers already on the map are
                        // not removed by this.
                        array_lat.clear();
                        array_long.clear();
                        markerPoints.clear();
                        array_lat.add(pickup_latitude);
                        array_long.add(pickup_longitude);
                        array_lat.add(destination_latitude);
                        array_long.add(destination_longitude);

                        // Pairs entry i of both lists into a LatLng, giving markerPoints index 0
                        // as the pickup and index 1 as the destination.
                        for (int i = 0; i < array_lat.size(); i++) {
                            Double lat = array_lat.get(i);
                            Double lang = array_long.get(i);

                            point = new LatLng(lat, lang);
                            markerPoints.add(point);
                        }
                        for (int i = 0; i < markerPoints.size(); i++) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(markerPoints.get(i));
                            // Index 1, the destination, gets mylocation_marker and index 0, the
                            // pickup, gets dot_marker. No other index occurs because markerPoints
                            // holds two entries.
                            if (i == 1) {
                                Drawable circleDrawable = getResources().getDrawable(R.drawable.mylocation_marker);
                                BitmapDescriptor markerIcon = getMarkerIconFromDrawable(circleDrawable);
                                markerOptions.icon(markerIcon);
                            }
                            if (i == 0) {
                                Drawable circleDrawable = getResources().getDrawable(R.drawable.dot_marker);
                                BitmapDescriptor markerIcon = getMarkerIconFromDrawable(circleDrawable);
                                markerOptions.icon(markerIcon);
                            }
                            map.addMarker(markerOptions);
                        }
                        // Always true here, since two points were just added; the route request
                        // then goes from pickup to destination.
                        if (markerPoints.size() >= 2) {
                            LatLng origin = markerPoints.get(0);
                            LatLng dest = markerPoints.get(1);
                            Log.e("lattt", "lat>>" + origin + " >> " + dest);
                            // Getting URL to the Google Directions API
                            String url = getDirectionsUrl(origin, dest);
                            // The directions fetch starts only after the markers are placed, so a
                            // failed directions call still leaves both markers on the map.
                            DownloadTask downloadTask = new DownloadTask();
                            // Start downloading json data from Google Directions API
                            downloadTask.execute(url);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    // Only JSON errors reach here. The failure is logged and sent through
                    // Constant.send_crash_reason_server with the class name and user id, and the
                    // screen keeps whatever was set before the failing key.
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached once the retry policy below is used up. The dialog is closed and the
                // error logged, with no message shown to the user.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, after onCreate has set the
                // fields, so it sends the current ride_booking_id and str_token.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ride_booking_id", ride_booking_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                Log.e("Insertttt", "ride_booking_id=" + ride_booking_id);
                return params;
            }
        };
        // Each attempt waits up to 30 000 ms, and with a backoff multiplier of 1 the retry waits
        // 60 000 ms. Because a retry re-sends the whole POST, the server may see the same request
        // more than once.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each visit to this screen requests the booking afresh.
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Rasterises a drawable at its intrinsic size into an ARGB_8888 bitmap so it can serve as a
     * map marker icon; a 48 by 48 drawable gives a 48 by 48 bitmap. The drawable must report a
     * positive intrinsic width and height, since createBitmap rejects zero or negative sizes.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // A drawable paints only inside its bounds, which start empty, so without this call
        // nothing would be drawn.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and closes the screen with the same slide
        // animation as back. Other items return false without calling super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates main_menu into the toolbar; returning true makes the menu visible.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super.onBackPressed, so that overridePendingTransition,
        // which must follow finish, can set the left-in and right-out exit animation.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Builds the Directions request from the coordinates as Java prints doubles, with sensor=false
     * and imperial units. For origin (12.5, 77.25) and dest (12.75, 77.5) the query is
     * origin=12.5,77.25&destination=12.75,77.5&sensor=false&units=imperial.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String unitsystem = "units=imperial";
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + unitsystem;
        String output = "json";
        // output selects the JSON response format, which ParserTask expects.
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    /**
     * Fetches the directions on a background thread and hands the body to ParserTask on the UI
     * thread. On failure it passes "", which fails to parse and ends with no route drawn.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
                // downloadUrl catches its own connect and read errors, so only close() in its
                // finally can throw out of it; this reports that case.
                Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing moves to a second AsyncTask so the JSON work stays off the UI thread; this
            // onPostExecute itself runs on the UI thread.
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Reads the whole response body with a plain GET and joins its lines without separators, which
     * JSON tolerates. Errors while connecting or reading are logged and reported, and data stays
     * "", so the caller sees an empty string; only closing the stream can still throw IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
        } finally {
            // The finally block closes the stream and disconnects even on failure. On success
            // br.close() has already closed iStream, and closing a closed stream has no effect.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            // routes stays null when the body is empty or not valid JSON, and onPostExecute treats
            // that as no route.
            List<List<HashMap<String, String>>> routes = null;
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                // The result is a list of routes, each a list of maps read below by the keys "lat"
                // and "lng".
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
                Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            // Returns before touching the map, so no polyline is added when parsing failed or
            // found no routes.
            if (result == null || result.size() < 1) {
                return;
            }
            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                // lineOptions is replaced on every pass, so after the loop it holds only the last
                // route's points.
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);
                // Fetching the points in i-th route, skipping the first two entries
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // Each kept entry must hold numeric "lat" and "lng" strings for
                    // Double.parseDouble.
                    if (j != 0 && j != 1) {
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                }
                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // Width 5 is in screen pixels and the colour comes from the app's black resource.
                lineOptions.width(5);
                lineOptions.color(getResources().getColor(R.color.black));
            }
            // Drawing the polyline of the last route in the Google Map
            map.addPolyline(lineOptions);
        }
    }
}
