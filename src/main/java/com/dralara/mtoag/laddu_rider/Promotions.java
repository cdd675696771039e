/*
 * Shows the rider's own referral code and the current promotion, and lets the rider share them,
 * open the terms, open InviteFriends, or read the promotion in a dialog. onCreateView copies the
 * stored user and token rows from the local database into fields. It then starts one POST for the
 * promotion text when a connection exists, and binds the views and click handlers. The response
 * fills permotion_text_popup and permotion_price_share, which Alert and the share button later
 * join into one message. Until that response arrives, both show only a closing parenthesis.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotions extends Fragment {
    DatabaseHandler databaseHandler;
    /**
     * Holds one entry per row of the user table; only the last entry's values survive into the
     * string fields below.
     */
    private List<User_Detail> feeditem;
    /**
     * Shown as the rider's referral code; taken from column 2 of the user row, and left empty when
     * there is no row.
     */
    String self_reffral = "";
    User_function userFunction;
    EditText referralCode;
    Button hv_referral_code;
    /**
     * str_user_id and str_invite_code both take column 6 of the user row, and str_token takes
     * column 0 of the last token row; each stays an empty string if its table has no rows.
     */
    String str_user_id = "", str_invite_code = "", str_token = "";
    Button inviteFriends;
    TextView reffralcode, share_code, terms_conditions, details;
    ProgressDialog pDialog;
    /**
     * Filled only by a successful promotion response and read on every tap of the detail text or
     * the share button, so taps before then see empty strings.
     */
    String permotion_price_share = "", permotion_text_popup = "";
    AlertDialog noInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promotions, container, false);
        userFunction = new User_function();
        noInternet = Dialog.noInternet(getActivity());
        databaseHandler = new DatabaseHandler(getActivity());
        feeditem = new ArrayList<User_Detail>();
        // On an empty cursor getCount is zero, so the loop body never runs and no row is read
        // after a failed moveToFirst.
        Cursor sd = databaseHandler.get_user_detail();
        if (sd != null) {
            sd.moveToFirst();
            for (int i = 0; i < sd.getCount(); i++) {
                User_Detail fData = new User_Detail();
                fData.setRider_add(sd.getString(2));
                fData.setId(sd.getString(6));
                feeditem.add(fData);
                sd.moveToNext();
            }
            sd.close();
        }
        // Each pass overwrites the fields, so with several user rows the last one wins.
        for (User_Detail feed : feeditem) {
            self_reffral = feed.getRider_add();
            str_user_id = feed.getId();
            str_invite_code = feed.getId();
        }
        Cursor cursor = databaseHandler.get_token_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                str_token = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        Log.e("Uself_reffral", "self_reffral==>" + self_reffral);

        // Without a connection no request is sent and the promotion text stays blank for this
        // view; the shared dialog is shown only if it is not already up, so it never stacks.
        if (Constant.hasConnection(getActivity())) {
            // Volley delivers responses on the main thread, so the callback cannot run before this
            // method returns, and the views it writes are bound below by then.
            promotion_text();
        } else if (null != noInternet) {
            if (!noInternet.isShowing())
                noInternet.show();
        }

        referralCode = (EditText) rootView.findViewById(R.id.referral_code);
        hv_referral_code = (Button) rootView.findViewById(R.id.hv_referral_code);
        reffralcode = (TextView) rootView.findViewById(R.id.reffralcode);
        share_code = (TextView) rootView.findViewById(R.id.share_code);
        // Set from the database value here so the code is visible even if the promotion request
        // fails.
        reffralcode.setText(self_reffral);
        terms_conditions = (TextView) rootView.findViewById(R.id.terms_conditions);
        terms_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Terms_Conditions.class);
                startActivity(intent);
            }
        });
        details = (TextView) rootView.findViewById(R.id.detail);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert();
            }
        });
        hv_referral_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InviteFriends.class);
                startActivity(intent);
            }
        });

        // invite_friends  Button
        inviteFriends = (Button) rootView.findViewById(R.id.invite_friends);
        inviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Example: with popup text "Earn X" and price "50", the body starts "Earn X50)",
                // then the store link, then the code currently shown in reffralcode.
                String shareBody = permotion_text_popup + permotion_price_share + ")" + " https://play.google.com/store?hl=en" + "\nUse this Referral Code:-" + reffralcode.getText().toString();
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RideNow TAXI RIDER");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the system ask for the target app on every share instead of
                // reusing a default.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        return rootView;
    }

    /**
     * Non-cancelable, so back and outside taps do nothing; the empty CLOSE handler is enough
     * because a dialog button dismisses the dialog by default.
     */
    private void Alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(permotion_text_popup + permotion_price_share + ")");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sends a POST with no body parameters and covers the screen with a non-cancelable spinner
     * until Volley calls one of the two listeners, both of which dismiss it.
     */
    private void promotion_text() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST,
                "http://rider-api.example/app/api/Rider/getPermotion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before the isAdded check so the spinner never outlives the request.
                pDialog.dismiss();
                // The rider may have left the screen meanwhile: its views and resources are gone.
                if (!isAdded()) {
                    return;
                }
                try {
                    Log.e("Responsesearch", response);
                    JSONObject obj = new JSONObject(response);
                    // A missing success, record or field throws JSONException, handled below; any
                    // success value other than 1 leaves the screen unchanged.
                    int key = obj.getInt("success");
                    if (key == 1) {
                        JSONObject data = obj.getJSONObject("record");
                        String permotion_text = data.getString("permotion_text");
                        permotion_text_popup=data.getString("permotion_text_popup");
                        // Every @ becomes the currency string, then every closing parenthesis is
                        // removed, and Alert and the share text add one back after the price.
                        // Example: with currency "X", "Earn @)" becomes "Earn X" and is shown as
                        // "Earn X50)" for price 50.
                        permotion_text_popup=permotion_text_popup.replaceAll("\\@",getString(R.string.currency));
                        permotion_text_popup=permotion_text_popup.replaceAll("\\)","");
                        System.out.println("__________ITR" + permotion_text_popup);
                        permotion_price_share = data.getString("permotion_price_user");
                        share_code.setText(permotion_text);
                        reffralcode.setText(self_reffral);
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    // getClass here is the anonymous listener class, so the report names that
                    // inner class rather than Promotions itself.
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the spinner and the log react; the promotion fields stay empty.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Each attempt waits 30000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Not cached, so every visit fetches the current promotion.
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
