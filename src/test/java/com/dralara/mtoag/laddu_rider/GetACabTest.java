/*
 * Each test logs in a seeded rider and sets a GPS fix. It then starts Splash, follows it into
 * Navigation_Activity and waits until the three cab types are listed before acting. Results are
 * read both from the views and from what Backend received. The last "join" message tells which
 * point and taxi type the screen subscribed for, and the map's markers tell which drivers were
 * drawn. Backend runs once for the whole class, while each test resets GetACab's static fields
 * first and destroys its screen afterwards.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Booking a cab on GetACab, the first screen of Navigation_Activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the window counts as shown: the autocomplete dropdown opens
public class GetACabTest {
    /**
     * Positions as {latitude, longitude}. waitForJoin compares them with the join message through
     * String.valueOf, so 77.6050 must arrive as "77.605".
     */
    private static final double[] MG_ROAD = {12.9756, 77.6050}, KORAMANGALA = {12.9352, 77.6245};
    // East of Indiranagar: free bike 201 at 7.33 km (busy 202 nearer, 5.73 km), free sedans 205 and 206
    private static final double[] EAST = {12.965, 77.670};
    /**
     * Driver positions that Backend reports; waitForDrivers compares them with marker positions by
     * LatLng equality, so the values must match exactly.
     */
    private static final LatLng BIKE_201 = new LatLng(12.9762, 77.6033), SEDAN_205 = new LatLng(12.9770, 77.5990),
            SEDAN_206 = new LatLng(12.9690, 77.7480);

    private Application app;
    private LocationManager locations;
    /**
     * Stays null in a test that never opens the screen, and close() skips it then.
     */
    private ActivityController<Navigation_Activity> screen;
    private Navigation_Activity nav;

    @BeforeClass
    public static void up() {
        Backend.start();
    }

    @AfterClass
    public static void down() {
        Backend.stop();
    }

    @Before
    public void loggedInRider() {
        // GetACab keeps these in static fields from one screen to the next
        GetACab.strlat = "";
        GetACab.strlong = "";
        GetACab.pickup_location = "";
        GetACab.destination_location = "";
        GetACab.destination_lat = 0.0;
        GetACab.destination_long = 0.0;
        app = RuntimeEnvironment.getApplication();
        // Only fine location is granted, the one permission the booking screen asks for, as
        // grantingLocationWhenAskedLoadsTheCabs shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The seeded token makes the joins carry this rider's id, which the first test checks as
        // "101".
        Rider.logIn("tok-asha-seeded");
    }

    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy(); // drops the screen's socket
        }
    }

    private void moveDevice(double[] at) {
        // Turns GPS on and reports the given fix, which becomes the device position the screen
        // reads.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        shadowOf(locations).simulateLocation(fix);
    }

    /** The rider starts the app (Splash loads the Maps keys) and lands on the booking screen. */
    private void startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        screen = Robolectric.buildActivity(Navigation_Activity.class, Wait.startedBy(splash)).setup()
                .windowFocusChanged(true);
        nav = screen.get();
        // Three rows, one per cab type; waiting here means the list has loaded before a test acts.
        Wait.until(() -> cabs().getChildCount() == 3);
    }

    private void open(double[] device) {
        moveDevice(device);
        startApp();
    }

    private <T extends View> T view(int id) {
        return nav.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        View button = view(id);
        assertTrue(shadowOf(button).checkedPerformClick()); // fails when hidden or disabled
    }

    private RecyclerView cabs() {
        return view(R.id.mylist);
    }

    private Set<LatLng> drivers() {
        Set<LatLng> at = new HashSet<>();
        // GetACab.map is static. The markers are gathered into a set, so their order and any
        // duplicates do not matter.
        for (Marker marker : GetACab.map.getMarkers()) {
            at.add(marker.getPosition());
        }
        return at;
    }

    private Map<String, String> lastJoin() {
        List<Map<String, String>> joins = Backend.received("join");
        // Returns an empty map before any join, so the lookups in waitForJoin give null and the
        // wait goes on instead of throwing.
        return joins.isEmpty() ? Map.of() : joins.get(joins.size() - 1);
    }

    private void waitForJoin(double[] at, String taxi) {
        // Only the latest join counts, and latitude, longitude and taxi_id must all match; an
        // earlier matching join followed by a different one does not satisfy the wait.
        Wait.until(() -> String.valueOf(at[0]).equals(lastJoin().get("latitude"))
                && String.valueOf(at[1]).equals(lastJoin().get("longitude")) && taxi.equals(lastJoin().get("taxi_id")));
    }

    private void waitForDrivers(LatLng... expected) {
        Wait.until(() -> drivers().equals(new HashSet<>(Arrays.asList(expected))));
    }

    /** A finger tap on a cab of the horizontal list, seen by its touch listener's gesture detector. */
    private void tapCab(int position) {
        View row = cabs().getChildAt(position);
        // Centre of the row in the list's own coordinates, which is what dispatchTouchEvent on the
        // RecyclerView expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cabs().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, short and still, so the
        // detector sees a single tap rather than a long press or a scroll.
        cabs().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private boolean selected(int position) {
        TextView name = cabs().getChildAt(position).findViewById(R.id.model);
        // Selection shows only in the model name's colour, so the test compares that colour with
        // dark_pink.
        return name.getCurrentTextColor() == nav.getResources().getColor(R.color.dark_pink);
    }

    /** Types into a place field until the first suggestion is the given place; returns the suggestions. */
    private ListView suggest(int field, String typed, String place) {
        AutoCompleteTextView input = view(field);
        input.requestFocus();
        input.setText(typed);
        // Waits for this filter's result, not just any popup. The first item must equal place, so
        // stale suggestions from an earlier typing do not pass.
        Wait.until(() -> input.isPopupShowing() && input.getAdapter().getCount() > 0
                && place.equals(input.getAdapter().getItem(0)));
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    }

    /** Types into a place field and taps the first suggestion, which must be the given place. */
    private void pick(int field, String typed, String place) {
        ListView list = suggest(field, typed, place);
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    /** As pick, with the Maps keys refused (REQUEST_DENIED) from the tap until the geocoding has answered. */
    private void pickWhileGeocodingIsRefused(int field, String typed, String place) {
        ListView list = suggest(field, typed, place);
        // List.copyOf takes an unmodifiable snapshot, unaffected by the edits below, so the real
        // keys can be put back afterwards.
        List<String> keys = List.copyOf(Splash.stringArrayList);
        // Every entry is replaced in place, so a random pick from the list gets a refused key
        // whatever index it draws.
        Splash.stringArrayList.replaceAll(key -> "revoked-" + key);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The keys stay revoked until the progress dialog closes, that is, until the geocode for
        // the tapped place has answered.
        waitForSpinner();
        Splash.stringArrayList.clear();
        Splash.stringArrayList.addAll(keys);
    }

    /** Taps OK on the dialog on top (its listener runs on the main looper). */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the listener's posted work and shows the next dialog, so two confirm calls
        // step from the date to the time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForSpinner() {
        // A dialog must already have been shown; the latest one here is the progress dialog shown
        // while a place is geocoded.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void assertNoCabs() {
        // The no-cab state has four signs: the overlay covers the map, Ride Now is disabled and
        // shows the notice, the ETA is blank, and no driver is drawn.
        assertEquals(View.VISIBLE, view(R.id.blur_layout).getVisibility());
        assertFalse(view(R.id.ride_now).isEnabled());
        assertEquals("No cabs available", text(R.id.ride_now));
        assertEquals("-- mins", text(R.id.pick_up_time));
        assertTrue(drivers().isEmpty());
    }

    private void assertRideNowSays(String toast) {
        click(R.id.ride_now);
        // The toast gives the reason the booking was refused; the callers check separately that no
        // activity was started.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void riderSeesDriversNearThePickupAndRidesNow() {
        open(MG_ROAD);
        // The pickup text comes from reverse geocoding the MG_ROAD fix.
        assertEquals("MG Road, Bengaluru", text(R.id.source_address));
        assertEquals("Bike", ((TextView) cabs().getChildAt(0).findViewById(R.id.model)).getText().toString());
        assertTrue(selected(0));
        assertEquals(View.GONE, view(R.id.lay_coupan).getVisibility()); // the bike has no offer
        // The first join is for taxi type "1", the bike, which is selected at start.
        waitForJoin(MG_ROAD, "1");
        assertEquals("101", lastJoin().get("rider_id"));
        waitForDrivers(BIKE_201);
        assertEquals("1\nmins", text(R.id.pick_up_time)); // 0.2 km: less than a minute counts as one
        assertTrue(view(R.id.ride_now).isEnabled());
        assertEquals(View.GONE, view(R.id.blur_layout).getVisibility());

        pick(R.id.desti_address, "indira", "Indiranagar, Bengaluru");
        // The spinner closes once the destination's coordinates are in, and Ride Now needs them.
        waitForSpinner();
        click(R.id.ride_now);
        Intent ride = Wait.startedBy(nav);
        assertEquals(RequestRide.class.getName(), ride.getComponent().getClassName());
        Bundle extras = ride.getExtras();
        // Exactly twelve extras, so adding or dropping one from the booking Intent fails here.
        assertEquals(12, extras.size());
        assertEquals("MG Road, Bengaluru", extras.getString("source_loc"));
        assertEquals("Indiranagar, Bengaluru", extras.getString("desti_loc"));
        // The source coordinates travel as strings, so 77.6050 reads "77.605".
        assertEquals("12.9756", extras.getString("source_lat"));
        assertEquals("77.605", extras.getString("source_long"));
        // The destination coordinates travel as Doubles taken from the geocode of the picked
        // place, and are compared exactly.
        assertEquals(12.9784, (Double) extras.get("destination_lat"), 0);
        assertEquals(77.6408, (Double) extras.get("destination_long"), 0);
        assertEquals("1", extras.getString("taxi_id"));
        assertEquals("picknow", extras.getString("booking_status"));
        assertEquals("1\nmins", extras.getString("pickup_time"));
        // Ride now formats the time as day-month-year with a three-letter month; ride later uses
        // yyyy-MM-dd instead.
        assertTrue(extras.getString("formattedDate").matches("\\d\\d-[A-Z][a-z]{2}-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("", extras.getString("distance"));
        assertEquals("", extras.getString("duration"));
    }

    @Test
    public void cabTapRejoinsForItsTypeWithTheNearestFreeDriversEtaAndItsOffer() {
        open(EAST);
        waitForJoin(EAST, "1");
        waitForDrivers(BIKE_201); // busy 202 is nearer but neither drawn nor counted
        assertEquals("18\nmins", text(R.id.pick_up_time)); // 7.33 km x 60 / 25

        tapCab(2);
        // Tapping row 2 rejoins the same point for taxi type "3".
        waitForJoin(EAST, "3");
        waitForDrivers(SEDAN_205, SEDAN_206);
        assertEquals("19\nmins", text(R.id.pick_up_time)); // the nearer one, 7.81 km
        assertTrue(selected(2));
        assertFalse(selected(0));
        // Type 3 has no offer, so the coupon row stays hidden.
        assertEquals(View.GONE, view(R.id.lay_coupan).getVisibility());

        tapCab(1);
        waitForJoin(EAST, "2");
        // Type 2 has an offer, so its coupon row shows and opens a popup with the cab name, offer
        // text and note.
        assertEquals(View.VISIBLE, view(R.id.lay_coupan).getVisibility());
        click(R.id.lay_coupan);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View offer = popup.getContentView();
        assertEquals("Auto", ((TextView) offer.findViewById(R.id.car_name)).getText().toString());
        assertEquals("Affordable three-wheelers", ((TextView) offer.findViewById(R.id.coupan_code)).getText().toString());
        assertEquals("Note :-Fixed fare for the first 2 km",
                ((TextView) offer.findViewById(R.id.coupan_msg)).getText().toString());
    }

    @Test
    public void noFreeDriverBringsBackTheOverlay() {
        open(MG_ROAD);
        tapCab(2);
        waitForDrivers(SEDAN_205);
        pick(R.id.source_address, "kempegowda", "Kempegowda International Airport, Bengaluru");
        // A picked source rejoins at that place's geocoded point, with the sedan still selected.
        waitForJoin(new double[] {13.1986, 77.7066}, "3");
        Wait.until(() -> !view(R.id.ride_now).isEnabled()); // only a busy sedan there
        assertNoCabs();

        pick(R.id.source_address, "whitefield", "Whitefield, Bengaluru");
        waitForDrivers(SEDAN_206);
        // Row 0 is the bike; only sedan 206 is near this pickup.
        tapCab(0);
        waitForJoin(new double[] {12.9698, 77.75}, "1");
        Wait.until(() -> !view(R.id.ride_now).isEnabled()); // no bike near
        assertNoCabs();
    }

    @Test
    public void rideNowNamesTheFirstMissingFieldInTheCodesOrder() {
        open(MG_ROAD);
        waitForDrivers(BIKE_201);
        click(R.id.img_clear_pickup);
        assertRideNowSays("Please Enter your current location");
        ((TextView) view(R.id.source_address)).setText("Majestic"); // typed, not picked
        assertRideNowSays("Please Enter your destination location");
        ((TextView) view(R.id.desti_address)).setText("Hebbal");
        // Text typed but not picked from the suggestions still counts as no valid pickup.
        assertRideNowSays("Please choose correct pickup location.");
        pick(R.id.source_address, "majestic", "Majestic Bus Station, Bengaluru");
        waitForSpinner();
        assertRideNowSays("Please choose correct destination location.");
        pick(R.id.desti_address, "hebbal", "Hebbal, Bengaluru");
        assertRideNowSays("Please Enter Current Destination location"); // before its coordinates come back
        assertNull(shadowOf(nav).getNextStartedActivity());
        waitForSpinner(); // the screen must not close with the geocoding still out
    }

    @Test
    public void aPlaceThatFailsToGeocodeIsNotBookedAtThePreviousOnesPoint() {
        open(MG_ROAD);
        waitForDrivers(BIKE_201);
        pick(R.id.desti_address, "indira", "Indiranagar, Bengaluru");
        waitForSpinner();
        // The refused geocode must leave no destination point rather than keep the previous
        // place's, so Ride Now refuses.
        pickWhileGeocodingIsRefused(R.id.desti_address, "hebbal", "Hebbal, Bengaluru");
        assertRideNowSays("Please Enter Current Destination location");

        // Restores a valid destination, so the next refusal is about the pickup alone.
        pick(R.id.desti_address, "indira", "Indiranagar, Bengaluru");
        waitForSpinner();
        pickWhileGeocodingIsRefused(R.id.source_address, "majestic", "Majestic Bus Station, Bengaluru");
        assertRideNowSays("Please Enter Current Pick Up location");
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    @Test
    public void grantingLocationWhenAskedLoadsTheCabs() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveDevice(MG_ROAD);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // No window focus is given here; this test uses no dropdown.
        screen = Robolectric.buildActivity(Navigation_Activity.class, Wait.startedBy(splash)).setup();
        nav = screen.get();
        shadowOf(Looper.getMainLooper()).idle(); // the map is ready, the location is not allowed yet
        // No cab rows before the grant.
        assertEquals(0, cabs().getChildCount());
        ShadowActivity.PermissionsRequest ask = shadowOf(nav).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(ask.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting first makes later permission checks pass, and the result callback is then
        // delivered by hand, as after the system's prompt.
        nav.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> cabs().getChildCount() == 3);
        assertEquals("MG Road, Bengaluru", text(R.id.source_address));
    }

    @Test
    public void clearFavouritesAndMyLocation() {
        open(MG_ROAD);
        waitForDrivers(BIKE_201);
        click(R.id.img_fav_source);
        // Both star icons open FavPlaces, and the "type" extra tells it which field to fill.
        assertEquals("source", Wait.startedBy(nav).getStringExtra("type"));
        click(R.id.img_fav_dest);
        Intent fav = Wait.startedBy(nav);
        assertEquals(FavPlaces.class.getName(), fav.getComponent().getClassName());
        assertEquals("dest", fav.getStringExtra("type"));

        ((TextView) view(R.id.desti_address)).setText("Hebbal");
        // Clearing a field also hides its own clear icon.
        click(R.id.img_clear_destination);
        assertEquals("", text(R.id.desti_address));
        assertEquals(View.GONE, view(R.id.img_clear_destination).getVisibility());
        click(R.id.img_clear_pickup);
        assertEquals("", text(R.id.source_address));
        assertEquals(View.GONE, view(R.id.img_clear_pickup).getVisibility());
        // Clearing the pickup removes the drivers drawn around it.
        assertTrue(drivers().isEmpty());

        moveDevice(KORAMANGALA);
        // My-location takes the device's current fix, now KORAMANGALA, and rejoins there.
        click(R.id.imgMyLocation);
        assertEquals("Koramangala, Bengaluru", text(R.id.source_address));
        waitForJoin(KORAMANGALA, "1");
        waitForDrivers(BIKE_201);
    }

    @Test
    public void withGpsOffTheLocationServicesLastPositionIsThePickupAndSettingsAreOffered() {
        moveDevice(KORAMANGALA);
        // the location service that Login started keeps the last position; then the rider turns GPS off
        Robolectric.buildService(CurrentLocationService.class).create();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, the pickup can only come from the position the location service
        // kept.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        startApp();
        assertEquals("Koramangala, Bengaluru", text(R.id.source_address));
        waitForJoin(KORAMANGALA, "1");
        waitForDrivers(BIKE_201);

        AlertDialog settings = null;
        // Several dialogs may have been shown; the settings one is found by its title, and the
        // last match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if ("GPS settings".equals(shadowOf(dialog).getTitle().toString())) {
                settings = (AlertDialog) dialog;
            }
        }
        assertTrue(settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Wait.startedBy(nav).getAction());
    }

    @Test
    public void rideLaterRefusesTheCurrentTimeTodayThenBooksTomorrow() {
        open(MG_ROAD);
        pick(R.id.desti_address, "indira", "Indiranagar, Bengaluru");
        waitForSpinner();
        click(R.id.ride_later);
        confirm(); // the day offered: today
        confirm(); // the time offered: now; on a 12-hour clock (the default here) not after now today is refused
        assertEquals("You cannot select previous date and Current time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
        // Switches the clock format; resetting toasts means the next assertion cannot pass on the
        // previous toast.
        ShadowSettings.set24HourTimeFormat(true);
        ShadowToast.reset();
        click(R.id.ride_later);
        confirm();
        confirm(); // on a 24-hour clock too
        assertEquals("You cannot select previous date and Current time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());

        click(R.id.ride_later);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With tomorrow's date set, the time the next dialog offers is later than now.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        confirm();
        confirm();
        Intent ride = Wait.startedBy(nav);
        assertEquals(RequestRide.class.getName(), ride.getComponent().getClassName());
        assertEquals("picklater", ride.getStringExtra("booking_status"));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        assertTrue(ride.getStringExtra("formattedDate"), ride.getStringExtra("formattedDate").startsWith(day + " "));
        // For a later ride, pickup_time holds the cab model name rather than an ETA.
        assertEquals("Bike", ride.getStringExtra("pickup_time"));
        assertEquals("1", ride.getStringExtra("taxi_id"));
        assertEquals("Indiranagar, Bengaluru", ride.getStringExtra("desti_loc"));
    }
}
