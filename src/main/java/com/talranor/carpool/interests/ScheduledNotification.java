/*
 * Handles a reminder for an upcoming carpool by reading the serialized ride from the intent,
 * building the title and text, starting the load of the ride owner's avatar and removing the ride
 * from the saved user's list. However the image load ends, showNotification posts one
 * notification. Tapping it opens the ride details, and its two actions dial the owner or open a
 * chat with them. Title, text and carpool live in fields set in onHandleIntent and read later by
 * the loader callbacks and showNotification.
 */
package com.talranor.carpool.interests;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.PoolDetailActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.RideListUtils;

import java.util.ArrayList;

public class ScheduledNotification extends IntentService {

    Context context;
    User currentUser;
    Ride carpool;
    String currentUserId = "";
    String title = "";
    String text = "";

    public ScheduledNotification() {
        super("ScheduledNotification");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (workIntent != null) {
            // Gets data from the incoming Intent
            try
            {
                context = getApplicationContext();
                currentUser = SessionManager.loadFromPrefs(context);
                carpool = (Ride) workIntent.getExtras().getSerializable("Carpool");
                currentUserId = SessionManager.loadFromPrefs(context).getId();
                // Uses the part of toName before the first comma, so "Main St, Springfield" gives
                // "Main St"; a name with no comma is used whole.
                title = String.format(context.getString(R.string.going_to),
                        carpool.toName.split(",",2)[0], carpool.getStartTime());
                text = String.format(context.getString(R.string.join_carpool_with), carpool.user.getName());

                // The image load returns before it finishes, so the ride is removed from prefs
                // without waiting for the notification, which keeps its own reference to the ride.
                // Any exception in these steps, such as missing extras, is caught below and no
                // notification is shown.
                loadAvatarThenNotify(carpool);
                removeCarpool(carpool);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Drops the reminded carpool from the saved user's list
    void removeCarpool(Ride carpool)
    {
        // -1 means the ride is not in the saved list, in which case prefs are left untouched.
        int index = RideListUtils.indexOfRide(currentUser.getCarpools(), carpool);
        if(index != -1)
        {
            ArrayList<Ride> carpools = currentUser.getCarpools();
            carpools.remove(index);
            currentUser.setCarpools(carpools);
            SessionManager.saveToPrefs(context,currentUser);
        }
    }

    /**
     * Failure, cancellation and completion each end in one showNotification call, with a null
     * bitmap unless the load completed.
     */
    private void loadAvatarThenNotify(final Ride carpool) {

        DisplayImageOptions options =  PmrApplication.createDefaultOptions(context);

        ImageLoader.getInstance().loadImage(carpool.user.getImage(), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason reason) {
                showNotification(ScheduledNotification.this.carpool.user, null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                showNotification(ScheduledNotification.this.carpool.user, bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                showNotification(ScheduledNotification.this.carpool.user, null);
            }
        });
    }

    private void showNotification(User otherUser, Bitmap avatar)
    {
        try
        {

            // ACTION_DIAL only fills in the number in the dialer; it does not place the call.
            String number = "tel:" + otherUser.getContact();
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(number));
            PendingIntent callPendingIntent = PendingIntent.getActivity(this, 111, callIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent actionIntent = new Intent(context,PoolDetailActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("Carpool", carpool);
            b.putInt("pos",-1);
            b.putString("from","Notification");
            actionIntent.putExtras(b);
            PendingIntent viewPendingIntent = PendingIntent.getActivity(this,1111,actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent chatIntent = new Intent(context,ChatDetailActivity.class);
            Bundle c = new Bundle();
            c.putString("chatUserId", otherUser.getId());
            c.putString("chatUserImage", otherUser.getImage());
            c.putString("chatUserName", otherUser.getName());
            chatIntent.putExtras(c);
            // Shares request code 1111 with the view intent, but the two target different
            // activities, so the system treats them as separate PendingIntents and
            // FLAG_CANCEL_CURRENT on one does not cancel the other.
            PendingIntent chatPendingIntent = PendingIntent.getActivity(this,1111, chatIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification n = null;
            // The two builders differ only in the large icon, which is set only when the avatar
            // loaded.
            if(avatar!=null)
            {
                n  = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(viewPendingIntent)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(avatar)
                        .setAutoCancel(true)
                        .addAction(android.R.drawable.ic_menu_call, context.getString(R.string.action_call), callPendingIntent)
                        .addAction(android.R.drawable.stat_notify_chat, context.getString(R.string.chat), chatPendingIntent)
                        .build();
            }
            else {
                n  = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(viewPendingIntent)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .addAction(android.R.drawable.ic_menu_call, context.getString(R.string.action_call), callPendingIntent)
                        .addAction(android.R.drawable.stat_notify_chat, context.getString(R.string.chat), chatPendingIntent)
                        .build();
            }

            // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
            n.defaults = Notification.DEFAULT_ALL;

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The cast binds to the millisecond value before the division by 1000; a time-based id
            // lets reminders posted at different times appear side by side instead of replacing
            // each other.
            notificationManager.notify((int) System.currentTimeMillis()/1000, n);

            AppLogger.logResourceWarning(R.string.label_pitch_in_reminder,context);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
