/*
 * Runs the rider's booking screen: a map whose centre sets the pickup, address fields with place
 * suggestions, a horizontal list of cab types, and buttons to book now or for a later time.
 * onCreateView wires the views and handlers, and onMapReady centres the map on the GPS position
 * (or on CurrentLocationService's when GPS can't give one), reverse geocodes it into the pickup
 * field and loads the cab types over Volley. A camera idle, a cab tap, a socket connect or the
 * my-location button each send a "join" on the app-wide socket with the pickup coordinates and
 * taxi_id, and every "nearest_drivers" reply redraws the driver markers and the pickup estimate
 * and switches the ride-now button on or off. A suggestion the rider picks is geocoded by
 * Get_LatLng into the static source or destination fields, which ride-now and the date and time
 * pickers check before passing them to RequestRide. Socket listeners are registered in onResume
 * and taken off in onPause and when the view or fragment is destroyed.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.RecyclerTouchListener;
import com.dralara.mtoag.laddu_rider.model.UserData;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.dralara.mtoag.laddu_rider.service.GPSTracker;
import com.dralara.mtoag.laddu_rider.service.GetAddress;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetACab extends Fragment implements OnMapReadyCallback, AdapterView.OnItemClickListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {

    /**
     * Tag used by autocomplete's error logs.
     */
    private static final String LOG_TAG = "ExampleApp";
    /**
     * Non-cancelable progress dialog, shown while a pick is geocoded or the cab list loads; each
     * success, failure and parse-error path dismisses it again.
     */
    private ProgressDialog pDialog;
    /**
     * autocomplete joins these three pieces into the endpoint path, with the key and the encoded
     * input appended as the query.
     */
    public static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    public static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    public static final String OUT_JSON = "/json";
    /**
     * Assigned in onMapReady and shared statically; the text watchers, Get_LatLng, the my-location
     * button and onCameraIdle all call it directly, so they run after the map has loaded.
     */
    public static GoogleMap map;
    /**
     * Key value picked at random from Splash.stringArrayList; onCreateView falls back to
     * R.string.key when that list is empty, and autocomplete picks a fresh one on each call.
     */
    public static String randomStr = "";
    RecyclerView Viewed_list;
    /**
     * Cab types shown in the horizontal list; the adapter holds this same list, so every change to
     * it is followed by notifyDataSetChanged, and pos indexes into it.
     */
    private List<UserData> feeditemview = new ArrayList<>();
    private Horizontal_List_Adapter listadapterview;
    Animation animBounce;
    /**
     * Pickup coordinates as text; they go into each join and to RequestRide, and an empty value
     * makes both booking paths stop with a toast.
     */
    public static String strlat = "";
    public static String strlong = "";
    /**
     * Text of the destination suggestion the rider picked; set by onItemClick and emptied by the
     * destination watcher, and empty blocks both booking paths.
     */
    public static String destination_location = "";
    /**
     * Text of the current pickup, from a picked suggestion or a reverse geocode; emptied when the
     * pickup field is cleared, and empty blocks booking.
     */
    public static String pickup_location = "";
    /**
     * Icon folder prefix from the cab list response; an icon address is this prefix followed by
     * the item's image name, which is stored through setEmail.
     */
    public static String image_path = "";
    /**
     * Position of the driver being drawn in the current nearest_drivers reply; overwritten for
     * each entry.
     */
    public static Double lats = 0.0;
    public static Double langs = 0.0;
    public LinearLayout desti;
    /**
     * Numeric pickup coordinates, written by GPS fixes, geocoded picks and camera idles;
     * onCameraIdle turns them back into strlat/strlong when a pick is being kept.
     */
    public static Double source_lat = 0.0;
    public static Double source_long = 0.0;
    /**
     * Destination coordinates; 0.0 means not geocoded yet, because onItemClick sets them to 0.0
     * before each geocode and the booking checks reject 0.0.
     */
    public static Double destination_lat = 0.0;
    public static Double destination_long = 0.0;
    public static Double last_lat = 0.0;
    public static Double last_long = 0.0;
    LinearLayout ride_now_ly, blur_layout,lay_coupan;
    ImageView imageMarker,img_clear_destination,img_clear_pickup;
    /**
     * Trimmed field text, captured when ride-now or ride-later is pressed and sent to RequestRide
     * as source_loc and desti_loc.
     */
    String str_desti_address = "", str_source_address = "";
    /**
     * First column of the last row of the token table; stays empty when the table has no rows.
     */
    String str_token = "";
    /**
     * Id from the last row of the user table; sent as rider_id in each join and with every crash
     * report.
     */
    String str_user_id = "";
    /**
     * The selected cab type; taxi_id is sent in each join and an empty taxi_id blocks ride-later,
     * while taxi_name chooses the marker icon in drawMarker.
     */
    String taxi_name = "";
    String taxi_id = "";
    /**
     * Raw taxi_list from the latest cab load, kept so that a tap can rebuild feeditemview.
     */
    JSONArray array;
    Marker marker;
    int height;
    int width;
    public AutoCompleteTextView source_address, desti_address;
    GPSTracker gps;
    DatabaseHandler databaseHandler;
    TextView locationMarkertext;
    MapView mapView;
    Calendar myCalendar;
    /**
     * Request code for the fine location permission; onRequestPermissionsResult binds its grant
     * action to the same code.
     */
    public static final int REQUEST_CODE = 102;
    Button ride_now, ride_later;
    AlertDialog noInternet;
    public static String promo_code_value="";
    /**
     * When true, the next camera idle makes the map centre the pickup. A picked pickup suggestion
     * sets it false so the idle after Get_LatLng's camera move keeps the geocoded point, and
     * onCameraIdle sets it back to true.
     */
    boolean source_Location = true;
    /**
     * False from the start of a camera move until the idle; onNewMessage drops driver updates
     * during that time.
     */
    boolean getNodeData = true;
    TextView pick_up_time;
    String str_date = "";
    String selectTime = "";
    private Socket mSocket;
    /**
     * Booking time sent to RequestRide: now, as "dd-MMM-yyyy HH:mm:ss", for ride-now, or str_date
     * plus selectTime for ride-later.
     */
    String formattedDate = "";
    String duration = "";
    String distance = "";
    Timer timer;
    /**
     * Clock reading taken when the time picker opens; hour and minute reject times for today that
     * are not later, and sec becomes the seconds of the chosen time.
     */
    int hour;
    int minute;
    int sec;
    /**
     * Set to 1 when the coupon popup's cancel button opens the payment screen.
     */
    public static int is_open=0;
    PopupWindow popup;
    /**
     * Index of the selected cab type; 0 selects the first entry. The adapter highlights this row
     * and copies its id and name into taxi_id and taxi_name, and pop() shows its coupon.
     */
    int pos = 0;

    /**
     * Blocking HTTP GET for place suggestions; it returns the prediction descriptions in reply
     * order, and null when the address is malformed, the connection fails or the reply has no
     * predictions array. The suggestion filter calls it from performFiltering.
     */
    public static ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = null;
        // Splash.stringArrayList must be non-null and non-empty here, because Random.nextInt(0)
        // throws IllegalArgumentException.
        randomStr = Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()));
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb1 = new StringBuilder("?key=" + randomStr);
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + sb1);
            // The input is URL-encoded as UTF-8, so spaces, commas and ampersands in what the
            // rider typed don't split the query.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            int read;
            char[] buff = new char[1024];
            // Reads the reply in 1024-character chunks until end of stream; the reader uses the
            // platform's default charset.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            // A reply without a predictions array throws here and lands in the catch with
            // resultList still null; a failure partway through the loop returns the entries read
            // so far.
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            resultList = new ArrayList<>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }
        return resultList;
    }

    /**
     * Hides the soft keyboard shown for the window that owns the given token.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert mgr != null;
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    //----------------  device name ----------

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or after whitespace and leaves everything else
     * as it is. A non-letter leaves the flag set, so "my 2nd phone" becomes "My 2Nd Phone"; null
     * and "" are returned unchanged.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    /**
     * Geocodes an address asynchronously and applies the first result. Type 1 sets the pickup
     * (numbers, strings and camera), type 2 sets the destination and closes the keyboard, and any
     * other type only dismisses the dialog. The callbacks run on the thread that made the request,
     * here the UI thread.
     */
    public void Get_LatLng(String address, final int type) {
        String randomStr;
        if (Splash.stringArrayList != null && Splash.stringArrayList.size() != 0) {
            randomStr = Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()));
        } else {
            randomStr = Navigation_Activity.activity.getString(R.string.key);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 200000 ms, which is 200 seconds.
        client.setTimeout(200000);
        // Uri.encode escapes the address, so commas and spaces in a suggestion survive in the
        // query.
        client.get("https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(address) + "&key=" + randomStr + "&sensor=true_or_false", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.e("result---", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only status "OK" applies a result. Any other status just dismisses the
                    // dialog, so a destination stays at 0.0 and booking remains blocked.
                    if (obj.getString("status").equals("OK")) {
                        JSONArray results = obj.getJSONArray("results");
                        // Results come best match first: only the first one is applied.
                        for (int j = 0; j < results.length(); j++) {
                            JSONObject jsobj = results.getJSONObject(j);
                            JSONObject jsonObject = jsobj.getJSONObject("geometry");
                            JSONObject object = jsonObject.getJSONObject("location");
                            double lat = object.getDouble("lat");
                            double lng = object.getDouble("lng");
                            Log.e("LatLang", "===> " + lat + "\n" + lng);
                            if (type == 2) {
                                destination_lat = object.getDouble("lat");
                                destination_long = object.getDouble("lng");
                                // The rider may have left the screen while the answer was out.
                                if (getActivity() != null) {
                                    closeKeyboard(getActivity(), desti_address.getWindowToken());
                                }
                            }

                            if (type == 1) {
                                source_lat = object.getDouble("lat");
                                source_long = object.getDouble("lng");

                                strlat = String.valueOf(source_lat);
                                strlong = String.valueOf(source_long);

                                LatLng ll = new LatLng(source_lat, source_long);
                                // This camera move ends in onCameraIdle. Because picking the
                                // pickup set source_Location false, that idle keeps these
                                // coordinates instead of the map centre.
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
                            }
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            break;
                        }
                    } else {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // getClass() here names the anonymous response handler class, not the
                    // fragment.
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Log.e("", "statusCode==========" + statusCode + "   " + error.getMessage() + "  " + error.toString() + "   " + error.getCause());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires every view, listener, database read and socket reference, then starts the map load;
     * onMapReady continues the setup once the map exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.get_acab, container, false);
        // permitAll turns off thread-policy checks for this thread, so network or disk work done
        // on the UI thread is neither logged nor stopped with NetworkOnMainThreadException.
        StrictMode.ThreadPolicy stricMode = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(stricMode);

        // One dialog is built here and reused by every request in this fragment.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait..");

        gps = new GPSTracker(getActivity());

        if (Splash.stringArrayList != null && Splash.stringArrayList.size() != 0) {
            randomStr = Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()));
        } else {
            randomStr = Navigation_Activity.activity.getString(R.string.key);
        }

        // The socket belongs to the application; this fragment only adds and removes its own
        // listeners on it.
        AppController app = (AppController) getActivity().getApplication();
        mSocket = app.getSocket();

        mapView = (MapView) rootView.findViewById(R.id.map_view);
        // MapView needs the host's lifecycle calls forwarded: onCreate here, and onResume,
        // onPause, onLowMemory and onDestroy below. getMapAsync later calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        // Dialog shown when a pick is made without a connection; the isShowing checks keep it from
        // being shown twice.
        noInternet = Dialog.noInternet(getActivity());
        imageMarker = (ImageView) rootView.findViewById(R.id.imageMarker);
        pick_up_time = (TextView) rootView.findViewById(R.id.pick_up_time);
        ride_now_ly = (LinearLayout) rootView.findViewById(R.id.ride_now_ly);
        blur_layout = (LinearLayout) rootView.findViewById(R.id.blur_layout);
        lay_coupan = (LinearLayout) rootView.findViewById(R.id.lay_coupan);

        lay_coupan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        final GIFView gifImageView = (GIFView) rootView.findViewById(R.id.coupan);
        gifImageView.setGifImageResource(R.drawable.gif_loop);
        // The bounce animation plays on the marker image fixed at the map centre.
        animBounce = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.bounce);
        imageMarker.startAnimation(animBounce);

        databaseHandler = new DatabaseHandler(getActivity());
        List<User_Detail> feeditem = new ArrayList<User_Detail>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // Columns are read by index: 6 as id, 5 as name and 3 as last. Each row overwrites the one
        // before, so str_user_id ends up as the last row's id, and with no rows the loop doesn't
        // run and it stays empty.
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail detail = new User_Detail();
                detail.setId(cursor.getString(6));
                detail.setName(cursor.getString(5));
                detail.setLast(cursor.getString(3));
                feeditem.add(detail);
                cursor.moveToNext();
            }
            cursor.close();
        }
        for (User_Detail itemd : feeditem) {
            str_user_id = itemd.getId();
        }

        Log.e("User Id", "userid==>" + str_user_id);
        String device_name = getDeviceName();
        Log.e("device_name", "device_name==>" + device_name);
        // Same pattern as above: the last row's first column wins, and an empty table leaves the
        // token empty.
        Cursor cursor2 = databaseHandler.get_token_detail();
        if (cursor2 != null) {
            cursor2.moveToFirst();
            for (int i = 0; i < cursor2.getCount(); i++) {
                str_token = cursor2.getString(0);
                cursor2.moveToNext();
            }
            cursor2.close();
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        assert locationManager != null;
        // If the GPS provider is off, a non-cancelable dialog leads to the location settings;
        // nothing here checks the provider again after the rider returns.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showSettingsAlert();
        }
        locationMarkertext = (TextView) rootView.findViewById(R.id.locationMarkertext);
        source_address = (AutoCompleteTextView) rootView.findViewById(R.id.source_address);
        desti_address = (AutoCompleteTextView) rootView.findViewById(R.id.desti_address);
        // Emptying the pickup clears every marker on the map; the second pickup watcher registered
        // below also runs on each change.
        source_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    map.clear();
                    img_clear_pickup.setVisibility(View.GONE);
                } else {
                    img_clear_pickup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Suggestions come from GooglePlacesAutocompleteAdapter, whose filter calls autocomplete
        // for each typed change.
        source_address.setAdapter(new GooglePlacesAutocompleteAdapter(getActivity(), R.layout.search_listitem));
        source_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Constant.hasConnection(getActivity())) {
                    if (pDialog != null && !pDialog.isShowing()) {
                        pDialog.show();
                    }
                    // Items are the suggestion strings that autocomplete returned.
                    String strr = (String) parent.getItemAtPosition(position);
                    closeKeyboard(getActivity(),source_address.getWindowToken());
                    // pickup_location is empty until the pick is applied, then holds the chosen
                    // text. Geocoding it fills source_lat/long and strlat/strlong, which are
                    // cleared until then so that no booking goes from the previous pickup.
                    strlat = "";
                    strlong = "";
                    pickup_location = "";
                    source_address.setText(strr);
                    locationMarkertext.setText(strr);
                    // Set before Get_LatLng so that the camera idle its animation causes keeps the
                    // geocoded pick.
                    source_Location = false;
                    pickup_location = strr;
                    Get_LatLng(strr,1);
                }
                else {
                    if (noInternet != null && !noInternet.isShowing()) {
                        noInternet.show();
                    }
                }
            }
        });

        // Empties pickup_location when the field is cleared, so ride-now and ride-later then ask
        // the rider to choose a pickup again.
        source_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    pickup_location = "";
                    img_clear_pickup.setVisibility(View.GONE);
                }else{
                    img_clear_pickup.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clearing the destination empties destination_location and removes the markers;
        // destination_lat and destination_long keep their values, but the empty text already
        // blocks booking.
        desti_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    map.clear();
                    destination_location = "";
                    img_clear_destination.setVisibility(View.GONE);
                }else{
                    img_clear_destination.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        desti_address.setAdapter(new GooglePlacesAutocompleteAdapter(getActivity(), R.layout.search_listitem));
        // Destination picks go to this fragment's onItemClick.
        desti_address.setOnItemClickListener(this);
        desti = (LinearLayout) rootView.findViewById(R.id.desti_ly);
        desti.setAlpha(0.3f);

        ImageView imgMyLocation = (ImageView) rootView.findViewById(R.id.imgMyLocation);
        ImageView img_fav_source = (ImageView) rootView.findViewById(R.id.img_fav_source);
        ImageView img_fav_dest = (ImageView) rootView.findViewById(R.id.img_fav_dest);
        img_clear_pickup = (ImageView)rootView.findViewById(R.id.img_clear_pickup);
        img_clear_destination = (ImageView)rootView.findViewById(R.id.img_clear_destination);

        // setText("") fires both pickup watchers, which hide the icon, clear the map and empty
        // pickup_location; strlat and strlong are not touched here.
        img_clear_pickup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                source_address.setText("");
                str_source_address = "";
                source_address.setHint(getString(R.string.source_loc));
            }
        });
        // setText("") fires the destination watcher, which empties destination_location and clears
        // the markers.
        img_clear_destination.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                desti_address.setText("");
                str_desti_address = "";
                desti_address.setHint(getString(R.string.desti_loc));
            }
        });


        // Opens FavPlaces with type "source"; it is started with startActivity, so no result comes
        // back to this fragment.
        img_fav_source.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FavPlaces.class);
                intent.putExtra("type","source");
                startActivity(intent);
            }
        });



        // The same screen with type "dest".
        img_fav_dest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FavPlaces.class);
                intent.putExtra("type", "dest");
                startActivity(intent);
            }
        });



        // Re-centres on the rider. source_Location is set true so the idle after the camera move
        // also takes the map centre as the pickup.
        imgMyLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                source_Location = true;
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    // A 0.0/0.0 fix is treated as no fix. That branch uses
                    // CurrentLocationService's coordinates for the address and camera but leaves
                    // strlat, strlong and source_lat/long as they were until the next idle.
                    if (latitude == 0.0 && longitude == 0.0) {
                        try {
                            latitude = CurrentLocationService.strlat;
                            longitude = CurrentLocationService.strlong;
                            System.out.println("LatLong" + latitude + "-------" + longitude);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    } else {
                        strlat = String.valueOf(latitude);
                        strlong = String.valueOf(longitude);
                        source_lat = latitude;
                        source_long = longitude;
                    }

                    pickup_location = "";
                    pickup_location = GetAddress.Address(getActivity(), latitude, longitude);
                    source_address.setText(pickup_location);
                    locationMarkertext.setText(pickup_location);

                    LatLng ll = new LatLng(latitude, longitude);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
                    // Sends a join right away; onCameraIdle sends another one once the camera
                    // settles.
                    Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
                } else {
                    pickup_location = "";
                    pickup_location = GetAddress.Address(getActivity(), CurrentLocationService.strlat, CurrentLocationService.strlong);
                    source_address.setText(pickup_location);
                    locationMarkertext.setText(pickup_location);
                    LatLng ll = new LatLng(CurrentLocationService.strlat, CurrentLocationService.strlong);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
                    Socket_Data_Send(String.valueOf(CurrentLocationService.strlat), String.valueOf(CurrentLocationService.strlong), str_user_id, taxi_id);
                }
            }
        });

        ride_later = (Button) rootView.findViewById(R.id.ride_later);
        ride_now = (Button) rootView.findViewById(R.id.ride_now);
        // Checks the two fields and the cab choice, then opens the date picker. The coordinate and
        // chosen-location checks run only after a time is picked, in onTimeSet.
        ride_later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                str_source_address = source_address.getText().toString().trim();
                str_desti_address = desti_address.getText().toString().trim();

                if (TextUtils.isEmpty(str_source_address)) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter your current location", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TextUtils.isEmpty(str_desti_address)) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter your destination location", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (taxi_id.isEmpty()) {
                    Toast toast = Toast.makeText(getActivity(), "Please select taxi first", Toast.LENGTH_SHORT);
                    toast.show();
                }

                else {
                    openTimeDialog();
                }
            }
        });

        // Checks run in order and the first one that fails shows its toast. The pickup is checked
        // through its strings and pickup_location, and the destination through
        // destination_location and its 0.0 marker.
        ride_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // current date and time
                Calendar c = Calendar.getInstance();
                // Pattern of day, English short month name, year and 24-hour time; Locale.ENGLISH
                // keeps the month name the same on every device.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                formattedDate = df.format(c.getTime());

                str_source_address = source_address.getText().toString().trim();
                str_desti_address = desti_address.getText().toString().trim();

                if (TextUtils.isEmpty(strlat)) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TextUtils.isEmpty(strlong)) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TextUtils.isEmpty(str_source_address)) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter your current location", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TextUtils.isEmpty(str_desti_address)) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter your destination location", Toast.LENGTH_SHORT);
                    toast.show();
                } else if(pickup_location.isEmpty()){
                    Toast toast = Toast.makeText(getActivity(), "Please choose correct pickup location.", Toast.LENGTH_SHORT);
                    toast.show();
                } else if(destination_location.isEmpty()){
                    Toast toast = Toast.makeText(getActivity(), "Please choose correct destination location.", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (destination_lat == 0.0) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (destination_long == 0.0) {
                    Toast toast = Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    // Disconnects and takes off the listeners before leaving, so no driver updates
                    // arrive while RequestRide is open; onResume connects again when the rider
                    // comes back.
                    if (mSocket.connected()) {
                        mSocket.disconnect();
                        mSocket.off(Socket.EVENT_CONNECT, onConnect);
                        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
                        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
                        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                        mSocket.off("nearest_drivers", onNewMessage);
                    }

                    Intent intent = new Intent(getActivity(), RequestRide.class);
                    intent.putExtra("source_loc", str_source_address);
                    intent.putExtra("desti_loc", str_desti_address);
                    intent.putExtra("source_lat", strlat);
                    intent.putExtra("source_long", strlong);
                    intent.putExtra("distance", distance);
                    intent.putExtra("duration", duration);
                    intent.putExtra("taxi_id", taxi_id);
                    intent.putExtra("formattedDate", formattedDate);
                    intent.putExtra("booking_status", "picknow");
                    intent.putExtra("destination_lat", destination_lat);
                    intent.putExtra("destination_long", destination_long);
                    // Sends the estimate label's current text, for example "6" and a line break
                    // followed by the R.string.mins text.
                    intent.putExtra("pickup_time", pick_up_time.getText().toString());
                    startActivity(intent);
                }
            }
        });

        // If fine location is missing, it is requested with REQUEST_CODE. The result handler below
        // runs onMapReady's setup again on a grant.
        AndroidPermissions.check(getActivity())
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .hasPermissions(new Checker.Action0() {
                    // Nothing more is needed when the permission is already held, because
                    // onMapReady enables the location layer itself.
                    @Override
                    public void call(String[] permissions) {
                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        // The fragment's own requestPermissions is used, so the answer arrives in
                        // this fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_CODE);
                    }
                })
                .check();

        //------------    Horizontal List View Initialisation --------

        Viewed_list = (RecyclerView) rootView.findViewById(R.id.mylist);
        // The adapter and the fragment share feeditemview, so rebuilding it here and in
        // Cab_Type_api changes what the list shows.
        listadapterview = new Horizontal_List_Adapter(getActivity(), feeditemview);
        Viewed_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Viewed_list.setFocusable(false);
        Viewed_list.setAdapter(listadapterview);
        // A tap selects that cab type: it records pos, taxi_id and taxi_name, asks the server for
        // drivers of that type, then rebuilds the list from array so the adapter moves the
        // highlight to pos.
        Viewed_list.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), Viewed_list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                pos = position;
                int cab_id = feeditemview.get(position).getID();
                taxi_name = feeditemview.get(position).getName();
                taxi_id = String.valueOf(cab_id);

                Log.e("taxi_id", "taxi_id>>>" + taxi_id);

                // Sent before the rebuild; the new taxi_name gives the next reply's markers their
                // icon.
                Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
                feeditemview.clear();
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsobj = array.getJSONObject(i);
                        UserData item = new UserData();
                        item.setName(jsobj.getString("taxi_name"));
                        item.setID(jsobj.getInt("taxi_id"));
                        item.setEmail(jsobj.getString("taxi_icon_image"));
                        item.setMessage(jsobj.getString("message"));
                        item.setIMEI(jsobj.getString("message1"));
                        feeditemview.add(item);
                    }
                    listadapterview.notifyDataSetChanged();

                    // The coupon banner shows only when the chosen cab's message1 text is not
                    // empty.
                    if(!TextUtils.isEmpty(feeditemview.get(position).getIMEI())){
                        lay_coupan.setVisibility(View.VISIBLE);
                    }else{
                        lay_coupan.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }


            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        //--------------        Horizontol List view End     ----------------------
        disableRideNowLayout();
        return rootView;
    }

    /**
     * Scales from 1 to 1 over 500 ms and holds the result, which replaces a scale left by
     * animate() with normal size.
     */
    private void closeanimate(View view) {
        ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 1);
        scale.setFillAfter(true);
        scale.setDuration(500);
        view.startAnimation(scale);
    }

    /**
     * Shows a full-screen popup with the coupon of the cab at pos: its name, the code from the
     * message field, the message1 note and the icon. Cancel closes it and opens the payment
     * screen, and the close icon or a touch outside only closes it.
     */
    private void pop() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.promo_code_popup2, null);
            TextView cancel = (TextView) layout.findViewById(R.id.cancel);
            TextView code = (TextView) layout.findViewById(R.id.coupan_code);
            TextView msg = (TextView)layout.findViewById(R.id.coupan_msg);
            TextView car_name = (TextView)layout.findViewById(R.id.car_name);
            final ImageView close = (ImageView) layout.findViewById(R.id.close_img);
            final ImageView cab_image = (ImageView)layout.findViewById(R.id.cab_image);
            car_name.setText(feeditemview.get(pos).getName());
            code.setText(feeditemview.get(pos).getMessage());
            msg.setText("Note :-" + feeditemview.get(pos).getIMEI());

            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Clicks the payment layout held by Navigation_Activity, and is_open records
                    // that it was opened from here.
                    Navigation_Activity.payment_ly.performClick();
                    is_open = 1;
                }
            });
            // The icon address is image_path plus the cab's image name; it shows ic_suv while
            // loading and ic_mini_car if loading fails.
            Picasso.with(getActivity()).load(image_path +  feeditemview.get(pos).getEmail())
                    .error(R.drawable.ic_mini_car).placeholder(R.drawable.ic_suv)
                    .into(cab_image);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
            // The click listeners above read the popup field only when they are clicked, so they
            // close the popup built here.
            popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            // A background drawable is what lets PopupWindow dismiss on outside touches and on
            // back on older Android releases.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    // Outside touches are consumed and close the popup; any other touch goes on to
                    // the popup's views.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
        }
    }

    /**
     * Covers the panel with the blur layout, disables ride-now with the no-cabs text, and resets
     * the estimate label to R.string.mins_time in capitals.
     */
    private void disableRideNowLayout() {
        blur_layout.setVisibility(View.VISIBLE);
        ride_now.setEnabled(false);
        pick_up_time.setAllCaps(true);
        pick_up_time.setText(getString(R.string.mins_time));
        ride_now.setText(getString(R.string.no_cabs_msg));
    }

    /**
     * The estimate label is left alone here; onNewMessage writes it for each driver it draws.
     */
    private void enableRideNowLayout() {
        blur_layout.setVisibility(View.GONE);
        ride_now.setEnabled(true);
        ride_now.setText(getString(R.string.ride_now_txt));
    }

    /**
     * The date picker's minimum is one second before now, so today can still be chosen but earlier
     * days can't.
     */
    private void openTimeDialog() {
        myCalendar = Calendar.getInstance();
        DatePickerDialog datepicker = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datepicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datepicker.show();
    }

    /**
     * Date step of ride-later: the picked day goes into myCalendar, is formatted as yyyy-MM-dd
     * into str_date, and then the time picker opens.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

        private void updateLabel() {
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            str_date = sdf.format(myCalendar.getTime());
            opentimediloag();
        }

        private void opentimediloag() {
            // The picker opens at the current hour and minute in 24-hour mode, and these values
            // also serve as the limit for today.
            final Calendar mcurrentTime = Calendar.getInstance();
            hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            minute = mcurrentTime.get(Calendar.MINUTE);
            sec = mcurrentTime.get(Calendar.SECOND);
            System.out.println("Current time => " + mcurrentTime.getTime());
            // The same yyyy-MM-dd pattern as str_date, so the two dates can be compared as
            // strings.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            final String current_date = df.format(mcurrentTime.getTime());

            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    // For today, a time at or before the current minute is refused. With the clock
                    // at 14:30, picking 14:30 or 14:10 fails and 14:31 passes; any time passes on
                    // a later day.
                    if(str_date.equals(current_date) && (selectedHour<hour || (selectedHour==hour && selectedMinute<=minute))){
                        selectTime ="";
                        Toast.makeText(getActivity(), "You cannot select previous date and Current time", Toast.LENGTH_SHORT).show();
                    }else {
                        // Minutes and seconds are zero-padded. For example, 14, 5 and 3 give "14:05:03".
                        selectTime = String.format(Locale.US, "%d:%02d:%02d", selectedHour, selectedMinute, sec);
                        // Same checks as ride-now apart from the field text, which ride-later
                        // checked before the dialogs opened.
                        if (TextUtils.isEmpty(strlat)) {
                            Toast toast = Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (TextUtils.isEmpty(strlong)) {
                            Toast toast = Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if(pickup_location.isEmpty()){
                            Toast toast = Toast.makeText(getActivity(), "Please choose correct pickup location.", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if(destination_location.isEmpty()){
                            Toast toast = Toast.makeText(getActivity(), "Please choose correct destination location.", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (destination_lat == 0.0) {
                            Toast toast = Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (destination_long == 0.0) {
                            Toast toast = Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT);
                            toast.show();
                        }else {

                            // For example str_date followed by a space and "14:05:03".
                            formattedDate = str_date + " " + selectTime;

                            Intent intent = new Intent(getActivity(), RequestRide.class);
                            intent.putExtra("source_loc", str_source_address);
                            intent.putExtra("desti_loc", str_desti_address);
                            intent.putExtra("source_lat", strlat);
                            intent.putExtra("source_long", strlong);
                            intent.putExtra("distance", distance);
                            intent.putExtra("duration", duration);
                            intent.putExtra("taxi_id", taxi_id);
                            intent.putExtra("formattedDate", formattedDate);
                            intent.putExtra("booking_status", "picklater");
                            intent.putExtra("destination_lat", destination_lat);
                            intent.putExtra("destination_long", destination_long);
                            // Here the pickup_time extra carries the cab name, while ride-now
                            // sends the estimate label text.
                            intent.putExtra("pickup_time", taxi_name);
                            startActivity(intent);
                        }

                    }

                }
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.show();

        }

    };

    /**
     * Resumes the map, then registers the socket listeners and connects; onConnect sends the first
     * join after that.
     */
    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        socket_location();
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Disconnects and removes the listeners only when the socket is connected; otherwise they stay
     * until the next socket_location swaps them with off followed by on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.disconnect();
                mSocket.off(Socket.EVENT_CONNECT, onConnect);
                mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.off("nearest_drivers", onNewMessage);
            }
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Registers the socket listeners and connects. Called from onResume and from Socket_Data_Send
     * when disconnected. Each listener is first taken off, so repeated calls keep one copy of each.
     * onPause and Break_Connection remove the same five registrations with off().
     */
    private void socket_location() {
        mSocket.off(Socket.EVENT_CONNECT, onConnect).on(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect).on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError).on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError).on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("nearest_drivers", onNewMessage).on("nearest_drivers", onNewMessage);
        mSocket.connect();
    }


    /**
     * Socket callbacks don't run on the UI thread, so the join is posted there, where the fields
     * are read; it is skipped once the fragment has no activity.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
                    }
                });
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
        }
    };

    /**
     * Handles each nearest_drivers reply. args[0] is expected to be a JSONArray of drivers, each
     * with distance, latitude, longitude and status. Replies are dropped while the camera moves
     * and once the fragment is detached.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                if (getNodeData) {
                    Log.e("response", "args>>>" + args[0]);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && !args[0].equals("nearest_drivers")) {
                                    double distance = 0.0, times = 0.0;
                                    JSONArray data = (JSONArray) args[0];
                                    try {

                                        // Every reply replaces the markers; an empty array also
                                        // disables ride-now.
                                        if (map != null) {
                                            map.clear();
                                        }
                                        if (data.length() == 0) {
                                            disableRideNowLayout();
                                        } else {
                                            enableRideNowLayout();
                                            // min_dis starts at 100.0, and only drivers with
                                            // status 0 are drawn and counted. If every such driver
                                            // is 100 or more away, the estimate stays at 100 * 60
                                            // / 25 = 240 minutes.
                                            double min_dis = 100.0;
                                            int status = 0;
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject jsobj = data.getJSONObject(i);
                                                distance = jsobj.getDouble("distance");
                                                lats = jsobj.getDouble("latitude");
                                                langs = jsobj.getDouble("longitude");
                                                status = jsobj.getInt("status");
                                                if (status == 0) {
                                                    if (distance < min_dis) {
                                                        min_dis = distance;
                                                    }
                                                    drawMarker(new LatLng(lats, langs));
                                                    //time distance relation N*60 / 25 => for average of 25KM per hour => 60N / 25
                                                    times = (min_dis * 60) / 25;
                                                    // Rounded to whole minutes: a nearest distance of
                                                    // 2.3 gives 5.52, so 6 minutes, while 0.2 gives
                                                    // 0.48, which rounds to 0 and is shown as 1 minute.
                                                    // The label is rewritten for each status-0 driver,
                                                    // so after the loop it reflects the smallest
                                                    // distance.
                                                    double finalValue = Math.round(times);
                                                    int final_time = (int) finalValue;
                                                    if (final_time < 1) {
                                                        times = 1;
                                                        if (pick_up_time != null) {
                                                            pick_up_time.setText("1\n" + getString(R.string.mins));
                                                        }
                                                    } else {
                                                        if (pick_up_time != null) {
                                                            pick_up_time.setText(final_time + "\n" + getString(R.string.mins));
                                                        }
                                                    }
                                                }

                                            }
                                            // times stays 0.0 only when no entry had status 0,
                                            // which means no bookable driver. The 1-minute floor
                                            // keeps a very close driver from landing here.
                                            if (times == 0.0) {
                                                disableRideNowLayout();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                        Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
            }
        }
    };

    /**
     * While connected, emits "join" with the pickup as strings, driver_id and status both "0", and
     * the taxi id. When not connected it calls socket_location instead, and onConnect then sends a
     * join from the fields as they are at that moment.
     */
    private void Socket_Data_Send(String strlat, String strlong, String riderid, String t_id) {
        if (mSocket.connected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("latitude", strlat);
                obj.put("longitude", strlong);
                obj.put("rider_id", riderid);
                obj.put("driver_id", "0");
                obj.put("status", "0");
                obj.put("taxi_id", t_id);
                mSocket.emit("join", obj);
                Log.e("emit", "emit>>> " + obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();

                Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
            }
        } else {
            socket_location();
        }
    }

    /**
     * Adds one marker whose icon depends on taxi_name: "Bike" and "Auto" get their own drawings
     * and any other name gets the car, each scaled to 30 by 45 pixels. When the fragment is
     * detached, the icon step is skipped and the map's default marker is used.
     */
    private void drawMarker(LatLng point) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        BitmapDrawable bitmapdraw;
        try {
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                switch (taxi_name) {
                    case "Bike": {
                        int height = 45;
                        int width = 30;
                        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.bike);
                        Bitmap b = bitmapdraw.getBitmap();
                        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                    }
                    break;
                    case "Auto": {
                        int height = 45;
                        int width = 30;
                        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.auto);
                        Bitmap b = bitmapdraw.getBitmap();
                        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                    }
                    break;
                    default: {
                        int height = 45;
                        int width = 30;
                        bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.car);
                        Bitmap b = bitmapdraw.getBitmap();
                        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                    }
                    break;
                }
            }

            // Any exception, including a map that is not yet set, is only printed, so a failed
            // marker leaves the rest of the reply handling going.
            marker = map.addMarker(markerOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels the timer if one was set and detaches this fragment from the socket.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        Break_Connection();
        super.onDestroyView();
    }

    /**
     * Break_Connection runs again here, and the MapView gets its matching onDestroy.
     */
    @Override
    public void onDestroy() {
        Break_Connection();
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Disconnects the shared socket whether or not it is connected and removes the same five
     * listener registrations that socket_location adds.
     */
    public void Break_Connection() {
        mSocket.disconnect();
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("nearest_drivers", onNewMessage);
    }

    /**
     * Shows each cab type as a circle with its name and icon. Binding the row at pos also writes
     * that row's id and name into taxi_id and taxi_name, so a rebuilt list keeps the selection at
     * pos.
     */
    public class Horizontal_List_Adapter extends RecyclerView.Adapter<Horizontal_List_Adapter.MyViewHolder> {
        private LayoutInflater inflater;
        private Activity activity;
        private List<UserData> galleryItems;
        String folder_path = "";
        Context context;

        public Horizontal_List_Adapter(Activity activity, List<UserData> galleryItems) {
            this.activity = activity;
            this.galleryItems = galleryItems;
        }

        @Override
        public Horizontal_List_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_list_adaptar, parent, false);
            context = parent.getContext();

            return new Horizontal_List_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Horizontal_List_Adapter.MyViewHolder holder, final int position) {
            final UserData list = galleryItems.get(position);
            holder.model.setText(list.getName());

            // The icon is loaded unless both the prefix and the image name are empty.
            folder_path = image_path + list.getEmail();
            if (!folder_path.isEmpty()) {
		    Picasso.with(getActivity()).load(folder_path).error(R.drawable.ic_suv).placeholder(R.drawable.ic_suv).into(holder.imge);
            }

            // Holders are recycled, so every bind first resets the grey circle and black text
            // before the selected row gets its highlight.
            holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
            holder.model.setTextColor(getResources().getColor(R.color.black));
            if (pos == position) {
                Log.e("pos", "pos==>" + pos);
                int id = list.getID();
                taxi_id = String.valueOf(id);
                taxi_name = list.getName();
                holder.model.setTextColor(getResources().getColor(R.color.dark_pink));
                holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));
            }

        }

        @Override
        public int getItemCount() {
            return galleryItems.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imge;
            TextView model;
            public LinearLayout layout,main_ly;

            public MyViewHolder(View view) {
                super(view);
                imge = (ImageView) view.findViewById(R.id.model_img);
                model = (TextView) view.findViewById(R.id.model);
                layout = (LinearLayout) view.findViewById(R.id.layout);
                main_ly = (LinearLayout) view.findViewById(R.id.main_ly);
            }
        }

    }

    /**
     * Stores the map. It returns early when neither fine nor coarse location is granted, and a
     * later grant calls this method again. Otherwise it enables the location layer and camera
     * listeners, centres on the rider, fills the pickup and loads the cab types.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (getActivity() != null
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            map.setMyLocationEnabled(true);
            map.setOnCameraMoveStartedListener(this);
            map.setOnCameraIdleListener(this);
        }
        // The same GPS and fallback logic as the my-location button, with moveCamera instead of an
        // animation. Because the camera listeners are already set, the move ends in onCameraIdle,
        // which sends the first join for this position.
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            if (latitude == 0.0 && longitude == 0.0) {
                try {
                    latitude = CurrentLocationService.strlat;
                    longitude = CurrentLocationService.strlong;
                    System.out.println("LatLong" + latitude + "-------" + longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            } else {
                strlat = String.valueOf(latitude);
                strlong = String.valueOf(longitude);
                source_lat = latitude;
                source_long = longitude;
            }

            pickup_location = "";
            pickup_location = GetAddress.Address(getActivity(), latitude, longitude);
            source_address.setText(pickup_location);
            locationMarkertext.setText(pickup_location);
            LatLng ll = new LatLng(latitude, longitude);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
            if (Constant.hasConnection(getActivity())) {
                // The cab types load again each time this method runs, including after a
                // permission grant.
                Cab_Type_api();
            } else {
                Toast toast = Toast.makeText(getActivity(), "Sorry! Not connected to internet", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            // GPS can't give a location: the pickup strings come from CurrentLocationService,
            // while source_lat and source_long keep their earlier values.
            strlat = String.valueOf(CurrentLocationService.strlat);
            strlong = String.valueOf(CurrentLocationService.strlong);
            pickup_location = "";
            pickup_location = GetAddress.Address(getActivity(), CurrentLocationService.strlat, CurrentLocationService.strlong);
            source_address.setText(pickup_location);
            locationMarkertext.setText(pickup_location);
            LatLng ll = new LatLng(CurrentLocationService.strlat, CurrentLocationService.strlong);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
            if (Constant.hasConnection(getActivity())) {
                Cab_Type_api();
            } else {
                Toast toast = Toast.makeText(getActivity(), "Sorry! Not connected to internet", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The library dispatches the result for REQUEST_CODE. A grant re-runs onMapReady's setup,
        // which returned early without the permission; a denial does nothing.
        AndroidPermissions.result(getActivity())
                .addPermissions(REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {
                        // map is only non-null once onMapReady has run, so a grant that arrives
                        // earlier does nothing here.
                        if (map != null) {
                            onMapReady(map);
                        }
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] hasPermissions, String[] noPermissions) {
                    }
                }).result(requestCode, permissions, grantResults);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String str = (String) adapterView.getItemAtPosition(position);
        // Destination chosen from autocomplete. destination_location is set before geocoding,
        // and destination_lat/long are cleared until the geocode succeeds, so neither booking
        // path goes ahead with the previous destination's coordinates.
        if (Constant.hasConnection(getContext())) {
            if (pDialog != null && !pDialog.isShowing()) {
                pDialog.show();
            }
            Log.e("second point", "point>>" + str);
            destination_location = "";
            destination_location = str;
            destination_lat = 0.0;
            destination_long = 0.0;
            Get_LatLng(str, 2);
        } else {
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }

    }

    /**
     * Suggestion list for both address fields. The filter fetches suggestions off the UI thread
     * through autocomplete, and publishResults swaps resultList on the UI thread.
     */
    public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultList;

        private GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // Before the first results, or after a filter that produced none, resultList is null
            // and the list counts as empty.
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public String getItem(int index) {
            // Only called for indexes below getCount, so resultList is non-null whenever this
            // runs.
            return resultList.get(index);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // With no connection the result stays null, and publishResults then keeps the
                    // old list but closes the dropdown.
                    FilterResults results = null;
                    if (Constant.hasConnection(getActivity())) {

                        results = new FilterResults();
                        if (constraint != null) {
                            ArrayList<String> list = autocomplete(constraint.toString());
                            results.values = list;
                            // autocomplete() returns null when the request fails
                            results.count = list == null ? 0 : list.size();
                        }

                    } else {
                        Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The list is swapped here, on the UI thread that reads it. Zero results
                    // invalidate the dropdown so it closes instead of showing stale rows.
                    if (results != null) {
                        // values may be null when the constraint was null; getCount then reports
                        // 0.
                        resultList = (ArrayList<String>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };

        }
    }

    /**
     * Non-cancelable dialog whose only button opens the location settings; pressing it also closes
     * the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("GPS settings");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("GPS is not enabled. Please turn on GPS to Show location ?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * Grows the view to 1.2 times its size over 500 ms and holds it there; closeanimate undoes it.
     */
    private void animate(View view) {
        ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f);
        scale.setFillAfter(true);
        scale.setDuration(500);
        view.startAnimation(scale);
    }

    /**
     * Pauses driver updates until onCameraIdle; any move counts, whether from a gesture or from
     * code.
     */
    @Override
    public void onCameraMoveStarted(int i) {
        getNodeData = false;
    }

    /**
     * Resumes driver updates. If source_Location is true, the map centre becomes the pickup and is
     * reverse geocoded into both labels; if false, the kept pick's numbers are turned back into
     * strings. A join is sent either way, and the flag goes back to true so only one idle keeps a
     * pick.
     */
    @Override
    public void onCameraIdle() {
        getNodeData = true;
        if(source_Location){
            source_lat = map.getCameraPosition().target.latitude;
            source_long = map.getCameraPosition().target.longitude;
            strlat = String.valueOf(map.getCameraPosition().target.latitude);
            strlong = String.valueOf(map.getCameraPosition().target.longitude);
            pickup_location = "";
            pickup_location = GetAddress.Address(getActivity(), map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
            source_address.setText(pickup_location);
            locationMarkertext.setText(pickup_location);
        }
        else {
            strlat = String.valueOf(source_lat);
            strlong = String.valueOf(source_long);
        }
        Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
        source_Location = true;
    }

    /**
     * Loads every cab type with a POST that has no form fields. success 1 rebuilds the list,
     * stores the icon prefix, selects the type at pos and asks for its drivers; success 2 shows
     * the server's text; other values change nothing.
     */
    private void Cab_Type_api() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.example/rider_app/api/Rider/taxi/all_taxi",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, so a parse error below never leaves it on
                        // screen.
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 1) {

                                feeditemview.clear();
                                array = obj.getJSONArray("taxi_list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsobj = array.getJSONObject(i);
                                    UserData item = new UserData();
                                    item.setName(jsobj.getString("taxi_name"));
                                    item.setID(jsobj.getInt("taxi_id"));
                                    item.setEmail(jsobj.getString("taxi_icon_image"));
                                    item.setMessage(jsobj.getString("message"));
                                    item.setIMEI(jsobj.getString("message1"));
                                    // The same top-level folder_path is read again for each item;
                                    // the value is the same each time.
                                    image_path = obj.getString("folder_path");

                                    feeditemview.add(item);
                                }
                                listadapterview.notifyDataSetChanged();
                                // The joins sent before the list came carried no cab type: ask
                                // again for the drivers of the selected cab.
                                taxi_id = String.valueOf(feeditemview.get(pos).getID());
                                // The join needs the fragment attached, since its crash report and
                                // later replies use the activity.
                                if (isAdded()) {
                                    Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
                                }

                                // The banner follows the first item's message1. An empty taxi_list
                                // already makes get(pos) above throw, and the catch reports it.
                                if(!TextUtils.isEmpty(feeditemview.get(0).getIMEI())){
                                    lay_coupan.setVisibility(View.VISIBLE);
                                }else{
                                    lay_coupan.setVisibility(View.GONE);
                                }
                            } else if (success == 2) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    String message = "";
                    if (volleyError instanceof NetworkError) {
                        message = getString(R.string.no_internet);
                    } else if (volleyError instanceof ServerError) {
                        message = getString(R.string.server_error);
                    } else if (volleyError instanceof AuthFailureError) {
                        message = getString(R.string.no_internet);
                    } else if (volleyError instanceof TimeoutError) {
                        message = getString(R.string.time_out);
                    }
                    if (getActivity() != null) {
                        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                        toast.show();
                    }
                    Log.e("Error.Response", message);
                } catch (Exception e) {
                    e.printStackTrace();

                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e("Insertttt", params.toString());
                return params;
            }
        };
        // Waits 30 seconds per attempt and uses Volley's default retry count and backoff; caching
        // is off, so each load goes to the server.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

}
