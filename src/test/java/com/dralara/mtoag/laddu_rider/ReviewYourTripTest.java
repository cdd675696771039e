/*
 * Robolectric tests of the ReviewYourTrip activity, which reads its booking from the static
 * Constant.booking_id that open() sets before building the activity. Once the booking details have
 * loaded from the Backend, the main test toggles complaint rows, rates, comments and submits. It
 * then reads the last riderReview request to check the fields that reached the server. The other
 * tests check that a submit without a rating is refused and that an unknown booking shows the
 * server's own error text.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Review your trip for Constant.booking_id, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReviewYourTripTest {
    @BeforeClass public static void up() { Backend.start(); }
    @AfterClass public static void down() { Backend.stop(); }

    private ReviewYourTrip open(String bookingId) {
        Rider.logIn("tok-asha-seeded");
        // This must be set before the activity is built, because the screen requests the booking
        // while it starts; the unknown-booking test gets its error without any tap.
        Constant.booking_id = bookingId;
        return Robolectric.buildActivity(ReviewYourTrip.class).setup().get();
    }

    private static String text(ReviewYourTrip review, int id) {
        return ((TextView) review.findViewById(id)).getText().toString();
    }

    private static Map<String, String> lastReview() {
        List<Map<String, String>> sent = Backend.received("riderReview");
        // Gives null when nothing has been sent yet, so a test can compare before and after even
        // on an empty record.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void showsTheDriverAndTripThenSendsTheReviewWithTheToggledComplaints() {
        ReviewYourTrip review = open("5001");
        Wait.until(() -> text(review, R.id.driver_name).length() > 0);
        assertEquals("Ravi", text(review, R.id.driver_name));
        assertEquals("Bike", text(review, R.id.car_name));
        assertEquals("MG Road, Bengaluru", text(review, R.id.source_address_upcoming));
        assertEquals("Indiranagar, Bengaluru", text(review, R.id.desti_address_upcoming));
        assertEquals(review.getString(R.string.currency) + "60.23", text(review, R.id.rupees));

        // Driving is tapped twice, on and then off, so only trip route and other stay selected,
        // which is the two-item list that the review field must hold.
        for (int option : new int[] {R.id.driving_ly, R.id.trip_route_ly, R.id.other_ly, R.id.driving_ly}) {
            review.findViewById(option).performClick();
            // ButterKnife ignores further taps until the main looper has turned once
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        ((TextView) review.findViewById(R.id.comment)).setText("Took a detour");
        review.findViewById(R.id.submit).performClick();

        assertEquals(Navigation_Activity.class.getName(), Wait.startedBy(review).getComponent().getClassName());
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = lastReview();
        assertEquals("[" + text(review, R.id.trip_route) + ", " + text(review, R.id.other) + "]", sent.get("review"));
        // The rating bar value goes out as a float string, so a rating of 4 is sent as 4.0.
        assertEquals("4.0", sent.get("rating"));
        assertEquals("Took a detour", sent.get("feedback"));
        assertEquals("5001", sent.get("ride_booking_id"));
    }

    @Test
    public void noRatingIsRefused() {
        ReviewYourTrip review = open("5001");
        Map<String, String> before = lastReview();
        review.findViewById(R.id.submit).performClick();
        assertEquals("Please rate your driver", ShadowToast.getTextOfLatestToast());
        assertEquals(before, lastReview());
        // No started activity shows that the refused submit also did not go back to the main
        // screen.
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void unknownBookingShowsTheServersText() {
        open("9999");
        Wait.until(() -> "No such booking".equals(ShadowToast.getTextOfLatestToast()));
    }
}
