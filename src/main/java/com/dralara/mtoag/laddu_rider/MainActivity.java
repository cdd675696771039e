package com.dralara.mtoag.laddu_rider;

import android.support.v7.app.AppCompatActivity;

/**
 * Login takes its log tag from this class; nothing opens it.
 */
public class MainActivity extends AppCompatActivity {
}
