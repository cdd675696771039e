/*
 * Lets the rider send a free-text issue report to the server. onCreateView loads the user id,
 * name, email and image and the auth token from the local database into fields, then wires the
 * submit button. A tap validates the trimmed text, checks connectivity and calls Report_API. That
 * POST carries the text, the id and the token, and the server's reply text is shown as a toast.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.utils.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportIssues extends Fragment {
    DatabaseHandler databaseHandler;
    /**
     * Taken from columns 6, 5, 1 and 7 of the last user row and column 0 of the last token row;
     * only the id and the token go into a report.
     */
    String str_user_id = "", struserimage = "", strusername, struseremail, str_token = "";
    private List<User_Detail> feeditem;
    EditText report_issue;
    Button submit;
    /**
     * Set on each submit tap and read by getParams when Volley builds the request body.
     */
    String str_report_issue;
    ProgressDialog pDialog;
    View rootView;
    AlertDialog noInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_issues, container, false);
        feeditem = new ArrayList<User_Detail>();
        databaseHandler = new DatabaseHandler(getActivity());
        noInternet = Dialog.noInternet(getActivity());
        // On an empty cursor getCount is zero, so no row is read and the fields keep their initial
        // values.
        Cursor sd = databaseHandler.get_user_detail();
        if (sd != null) {
            sd.moveToFirst();
            for (int i = 0; i < sd.getCount(); i++) {
                User_Detail fData = new User_Detail();
                fData.setId(sd.getString(6));
                fData.setName(sd.getString(5));
                fData.setEmail(sd.getString(1));
                fData.setImage(sd.getString(7));
                feeditem.add(fData);
                sd.moveToNext();
            }
            sd.close();
        }
        // Each pass overwrites the fields, so with several user rows the last one wins.
        for (User_Detail feed : feeditem) {
            str_user_id = feed.getId();
            strusername = feed.getName();
            struseremail = feed.getEmail();
            struserimage = feed.getImage();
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
        Log.e("User Name", "Username==>" + strusername);
        Log.e("User Email", "Useremail==>" + struseremail);
        Log.e("User Image", "UserImage==>" + struserimage);
        report_issue = (EditText) rootView.findViewById(R.id.report_issue);
        submit = (Button) rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so whitespace-only input counts as empty and gets the field error
                // instead of a request.
                str_report_issue = report_issue.getText().toString().trim();
                if (str_report_issue.trim().length() == 0) {
                    report_issue.requestFocus();
                    report_issue.setError("Please describe app regarding any issue");
                } else {
                    // Offline, nothing is sent and the typed text stays in the field for another
                    // try.
                    if (Constant.hasConnection(getActivity())) {
                        Report_API();
                    } else if (null != noInternet) {
                        if (!noInternet.isShowing())
                            noInternet.show();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * The non-cancelable spinner covers the screen, so submit cannot be tapped again while a
     * report is in flight.
     */
    private void Report_API() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest req = new StringRequest(Request.Method.POST,
                "https://rider-api.example/app/api/Driver/reportIssue", new Response.Listener<String>() {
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
                    // Codes 1, 0 and 2 each toast the server's text, but only 1 clears the field.
                    // Any other code shows nothing, and a missing text field ends in the
                    // JSONException branch.
                    int key = obj.getInt("success");
                    if (key == 1) {
                        String value = obj.getString("text");
                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                        report_issue.setText("");
                    } else if (key == 0) {
                        String value = obj.getString("text");
                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                    } else if (key == 2) {
                        String value = obj.getString("text");
                        Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    // getClass here is the anonymous listener class, so the report names that
                    // inner class rather than ReportIssues.
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
                // A toast needs an attached context, so it is shown only while the fragment is
                // added; the typed text is kept for a retry.
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // type and is_from are always "1"; the sender is identified by the stored id and
                // oauth_token.
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", str_report_issue);
                params.put("sender_id", str_user_id);
                params.put("type", "1");
                params.put("oauth_token", str_token);
                params.put("is_from", "1");

                return params;
            }
        };
        // No retry policy is set, so Volley's default timeout and retries apply; caching is off so
        // every submit reaches the server.
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

}
