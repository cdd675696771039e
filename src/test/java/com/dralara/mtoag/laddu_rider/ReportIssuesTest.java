/*
 * Robolectric tests of the ReportIssues fragment against the Backend started for the class.
 * report() stores rider 101 with the given token, hosts the fragment, types into the report field
 * and taps submit, and keeps the field in a member for the assertions. Backend.received shows what
 * reached the server. A blank report must leave that count unchanged, a valid one must arrive with
 * the rider id and clear the field, and a stale token must keep the typed text.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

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

/** Report an issue against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssuesTest {
    @BeforeClass public static void up() { Backend.start(); }
    @AfterClass public static void down() { Backend.stop(); }

    private EditText field;

    /** Opens the screen (in a plain host screen) for rider 101 with that token, types the report and submits it. */
    private void report(String token, String text) {
        Rider.logIn(token);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReportIssues reportIssues = new ReportIssues();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reportIssues).commitNow();
        View screen = reportIssues.getView();
        field = screen.findViewById(R.id.report_issue);
        field.setText(text);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void emptyReportMarksTheFieldAndSendsNothing() {
        // The count is taken before submitting because received() may still hold requests from
        // earlier tests of the class; comparing sizes tells whether this tap sent anything.
        int sent = Backend.received("reportIssue").size();
        // A report of spaces only must be treated as empty and raise the field error.
        report("tok-asha-seeded", "   ");
        assertEquals("Please describe app regarding any issue", field.getError().toString());
        assertEquals(sent, Backend.received("reportIssue").size());
    }

    @Test
    public void reportReachesTheServerAndClearsTheField() {
        report("tok-asha-seeded", "The driver took a longer route");
        // The field empties only after a successful answer, so waiting on it also waits for the
        // request to land.
        Wait.until(() -> field.getText().length() == 0);
        assertEquals("Thank you, your issue has been reported", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = Backend.received("reportIssue");
        Map<String, String> last = sent.get(sent.size() - 1);
        assertEquals("The driver took a longer route", last.get("message"));
        assertEquals("101", last.get("sender_id"));
    }

    @Test
    public void staleTokenShowsTheServersTextAndKeepsTheReport() {
        report("tok-stale", "Seat belt was broken");
        Wait.until(() -> "Session expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Seat belt was broken", field.getText().toString());
    }
}
