/*
 * Builds alert dialogs from string resources and returns them unshown, so the caller decides when
 * to call show.
 */
package com.dralara.mtoag.laddu_rider.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.dralara.mtoag.laddu_rider.R;

public class Dialog {

    /**
     * The "no internet connection" alert, made but not shown; OK closes it.
     */
    public static AlertDialog noInternet(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.no_internet_msg)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
