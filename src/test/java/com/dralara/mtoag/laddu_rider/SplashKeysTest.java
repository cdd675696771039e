/*
 * Checks that Splash fetches the Maps keys from the Backend, sending is_from 1, before it opens
 * Login. A stale key is put into the static list first, so the final comparison shows that the
 * list was replaced by the server's two keys rather than appended to.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splash against the backend stand-in: the Maps keys are loaded before it routes. */
@RunWith(RobolectricTestRunner.class)
public class SplashKeysTest {
    @BeforeClass public static void up() { Backend.start(); }
    @AfterClass public static void down() { Backend.stop(); }

    @Test
    public void loadsTheMapsKeysThenOpensLogin() {
        Splash.stringArrayList.add("stale-key");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Login.class.getName(), Wait.startedBy(splash).getComponent().getClassName());
        assertEquals(Arrays.asList("maps-key-alpha", "maps-key-beta"), Splash.stringArrayList);
        assertEquals("1", Backend.received("apiKeys").get(0).get("is_from"));
    }
}
