/*
 * Checks where Splash sends the user: with an empty user table it starts Login, and once a rider
 * row has been stored through DatabaseHandler it starts Navigation_Activity. next() builds a fresh
 * Splash and waits, through Wait.startedBy, for the first activity it starts.
 */
package com.dralara.mtoag.laddu_rider;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private String next() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent intent = Wait.startedBy(splash);
        return intent.getComponent().getClassName();
    }

    @Test
    public void withoutStoredRiderOpensLogin() {
        assertEquals(Login.class.getName(), next());
    }

    @Test
    public void withStoredRiderOpensNavigation() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).Add_User("9800000001", "a@b.c", "INV1", "", "",
                "Asha", "1", "", "", "", "", "", "", "", "", "", "", "");
        assertEquals(Navigation_Activity.class.getName(), next());
    }
}
