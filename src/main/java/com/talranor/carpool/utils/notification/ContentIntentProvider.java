/*
 * Supplies the PendingIntent that NotificationHelper attaches as the notification's tap action.
 */
package com.talranor.carpool.utils.notification;

import android.app.PendingIntent;

public interface ContentIntentProvider {

    public PendingIntent getContentIntent();
}
