/*
 * Robolectric tests of the trips list reached from Navigation_Activity's drawer, against the
 * Backend. trips() stores a rider row and token, opens the main screen, taps the Your trips row
 * and turns the looper once, so the fragment is attached before its views are looked up. Rider 101
 * must get three past trips and one cancelled trip, through a request carrying the token and
 * is_from 1, and tapping a past row must open TripHistory for its booking. Rider 103 must see both
 * empty-state texts with the lists hidden.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trips screen, opened from the drawer's "Your trips" row, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YourTripsTest {
    @BeforeClass public static void up() { Backend.start(); }
    @AfterClass public static void down() { Backend.stop(); }

    /** Logs the rider in as Login stores it, opens the main screen and taps "Your trips". */
    private Navigation_Activity trips(String riderId, String token) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.Add_User("9876543210", "rider@mail.example", "INV" + riderId, "", "", "Rider", riderId, "",
                "", "", "", "", "", "", "", "", "", "");
        db.add_token(token);
        Navigation_Activity activity = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        activity.findViewById(R.id.nav_trips).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the fragment transaction
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPastAndCancelledTripsAndAPastTripOpensItsDetail() {
        Navigation_Activity activity = trips("101", "tok-asha-seeded");
        RecyclerView past = activity.findViewById(R.id.past_list), cancelled = activity.findViewById(R.id.cancel_list);
        // Both lists must have laid out a row before children are read, since an adapter count
        // alone does not mean that row views exist yet.
        Wait.until(() -> past.getChildCount() > 0 && cancelled.getChildCount() > 0);
        assertEquals(activity.getString(R.string.nav_trips), activity.getTitle().toString());
        assertEquals(3, past.getAdapter().getItemCount());
        assertEquals(1, cancelled.getAdapter().getItemCount());

        List<Map<String, String>> sent = Backend.received("riderBookings");
        // The last request is read because received() may also hold riderBookings calls from
        // earlier tests of the class.
        assertEquals("tok-asha-seeded", sent.get(sent.size() - 1).get("oauth_token"));
        assertEquals("1", sent.get(sent.size() - 1).get("is_from"));

        View first = past.getChildAt(0);
        assertEquals("2024-03-12", text(first, R.id.date));
        assertEquals("Ravi", text(first, R.id.rider_name));
        assertEquals("MG Road, Bengaluru", text(first, R.id.source_address));
        assertEquals("Cash", text(first, R.id.cash));
        View cancel = cancelled.getChildAt(0);
        assertEquals("Anil", text(cancel, R.id.rider_name));
        assertEquals("Whitefield, Bengaluru", text(cancel, R.id.source_address));
        // The cancelled row puts the cancellation label, the currency and the charge into one
        // text, for example label plus currency plus 50.00.
        assertEquals(activity.getString(R.string.cancellation_charge) + activity.getString(R.string.currency) + "50.00",
                text(cancel, R.id.currency));

        first.performClick();
        Intent opened = Wait.startedBy(activity);
        assertEquals(TripHistory.class.getName(), opened.getComponent().getClassName());
        // The extra carries the booking under the key that TripHistoryTest passes in, so the
        // detail screen loads booking 5001 for the first past row.
        assertEquals("5001", opened.getStringExtra("ride_booking_id"));
    }

    @Test
    public void riderWithoutBookingsSeesNoTrips() {
        Navigation_Activity activity = trips("103", "tok-meera-seeded");
        TextView pastEmpty = activity.findViewById(R.id.past_empty), cancelEmpty = activity.findViewById(R.id.cancel_empty);
        // Only the past empty text is waited for; once it shows, the cancelled one is checked
        // without waiting.
        Wait.until(() -> pastEmpty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_trips), pastEmpty.getText().toString());
        assertEquals(View.VISIBLE, cancelEmpty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.past_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_list).getVisibility());
    }
}
