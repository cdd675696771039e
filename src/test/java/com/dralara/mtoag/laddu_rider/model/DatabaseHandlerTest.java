/*
 * Robolectric tests of DatabaseHandler on the test application's database. The rider row is
 * stored, read back by column position and cleared with resetTables. The token table is emptied
 * and refilled, and cards are added, looked up, updated and deleted per user id. The card checks
 * also fix that stored numbers come back masked and that the security code column reads null.
 */
package com.dralara.mtoag.laddu_rider.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void riderRowIsStoredCountedAndReset() {
        db.Add_User("9800000001", "asha@example.com", "INV1", "", "", "Asha", "7", "img.png",
                "", "", "", "", "", "", "", "", "", "");
        assertEquals(1, db.getRowCount());
        // The cursor is read without moveToFirst, so get_user_detail must hand it back already on
        // the first row.
        Cursor c = db.get_user_detail();
        // Screens read the row by position: 1 email, 2 invite code, 5 name, 6 rider id, 7 image
        assertEquals("asha@example.com", c.getString(1));
        assertEquals("INV1", c.getString(2));
        assertEquals("Asha", c.getString(5));
        assertEquals("7", c.getString(6));
        assertEquals("img.png", c.getString(7));
        c.close();
        db.resetTables("user_info");
        assertEquals(0, db.getRowCount());
    }

    @Test
    public void tokenIsReplacedAfterReset() {
        db.add_token("old");
        db.resetTables("token");
        db.add_token("new");
        Cursor c = db.get_token_detail();
        assertEquals(1, c.getCount());
        assertEquals("new", c.getString(0));
        c.close();
    }

    @Test
    public void cardsAreAddedCheckedUpdatedAndDeletedPerUserKeepingNeitherTheFullNumberNorTheCode() {
        db.Add_Credit_card("4111111111111111", "01", "30", "123", "visa", "auth1", "7");
        assertTrue(db.CheckIsDataAlreadyInDBorNot_Card("4111111111111111", "7"));
        // The same number under user 8 is not found, so a lookup matches on the user id as well as
        // the number.
        assertFalse(db.CheckIsDataAlreadyInDBorNot_Card("4111111111111111", "8"));

        db.Update_Credit_card("4111111111111111", "02", "31", "321", "visa", "auth2", "7");
        Cursor c = db.get_card_detail("7");
        assertEquals(1, c.getCount());
        // The masked form keeps the first six and last four digits, so 4111111111111111 becomes
        // 411111******1111.
        assertEquals("411111******1111", c.getString(0));
        assertEquals("02", c.getString(1));
        // Column 3 is the security code slot, which reads null even though the update passed 321.
        assertNull(c.getString(3));
        assertEquals("auth2", c.getString(5));
        c.close();

        db.Add_single_card("5500000000000004", "03", "29", "999", "master", "auth3", "7");
        Cursor single = db.get_single_card_detail("7");
        assertEquals("550000******0004", single.getString(0));
        assertNull(single.getString(3));
        single.close();

        db.delete_card("4111111111111111", "credit_card", "7");
        assertFalse(db.CheckIsDataAlreadyInDBorNot_Card("4111111111111111", "7"));
    }
}
