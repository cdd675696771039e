/*
 * Writes rider 101's user row and the given token through DatabaseHandler, so a screen built
 * afterwards finds a logged-in rider; callers vary only the token.
 */
package com.dralara.mtoag.laddu_rider;

import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;

import org.robolectric.RuntimeEnvironment;

/** Stores the stand-in's rider 101 (Asha Rao) as Login does on success, with the given token. */
final class Rider {
    static void logIn(String token) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.Add_User("9876543210", "asha.rao@mail.example", "ASHA101", "", "", "Asha Rao", "101", "",
                "", "", "", "", "", "", "", "", "", "");
        db.add_token(token);
    }
}
