/*
 * Robolectric tests of the Promotions fragment against the Backend server started for the class,
 * with rider 101 stored by Rider.logIn. open() hosts the fragment in an empty FragmentActivity and
 * turns the main looper through Wait until the promotion text arrives, so every assertion runs on
 * loaded data. The tests check the shown promotion and invite code, the details dialog and the
 * share chooser, and the links to the terms and invite screens. They also check that removing the
 * fragment before the answer arrives still lets the loading dialog close.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Promotions against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    /**
     * The server starts once before the first test and stops after the last, so every test shares
     * one Backend and its record of received requests.
     */
    @BeforeClass public static void up() { Backend.start(); }
    @AfterClass public static void down() { Backend.stop(); }

    /**
     * The host of the latest fragment, kept so tests can read the activities it started and its
     * string resources.
     */
    private FragmentActivity activity;

    /** The promotions screen of a logged-in rider, in a plain host screen, once its text has loaded. */
    private View open() {
        Rider.logIn("tok-asha-seeded");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Promotions promotions = new Promotions();
        // commitNow attaches the fragment synchronously, so getView() on the next line already
        // returns its layout rather than null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, promotions).commitNow();
        View screen = promotions.getView();
        Wait.until(() -> text(screen, R.id.share_code).length() > 0);
        return screen;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePromotionAndTheInviteCodeAndSharesThemWithTheCurrency() {
        View screen = open();
        // The expected details text takes the currency from resources, so the test holds for
        // whatever currency the build defines; the shared text must start with this same offer.
        String offer = "Join me on Laddu and save on your first ride (" + activity.getString(R.string.currency) + "50)";
        assertEquals("Invite friends to ride and earn 50 for each friend's first trip", text(screen, R.id.share_code));
        assertEquals("ASHA101", text(screen, R.id.reffralcode));

        screen.findViewById(R.id.detail).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(offer, shadowOf(details).getMessage().toString());

        screen.findViewById(R.id.invite_friends).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith(offer) && body.endsWith("Use this Referral Code:-ASHA101"));
    }

    @Test
    public void termsAndReferralCodeOpenTheirScreens() {
        View screen = open();
        screen.findViewById(R.id.terms_conditions).performClick();
        assertEquals(Terms_Conditions.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.hv_referral_code).performClick();
        assertEquals(InviteFriends.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeThePromotionArrivesIsHarmless() {
        Rider.logIn("tok-asha-seeded");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Promotions promotions = new Promotions();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, promotions).commitNow();
        Dialog wait = ShadowDialog.getLatestDialog();
        activity.getSupportFragmentManager().beginTransaction().remove(promotions).commitNow();
        Wait.until(() -> !wait.isShowing()); // the answer came to a screen no longer there
    }
}
