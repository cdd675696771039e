/*
 * Turns the main looper until a condition holds, failing the test after 15 seconds. Each round
 * idles the looper first, so posted work runs before the check, then sleeps 20 ms so that
 * background threads can post more. startedBy() builds on until() to return the next started
 * activity.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Volley, loopj and socket.io answer on the main looper: idle it until the condition holds. */
final class Wait {
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that the given one starts. */
    static Intent startedBy(Activity activity) {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the Intent, since getNextStartedActivity takes
        // it off the queue when read.
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
