/*
 * Robolectric tests of the TripHistory detail screen, opened with a ride_booking_id extra for
 * rider 101 and read once the total fare from the Backend is shown. Each booking id brings a
 * different kind of fare, and rows() checks which fare, charge and discount rows the screen shows
 * or hides for it. The first test also reaches the GoogleMap through the MapView to check the two
 * end markers and the drawn route.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Trip detail (riderBookingView) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryTest {
    @BeforeClass public static void up() { Backend.start(); }
    @AfterClass public static void down() { Backend.stop(); }

    private TripHistory trip;

    /** The detail screen of one of rider 101's bookings, once its fare has loaded. */
    private void open(String bookingId) {
        Rider.logIn("tok-asha-seeded");
        Intent intent = new Intent().putExtra("ride_booking_id", bookingId);
        trip = Robolectric.buildActivity(TripHistory.class, intent).setup().get();
        // The total is filled only once the booking answer has arrived, so the other fields are
        // read after that answer.
        Wait.until(() -> text(R.id.total_amt).length() > 0);
    }

    private String text(int id) {
        return ((TextView) trip.findViewById(id)).getText().toString();
    }

    /** Each of these rows is shown, or each is hidden. */
    private void rows(boolean shown, int... ids) {
        for (int id : ids) {
            // The resource entry name is the assertion message, so a failure names the row that
            // was wrong.
            assertEquals(trip.getResources().getResourceEntryName(id), shown, trip.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private String money(String amount) {
        return trip.getString(R.string.currency) + amount;
    }

    private static void near(double lat, double lng, LatLng point) {
        // Compares within 1e-5 degrees, roughly a metre, rather than requiring exact doubles.
        assertEquals(lat, point.latitude, 1e-5);
        assertEquals(lng, point.longitude, 1e-5);
    }

    @Test
    public void perKmFareWithCashChargeAndTheRouteOnTheMap() {
        open("5001");
        assertEquals("Ravi", text(R.id.driver_name));
        assertEquals("Bike", text(R.id.car_name));
        rows(true, R.id.ll_base_fare, R.id.ll_prize_per_mile_value, R.id.ll_prize_per_km_value);
        rows(false, R.id.ll_show_status_1, R.id.ll_show_status_2);
        assertEquals(money("15.00"), text(R.id.base_fare));
        rows(true, R.id.cash_charge_layout);
        assertEquals(money("10.00"), text(R.id.cash_charge));
        rows(false, R.id.cancellation_layout, R.id.coupon_discount_layout);

        GoogleMap[] map = new GoogleMap[1];
        ((MapView) trip.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        // Markers and route are read only once the route line exists.
        Wait.until(() -> map[0] != null && map[0].getPolylines().size() == 1);
        assertEquals(2, map[0].getMarkers().size());
        near(12.9756, 77.6050, map[0].getMarkers().get(0).getPosition());
        near(12.9784, 77.6408, map[0].getMarkers().get(1).getPosition());
        List<LatLng> route = map[0].getPolylines().get(0).getPoints();
        // The route has 8 points, starting at the first marker and ending at the second, so both
        // ends are checked against the marker positions.
        assertEquals(8, route.size());
        near(12.9756, 77.6050, route.get(0));
        near(12.9784, 77.6408, route.get(route.size() - 1));
    }

    @Test
    public void fixedPackageFareWithCouponAndExtraDistance() {
        open("5002");
        rows(true, R.id.ll_show_status_1, R.id.coupon_discount_layout);
        rows(false, R.id.ll_base_fare, R.id.ll_show_status_2, R.id.cash_charge_layout);
        assertEquals("Fixed distance (2.00 km)", text(R.id.fixed_distance));
        assertEquals(money("20.00"), text(R.id.txt_coupan));
        rows(true, R.id.ll_fixed_distance_charge, R.id.extra_distance_in_fixed);
    }

    @Test
    public void additionalDistanceFareOfACancelledTripShowsItsCancellationCharge() {
        open("5004");
        rows(true, R.id.ll_show_status_2, R.id.ll_base_fare, R.id.extra_additional_distance, R.id.cancellation_layout);
        assertEquals(money("50.00"), text(R.id.cancel_charge));
        rows(false, R.id.ll_show_status_1, R.id.coupon_discount_layout, R.id.cash_charge_layout);
    }
}
