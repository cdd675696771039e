/*
 * Robolectric tests of what the Login submit button does, with each test building a fresh activity
 * through open() and tapping the login view. An empty number must stop at an error on the number
 * field with no dialog shown. A filled number, entered while the shadowed ConnectivityManager
 * reports no active network, must raise an alert whose title is the no_internet string.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Login open() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    @Test
    public void emptyMobileShowsFieldErrorAndSendsNothing() {
        Login login = open();
        login.findViewById(R.id.login).performClick();
        TextInputLayout layout = login.findViewById(R.id.input_layout_email);
        assertNotNull(layout.getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineShowsNoInternetDialog() {
        Login login = open();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline. The number is typed after
        // this so that the empty-field check, seen in the first test, does not stop the tap before
        // connectivity is checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) login.findViewById(R.id.phone)).setText("9800000001");
        login.findViewById(R.id.login).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.no_internet), shadowOf(dialog).getTitle().toString());
    }
}
