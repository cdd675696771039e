/*
 * Each test builds Login, types a mobile number and taps login. It then checks what reached
 * Backend and what the app kept: the user row and token in DatabaseHandler, the Maps keys in
 * Splash.stringArrayList, the saved mobile, and which service was started. The push id is seeded
 * into the "ah_firebase" preferences, where MyFirebaseInstanceIDService writes it. Constant.reg_Id
 * is emptied before each test, so no id from an earlier test carries over.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.widget.EditText;

import backend.Backend;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.dralara.mtoag.laddu_rider.service.MyFirebaseInstanceIDService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login against the backend stand-in: sign-in, the push id and the permission grant. */
@RunWith(RobolectricTestRunner.class)
public class LoginBackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One Backend serves all tests in the class.
     */
    @BeforeClass public static void up() { Backend.start(); }
    @AfterClass public static void down() { Backend.stop(); }

    @Before
    public void noPushIdYet() {
        // The static field outlives a test, so it is emptied and no push id is held in memory at
        // the start.
        Constant.reg_Id = "";
    }

    private void pushId(String id) {
        // Mode 0 is MODE_PRIVATE, as the service uses. commit writes before returning, so the
        // Login built afterwards reads the id.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", id).commit();
    }

    private Login logIn(String mobile) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(mobile);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** The next service the app started (FacebookSdk's call for Google's ad id service is skipped). */
    private String nextService() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && started.getComponent() == null);
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void knownMobileStoresTheRiderAndOpensVerifyMobile() {
        pushId("push-id-1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Emptied, so the keys asserted below must come from this login's response.
        Splash.stringArrayList.clear();
        Login login = logIn("9000000003");

        Intent next = Wait.startedBy(login);
        assertEquals(VerifyMobile.class.getName(), next.getComponent().getClassName());
        assertEquals("no", next.getStringExtra("Show"));
        List<Map<String, String>> all = Backend.received("Login");
        // The last Login request, which is the one this test sent.
        Map<String, String> sent = all.get(all.size() - 1);
        assertEquals("push-id-1", sent.get("token"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, sent.get("device_name"));
        assertEquals(Build.VERSION.RELEASE, sent.get("system_version"));
        DatabaseHandler db = new DatabaseHandler(app);
        Cursor user = db.get_user_detail();
        // Columns 0, 1, 2, 5 and 6 of the stored user row; columns 3 and 4 are not checked.
        assertEquals(Arrays.asList("9000000003", "meera.iyer@mail.example", "MEER103", "Meera Iyer", "103"),
                Arrays.asList(user.getString(0), user.getString(1), user.getString(2), user.getString(5), user.getString(6)));
        Cursor token = db.get_token_detail();
        // The stored token must be 32 lowercase hex characters.
        assertTrue(token.getString(0).matches("[0-9a-f]{32}"));
        assertEquals(Arrays.asList("maps-key-alpha", "maps-key-beta"), Splash.stringArrayList);
        assertEquals("9000000003", app.getSharedPreferences("LogIn Save", 0).getString("mobile", null));
        // A successful login with the permissions granted starts CurrentLocationService.
        assertEquals(CurrentLocationService.class.getName(), nextService());
    }

    @Test
    public void unknownMobileShowsTheServersText() {
        pushId("push-id-2");
        logIn("9000000099");
        // The toast shows the server's own text after the reply arrives, hence the wait.
        Wait.until(() -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login stores no user row.
        assertEquals(0, new DatabaseHandler(app).getRowCount());
    }

    @Test
    public void withoutPushIdTheServiceFetchesOneAndLoginTakesIt() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Drains the services queued while Login opened, so the next one read is the one the click
        // starts.
        while (nextService() != null) {
            // the services asked for while opening
        }
        ((EditText) login.findViewById(R.id.phone)).setText("9000000003");
        login.findViewById(R.id.login).performClick();
        // Without a push id the login is not sent: a toast shows, the service is started to fetch
        // an id, and no progress dialog opens.
        assertEquals("GCM ID not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(MyFirebaseInstanceIDService.class.getName(), nextService());
        assertNull(ShadowDialog.getLatestDialog());

        // Running the service by hand stores the id in preferences and in Constant.reg_Id, then
        // broadcasts it.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String id = app.getSharedPreferences("ah_firebase", 0).getString("regId", null);
        assertEquals(id, Constant.reg_Id);
        // The broadcast reaches Login, which subscribes to the "global" topic and keeps the id in
        // regId.
        Wait.until(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
        assertEquals(id, login.regId);
    }

    @Test
    public void grantingThePermissionsStartsTheLocationService() {
        pushId("push-id-3");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // Login asks for the permissions on creation and starts no service before they are
        // granted.
        assertEquals(Login.REQUEST_CODE, asked.requestCode);
        assertNull(nextService());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every permission is reported as
        // granted.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(CurrentLocationService.class.getName(), nextService());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, login.device_name);
    }
}
