/*
 * Phone-number login screen: it checks the typed number, makes sure a Firebase registration id is
 * known, reads device details once runtime permissions are granted, and posts all of these to the
 * rider login endpoint with Volley. A success response stores the OAuth token and user profile in
 * the local database, saves the typed number in the "LogIn Save" preferences, then opens mobile
 * verification and finishes this task's earlier activities. The registration id is read from the
 * "ah_firebase" preferences in onCreate, in onResume and when a local "registrationComplete"
 * broadcast arrives; that receiver is registered only between onResume and onPause. Device fields
 * keep their defaults until the permissions are granted.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.dralara.mtoag.laddu_rider.service.MyFirebaseInstanceIDService;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.dralara.mtoag.laddu_rider.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * Preferences file "LogIn Save"; the editor below is created once and reused, and its changes
     * are written only when apply() runs in the login response handler.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    AlertDialog noInternet;
    ProgressDialog pDialog;
    TextView forgot_pswd;
    CheckBox keep_me;
    EditText mobile;
    Button login, sign_up;
    /**
     * Trimmed text of the phone field, refreshed by validate_mobile on each edit and on each login
     * tap; getParams reads it when the request body is built, and a successful login saves it.
     */
    String str_mobile = "";
    private static final String TAG = MainActivity.class.getSimpleName();
    TextInputLayout input_layout_pswd, input_layout_email;
    /**
     * Links the permission request in onCreate to the result handler in
     * onRequestPermissionsResult, so both must use this same value.
     */
    public static final int REQUEST_CODE = 102;
    /**
     * Firebase registration id taken from the "ah_firebase" preferences; null while no id has been
     * stored there.
     */
    String regId;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * device_id stays null if permissions are never granted, while the other three start as empty
     * strings so they can go straight into the request parameters.
     */
    String device_id, device_name = "", CurrentVersion = "", system_version = "";


    /**
     * Filled only inside the success branch of the login response.
     */
    String json_f_name, json_email, json_password, json_user_id, json_profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so that vector drawables referenced by the layout can be
        // loaded when it is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_login);

        // SP Initialize
        sharedPreferences = getSharedPreferences("LogIn Save", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Built once here and shown by loginForm whenever there is no connection.
        noInternet = Dialog.noInternet(Login.this);
        databaseHandler = new DatabaseHandler(this);

        mobile = (EditText) findViewById(R.id.phone);
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_pswd = (TextInputLayout) findViewById(R.id.input_layout_pswd);
        // Validates on every edit, so the error message appears or clears while the user types.
        mobile.addTextChangedListener(new MyTextWatcher(mobile));

        sign_up = (Button) findViewById(R.id.sign_up);
        login = (Button) findViewById(R.id.login);
        forgot_pswd = (TextView) findViewById(R.id.forgot_pswd);
        keep_me = (CheckBox) findViewById(R.id.keep_me);

        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(Login.this, Signup.class);
                startActivity(i1);
                Login.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginForm();
            }
        });

        forgot_pswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(Login.this, ForgotPassword.class);
                startActivity(i1);
                Login.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // A "registrationComplete" broadcast subscribes to the "global" topic and reloads regId
        // from preferences; the "pushNotification" branch does nothing.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive broadcast notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                }
            }
        };

        // Loads any stored id now; with none stored, a wait toast is shown and the id service is
        // started. onResume calls this again, so on a first launch the toast can appear twice.
        displayFirebaseRegId();

        // If all four permissions are already held, device details are read and the location
        // service starts at once; otherwise they are requested, and onRequestPermissionsResult
        // repeats the same steps when they are granted.
        AndroidPermissions.check(this)
                .permissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        final TelephonyManager tm = (TelephonyManager) Login.this.getSystemService(Context.TELEPHONY_SERVICE);
                        device_id = tm.getDeviceId();

                        startService(new Intent(Login.this, CurrentLocationService.class));

                        try {
                            // Manufacturer and model joined by one space, e.g. "Acme" and "X1"
                            // give "Acme X1".
                            device_name = Build.MANUFACTURER + " " + Build.MODEL;
                            PackageInfo pInfo = Login.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                            CurrentVersion = pInfo.versionName;
                            system_version = Build.VERSION.RELEASE;
                            Log.d("Device Detail", CurrentVersion);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        Log.e("device_id", "" + device_id);
                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        // The user's answer comes back to onRequestPermissionsResult under
                        // REQUEST_CODE.
                        ActivityCompat.requestPermissions(Login.this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
                    }
                })
                .check();

    }


    /**
     * Validating form
     */
    private void loginForm() {
        // validate_mobile has already shown the error and moved focus, so nothing more is needed
        // here.
        if (!validate_mobile()) {
            return;
        }
        if (Constant.hasConnection(this)) {
            // The id read from preferences comes first, then Constant.reg_Id. With neither, the id
            // service is started again and no request is sent, so the user has to tap login again
            // later.
            if (regId != null) {
                Login_api(regId);
            } else {
                if (!Constant.reg_Id.equals("")) {
                    Login_api(Constant.reg_Id);
                } else {
                    startService(new Intent(this, MyFirebaseInstanceIDService.class));
                    Toast.makeText(Login.this, "GCM ID not found.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Showing the dialog only when it is hidden keeps repeated taps from stacking dialogs.
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }
    }

    /**
     * Validating mobile number
     */
    private boolean validate_mobile() {
        // Only emptiness is checked: "  12 " trims to "12" and passes, while "   " trims to "" and
        // fails.
        str_mobile = mobile.getText().toString().trim();
        boolean temp = false;
        if (str_mobile.isEmpty()) {
            input_layout_email.setError("      " + "Please enter your Mobile Number correctly");
            requestFocus(mobile);
        } else {
            // Disabling the error, rather than setting a null message, also removes the space the
            // error line takes up.
            input_layout_email.setErrorEnabled(false);
            temp = true;
        }
        return temp;
    }

    /**
     * Validating email address
     */
    private static boolean isValidEmail(String email) {
        // Null or empty input returns false before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Requesting focus
     *
     * @param view
     */
    private void requestFocus(View view) {
        // The keyboard is forced open only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Keeps the watched view so afterTextChanged can act by view id; only the phone field is
     * handled and any other id is ignored.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.phone:
                    validate_mobile();
                    break;
            }
        }
    }

    /**
     * Overwrites the regId field on every call, setting it to null when the preference is missing,
     * so only the stored value is ever used and nothing carried by the broadcast.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        regId = pref.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId)) {
            Log.e(TAG, "Firebase reg id: " + regId);
        } else {
            Toast.makeText(Login.this, "Please Wait..", Toast.LENGTH_SHORT).show();
            startService(new Intent(Login.this, MyFirebaseInstanceIDService.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant handler repeats onCreate's granted path. The denied handler does nothing, so
        // device_id stays null, the device fields stay empty and the location service is not
        // started.
        AndroidPermissions.result(this)
                .addPermissions(REQUEST_CODE, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {
                        final TelephonyManager tm = (TelephonyManager) Login.this.getSystemService(Context.TELEPHONY_SERVICE);
                        device_id = tm.getDeviceId();
                        try {
                            device_name = Build.MANUFACTURER + " " + Build.MODEL;
                            PackageInfo pInfo = Login.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                            CurrentVersion = pInfo.versionName;
                            system_version = Build.VERSION.RELEASE;
                            Log.d("Device Detail", CurrentVersion);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        startService(new Intent(Login.this, CurrentLocationService.class));
                        Log.e("device_id", "" + device_id);
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] permissions, String[] blocked) {

                    }
                }).result(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // register GCM registration complete receiver
        displayFirebaseRegId();
        // One receiver is registered under two filters; the single unregister call in onPause
        // removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume. Broadcasts sent while paused are missed, which
        // is why onResume reloads the id from preferences first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    //Request server for login
    private void Login_api(final String regId) {
        // A new non-cancelable dialog is made for each call and dismissed in both the response and
        // the error listener, so each started request closes its own dialog.
        pDialog = new ProgressDialog(Login.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "https://cabservice.example/cab_app/api/Rider/Login";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when the body is malformed.
                pDialog.dismiss();
                // the response carries the oauth token, so its body is not logged
                Log.e("login Res", "response received");
                try {
                    JSONObject objJson = new JSONObject(response);
                    // A missing or non-numeric "success" throws JSONException and ends in the
                    // server error toast.
                    int success = objJson.getInt("success");
                    // Every response, whatever its status, must contain an api_key array. If it is
                    // missing, a JSONException is thrown and a server error is shown. The keys are
                    // appended to Splash.stringArrayList, and this method never clears that list.
                    JSONArray jsonArray = objJson.getJSONArray("api_key");

                    // Keys added here before a later parse failure stay in the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String jsobj = jsonArray.getString(i);
                        Splash.stringArrayList.add(jsobj);
                    }
                    Log.d("API Key", "" + Splash.stringArrayList);

                    // Status 1 shows the server text, then handles each login_data entry by
                    // replacing the token and user tables and starting VerifyMobile, so with
                    // several entries the tables end up holding the last one.
                    if (success == 1) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        JSONArray array = objJson.getJSONArray("login_data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsobj = array.getJSONObject(i);

                            JSONObject statType = jsobj.getJSONObject("status_type");
                            int status = statType.getInt("status");
                            json_user_id = jsobj.getString("rider_id");
                            json_f_name = jsobj.getString("full_name");
                            json_email = jsobj.getString("email_address");
                            String json_mobile = jsobj.getString("contact_number");
                            String str_invite_code = jsobj.getString("invite_code");
                            String otp_status = jsobj.getString("otp_status");
                            json_profileImage = jsobj.getString("profile_image");
                            String str_mobiletoken = jsobj.getString("oauth_token");

                            // The table is reset before adding, so the new token replaces whatever
                            // was stored before.
                            databaseHandler.resetTables("token");
                            databaseHandler.add_token(str_mobiletoken);
                            editor.apply();

                            databaseHandler.resetTables("user_info");
                            // Fields not present in the login response are stored as empty
                            // strings.
                            databaseHandler.Add_User(json_mobile, json_email, str_invite_code, "", "", json_f_name,
                                    json_user_id, json_profileImage, "", "", "", "",
                                    "", "", "", "", "", "");

                            // The number the user typed is saved, not the contact_number returned
                            // by the server.
                            editor.putString("mobile", str_mobile);
                            editor.apply();
                            Intent intent = new Intent(getApplicationContext(), VerifyMobile.class);
                            intent.putExtra("Show", "no");
                            intent.putExtra("coupon_text", "");
                            startActivity(intent);
                            // Finishes this activity and those below it in the task, so pressing
                            // back in VerifyMobile does not return to login.
                            finishAffinity();
                        }

                        if (success == 2) {
                            String msg1 = objJson.getString("text");
                            Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                        }

                    } else if (success == 0) {
                        // Statuses 0, 2, 3 and 4 only show the server's text. Any other code does
                        // nothing more than the dialog dismissal and the api_key handling above.
                        String msg1 = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                    } else if (success == 2) {
                        String msg1 = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        String msg2 = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg2, Toast.LENGTH_LONG).show();
                    } else if (success == 4) {
                        String msg3 = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg3, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Any missing key or type mismatch in the body, such as an absent login_data
                    // on status 1, ends up here.
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network failures, timeouts and HTTP error statuses, after the retry
                // policy below has run out.
                pDialog.dismiss();
                // hide the progress dialog
                Log.e("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These pairs form the POST form body. regId here is the method parameter, which
                // hides the field, so the fallback Constant.reg_Id is sent when loginForm passed
                // that.
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", str_mobile);
                // Volley refuses a null value and would drop the whole request, so a device id
                // that was never read (permission denied, or none on the device) is sent empty.
                params.put("device_id", device_id == null ? "" : device_id);
                params.put("is_register", "1");
                params.put("token", regId);
                params.put("is_from", "1");
                params.put("app_version", CurrentVersion);
                params.put("device_name", device_name);
                params.put("system_version", system_version);

                Log.e("login Req", params.toString());

                return params;
            }

        };

        // Each attempt waits up to 30 s. With Volley's default of one retry and a backoff
        // multiplier of 1, the retry waits 60 s, so an error can take about 90 s to appear.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // send the login request to backend
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        // Queued on the app-wide request queue; the listeners above run once the response or the
        // error arrives.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Uses the reverse of the right_in/left_out animation played when sign-up or
        // forgot-password is opened.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
