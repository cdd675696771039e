/*
 * Removes every notification this app has posted, through the system NotificationManager; other
 * apps' notifications are left alone.
 */
package com.dralara.mtoag.laddu_rider.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
