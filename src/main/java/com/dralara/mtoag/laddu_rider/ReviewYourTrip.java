/*
 * Shows the finished trip's driver, route and fare, then collects a star rating, a free-text
 * comment and any chosen complaint options and posts them to the server. onCreate first reads the
 * rider id, email and access token from the local database, then wires the submit button, then
 * starts Driver_info. The reply to Driver_info fills the summary views and stores the fare in
 * trip_price. Tapping an option layout toggles a per-option flag and adds or removes that option's
 * label in what_didnt_work. Submitting with a nonzero rating calls driver_rating, which sends the
 * rating, the comment, the chosen labels and the stored fare; a success reply clears notifications
 * and opens Navigation_Activity.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.TextView_Normal;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.dralara.mtoag.laddu_rider.utils.NotificationUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewYourTrip extends AppCompatActivity {
    Toolbar toolbar;
    Button submit;
    ImageView driverimage;
    TextView price, source_address, destination_address, drivername, taxiname,thnx_riding;
    RatingBar ratingBar;
    EditText review;
    /**
     * Filled from the local database in onCreate and from the submit click. driver_rating's
     * getParams reads them when Volley builds the request body, so they must be set before the
     * request is queued.
     */
    String str_user_id = "", str_token = "", totalrating = "", strreview = "";
    ProgressDialog pDialog;
    /**
     * Built once in onCreate. Every use checks it for null and only shows it when it is not
     * already on screen, so repeated failed attempts never stack dialogs.
     */
    AlertDialog noInternet;
    User_function userFunction;
    DatabaseHandler databaseHandler;
    /**
     * Holds one User_Detail per row of the user table. Only the last entry's id and email end up
     * in str_user_id and struseremail.
     */
    private List<User_Detail> feeditem;
    /**
     * trip_price starts empty and is set only by a successful Driver_info reply. It is later sent
     * as amount, so a rating submitted before that reply carries an empty amount.
     */
    String type = "", reference = "", trip_price = "", struseremail = "";
    @BindView(R.id.driving_img)
    ImageView drivingImg;
    @BindView(R.id.driving)
    TextView_Normal driving;
    @BindView(R.id.driving_ly)
    LinearLayout drivingLy;
    /**
     * Each boolean beside an option mirrors whether that option is selected. onClick uses it to
     * decide whether the next tap adds or removes the option's label.
     */
    boolean bdriving;
    @BindView(R.id.trip_route_img)
    ImageView tripRouteImg;
    @BindView(R.id.trip_route)
    TextView_Normal tripRoute;
    @BindView(R.id.trip_route_ly)
    LinearLayout tripRouteLy;
    boolean trip_route;
    @BindView(R.id.car_quality_img)
    ImageView carQualityImg;
    @BindView(R.id.car_quality)
    TextView_Normal carQuality;
    @BindView(R.id.car_quality_ly)
    LinearLayout carQualityLy;
    boolean car_quality;
    @BindView(R.id.professionalisn_img)
    ImageView professionalismImg;
    @BindView(R.id.professionalism)
    TextView_Normal professionalism;
    @BindView(R.id.professionalisn_ly)
    LinearLayout professionalismLy;
    boolean professionlism;
    @BindView(R.id.arrival_img)
    ImageView arrivalImg;
    @BindView(R.id.arrival_time)
    TextView_Normal arrivalTime;
    @BindView(R.id.arrival_ly)
    LinearLayout arrivalLy;
    boolean arrival;
    // Labels of the complaint options the rider has selected
    ArrayList<String> what_didnt_work = new ArrayList<>();
    @BindView(R.id.other_img)
    ImageView otherImg;
    @BindView(R.id.other)
    TextView_Normal other;
    @BindView(R.id.other_ly)
    LinearLayout otherLy;
    boolean bother;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_your_trip);
        ButterKnife.bind(this);
        noInternet = Dialog.noInternet(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        userFunction = new User_function();
        databaseHandler = new DatabaseHandler(this);
        feeditem = new ArrayList<>();
        // Columns are read by position: index 6 as the id and index 1 as the email. A change to
        // the table's column order changes what is read here.
        Cursor login = databaseHandler.get_user_detail();
        if (login != null) {
            login.moveToFirst();
            // On an empty cursor getCount is 0, so the loop body never runs even though
            // moveToFirst found no row.
            for (int cn = 0; cn < login.getCount(); cn++) {
                User_Detail user = new User_Detail();
                user.setId(login.getString(6));
                user.setEmail(login.getString(1));
                feeditem.add(user);
                login.moveToNext();
            }
            login.close();
        }
        // With several rows each pass overwrites the fields, so the last row wins. With no rows
        // both fields stay empty strings.
        for (User_Detail user : feeditem) {
            str_user_id = user.getId();
            struseremail = user.getEmail();

        }

        // The token is column 0 of the last row in the same way. An empty table leaves str_token
        // empty, and it is still sent as oauth_token.
        Cursor access_token = databaseHandler.get_token_detail();
        if (access_token != null) {
            access_token.moveToFirst();
            for (int cn = 0; cn < access_token.getCount(); cn++) {
                str_token = access_token.getString(0);
                access_token.moveToNext();
            }
            access_token.close();
        }


        driverimage = (ImageView) findViewById(R.id.rider_image);
        source_address = (TextView) findViewById(R.id.source_address_upcoming);
        destination_address = (TextView) findViewById(R.id.desti_address_upcoming);
        drivername = (TextView) findViewById(R.id.driver_name);
        taxiname = (TextView) findViewById(R.id.car_name);
        price = (TextView) findViewById(R.id.rupees);
        thnx_riding=(TextView)findViewById(R.id.thnx_riding);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        review = (EditText) findViewById(R.id.comment);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time, so the values sent are the ones on screen when the rider
                // taps submit.
                strreview = review.getText().toString();
                // RatingBar reports stars as a float. For example, four and a half stars gives
                // 4.5, and totalrating becomes "4.5".
                Float rate = ratingBar.getRating();
                totalrating = String.valueOf(rate);


                // Zero means no stars were chosen. No request is sent, and a toast asks for a
                // rating.
                if (rate == 0) {
                    Toast.makeText(ReviewYourTrip.this, "Please rate your driver", Toast.LENGTH_SHORT).show();
                } else {
                    // All three payment-type branches, including the fallback, behave alike: they
                    // send the rating when connected and otherwise show the no-internet dialog.
                    // Constant.payment_type only picks which branch runs.
                    if (Constant.payment_type.equals("0")) {

                        if (Constant.hasConnection(ReviewYourTrip.this)) {
                            driver_rating();
                        } else {
                            if (noInternet != null && !noInternet.isShowing()) {
                                noInternet.show();
                            }
                        }
                    } else if (Constant.payment_type.equals("1")) {
                        if (Constant.hasConnection(ReviewYourTrip.this)) {
                            driver_rating();
                        } else {
                            if (noInternet != null && !noInternet.isShowing()) {
                                noInternet.show();
                            }
                        }

                    } else {

                        if (Constant.hasConnection(ReviewYourTrip.this)) {
                            driver_rating();
                        } else {
                            if (noInternet != null && !noInternet.isShowing()) {
                                noInternet.show();
                            }
                        }
                    }
                }
            }
        });
        // Driver info is fetched only if a connection exists at creation. If there is none, the
        // summary views keep their layout defaults, and nothing in this class retries the fetch.
        if (Constant.hasConnection(this)) {
            Driver_info();
        } else {
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }

    }

    /**
     * Posts the booking id and token, then fills the trip summary from the driverinfo object in
     * the reply.
     */
    private void Driver_info() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        // Not cancelable, so the rider cannot dismiss it or use the screen until a reply or an
        // error arrives and a callback dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        // Sent as a POST whose body comes from getParams below. Volley delivers the reply on the
        // main thread, which is why the listeners can update views directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://cabservice.example/cab_app/api/Rider/afterBookingDriverInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so a malformed reply still releases the screen.
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // success selects the outcome. A value of 1 carries driverinfo; 0 and 2 carry
                    // a text message shown as a toast; any other value is ignored without
                    // feedback.
                    int success = obj.getInt("success");

                    if (success == 1) {
                        JSONObject jsonObject = obj.getJSONObject("driverinfo");

                        String name = jsonObject.getString("first_name");
                        String taxi_name = jsonObject.getString("taxi_name");


                        String profile_image = jsonObject.getString("profile_image");
                        // Kept in a field rather than a local because driver_rating later sends it
                        // as amount.
                        trip_price = jsonObject.getString("trip_price");
                        String pickup_location = jsonObject.getString("pickup_location");
                        String destination = jsonObject.getString("destination");

                        drivername.setText(name);
                        source_address.setText(pickup_location);
                        destination_address.setText(destination);
                        taxiname.setText(taxi_name);
                        // The currency string is prepended with nothing between. For example,
                        // trip_price "120" shows as the currency string immediately followed by
                        // 120.
                        price.setText(getString(R.string.currency)+trip_price);


                        // Picasso loads the image asynchronously. dummy_icon shows while the image
                        // loads and stays if the load fails.
                        Picasso.with(getApplicationContext())
                                .load(profile_image)
                                .error(R.drawable.dummy_icon)
                                .placeholder(R.drawable.dummy_icon)
                                .into(driverimage);


                    } else if (success == 0) {

                        String msg = obj.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    } else if (success == 2) {
                        String msg = obj.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A missing key or a non-JSON body lands here. The error is logged and
                    // reported with the class name and rider id, and the views keep what they
                    // already showed.
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors only dismiss the dialog and log; the rider sees no
                // message.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            // Volley calls getParams when it builds the form body, so the values are the ones held
            // at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ride_booking_id", Constant.booking_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };
        // Caching is off, so each request goes to the server instead of reusing a stored reply.
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts the rating, the comment, the chosen complaint labels and the trip details. Callers
     * must set strreview and totalrating first, as the submit listener does.
     */
    private void driver_rating() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        // Same request shape as Driver_info, but with the longer timeout set below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://cabservice.example/cab_app/api/Rider/riderReview", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int success = obj.getInt("success");

                    // On success the notification tray is cleared, Navigation_Activity is started
                    // and the server's text is shown. This activity is not finished here.
                    if (success == 1) {
                        NotificationUtils.clearNotifications(getApplicationContext());
                        Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
                        startActivity(intent);

                        String msg = obj.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    } else if (success == 0) {

                        String msg = obj.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    } else if (success == 2) {
                        String msg = obj.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Keys are the names the server reads. rating and feedback come from the submit
                // click, rider_id and email from the database, and amount from Driver_info.
                Map<String, String> params = new HashMap<>();
                params.put("ride_booking_id", Constant.booking_id);
                params.put("oauth_token", str_token);
                params.put("rider_id", str_user_id);
                params.put("feedback", strreview);
                params.put("rating", totalrating);
                // ArrayList.toString joins the labels in selection order inside brackets. For
                // example, choosing A then B gives "[A, B]", and choosing nothing gives "[]".
                params.put("review", what_didnt_work.toString());
                params.put("reference", reference);
                params.put("is_from", "1");
                params.put("email", struseremail);
                // Empty if the Driver_info reply had not arrived or was not a success.
                params.put("amount", trip_price);
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };
        // Allows 30000 ms per attempt, longer than Volley's default, with the default retry count
        // and backoff multiplier. A retry resends the same POST.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * The toolbar's up arrow finishes only this activity, whereas the back button closes the whole
     * affinity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity. The transition override then applies the left_in and right_out animations to that
     * exit.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);


    }

    // Toggles a complaint option and keeps what_didnt_work in sync with the selection
    @OnClick({R.id.driving_ly, R.id.trip_route_ly, R.id.car_quality_ly, R.id.professionalisn_ly, R.id.arrival_ly, R.id.other_ly})
    public void onClick(View view) {
        // Every case follows one pattern. The first tap appends the label and turns the option
        // white on rect_btn. The second tap removes the label and restores the dark_pink icon,
        // dull_black text and gray_rect_btn background.
        switch (view.getId()) {
            case R.id.driving_ly:
                // A false flag means unselected, so this tap selects the option.
                if (!bdriving) {
                    what_didnt_work.add(driving.getText().toString());
                    drivingImg.setColorFilter(getResources().getColor(R.color.white));
                    driving.setTextColor(getResources().getColor(R.color.white));
                    drivingLy.setBackground(getDrawable(R.drawable.rect_btn));
                    bdriving = true;
                } else {
                    String answr = driving.getText().toString();
                    // The label's current text is looked up, so it must match the text that was
                    // added. Its position is then passed to remove(int), which drops that entry.
                    int index = what_didnt_work.indexOf(answr);
                    what_didnt_work.remove(index);
                    bdriving = false;

                    drivingImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    driving.setTextColor(getResources().getColor(R.color.dull_black));
                    drivingLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            case R.id.trip_route_ly:
                if (!trip_route) {
                    what_didnt_work.add(tripRoute.getText().toString());
                    tripRouteImg.setColorFilter(getResources().getColor(R.color.white));
                    tripRoute.setTextColor(getResources().getColor(R.color.white));
                    tripRouteLy.setBackground(getDrawable(R.drawable.rect_btn));
                    trip_route = true;
                } else {
                    String answr = tripRoute.getText().toString();
                    int index = what_didnt_work.indexOf(answr);
                    what_didnt_work.remove(index);
                    trip_route = false;

                    tripRouteImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    tripRoute.setTextColor(getResources().getColor(R.color.dull_black));
                    tripRouteLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            case R.id.car_quality_ly:
                if (!car_quality) {
                    what_didnt_work.add(carQuality.getText().toString());
                    carQualityImg.setColorFilter(getResources().getColor(R.color.white));
                    carQuality.setTextColor(getResources().getColor(R.color.white));
                    carQualityLy.setBackground(getDrawable(R.drawable.rect_btn));
                    car_quality = true;
                } else {
                    String answr = carQuality.getText().toString();
                    int index = what_didnt_work.indexOf(answr);
                    what_didnt_work.remove(index);
                    car_quality = false;

                    carQualityImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    carQuality.setTextColor(getResources().getColor(R.color.dull_black));
                    carQualityLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            case R.id.professionalisn_ly:
                if (!professionlism) {
                    what_didnt_work.add(professionalism.getText().toString());
                    professionalismImg.setColorFilter(getResources().getColor(R.color.white));
                    professionalism.setTextColor(getResources().getColor(R.color.white));
                    professionalismLy.setBackground(getDrawable(R.drawable.rect_btn));
                    professionlism = true;
                } else {
                    String answr = professionalism.getText().toString();
                    int index = what_didnt_work.indexOf(answr);
                    what_didnt_work.remove(index);
                    professionlism = false;

                    professionalismImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    professionalism.setTextColor(getResources().getColor(R.color.dull_black));
                    professionalismLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            case R.id.arrival_ly:
                if (!arrival) {
                    what_didnt_work.add(arrivalTime.getText().toString());
                    arrivalImg.setColorFilter(getResources().getColor(R.color.white));
                    arrivalTime.setTextColor(getResources().getColor(R.color.white));
                    arrivalLy.setBackground(getDrawable(R.drawable.rect_btn));
                    arrival = true;
                } else {
                    String answr = arrivalTime.getText().toString();
                    int index = what_didnt_work.indexOf(answr);
                    what_didnt_work.remove(index);
                    arrival = false;

                    arrivalImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    arrivalTime.setTextColor(getResources().getColor(R.color.dull_black));
                    arrivalLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            case R.id.other_ly:
                if (!bother) {
                    what_didnt_work.add(other.getText().toString());
                    otherImg.setColorFilter(getResources().getColor(R.color.white));
                    other.setTextColor(getResources().getColor(R.color.white));
                    otherLy.setBackground(getDrawable(R.drawable.rect_btn));
                    bother = true;
                } else {
                    String answr = other.getText().toString();
                    int index = what_didnt_work.indexOf(answr);
                    what_didnt_work.remove(index);
                    bother = false;

                    otherImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    other.setTextColor(getResources().getColor(R.color.dull_black));
                    otherLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
        }
    }

    /**
     * Returns true when Double.parseDouble accepts the string. For example, "12.5" or "-3" give
     * true and "12a" gives false. NumberFormatException is the only failure caught.
     */
    public static boolean isNumber(String str) {
        boolean isFlag = false;
        try {
            Double.parseDouble(str);
            isFlag = true;
        } catch (NumberFormatException e) {
        }
        return isFlag;
    }
}
