package com.dralara.mtoag.laddu_rider;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened by the app; its content is not part of this code base: the action bar shows its title.
 */
public class RequestRide extends AppCompatActivity {
}
