/*
 * Shows a notification recommending a carpool that another user pitched in on. handle parses the
 * user and ride from the payload's "data" object into fields, then starts an avatar fetch.
 * onBitmapLoaded calls showNotification, which first builds and stores the detail PendingIntent.
 * It has to come first because getContentIntent and the single "view carpool" action both return
 * that stored intent.
 */
package com.talranor.carpool.Services.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.PoolDetailActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Services.Callback;
import com.talranor.carpool.avatar.ActionListener;
import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PitchInHandler extends GcmNotificationBase implements Callback ,ActionListener, ContentIntentProvider {

    String title = "";
    User user;
    Ride carpool;
    /**
     * Set only in showNotification; before that it is null for getContentIntent and
     * createViewCarpoolIntent.
     */
    PendingIntent contentIntent;

    public PitchInHandler(Context context, Map<String, String> payload, GcmIntentService service) {
        super(context, payload, service);
    }

    @Override
    public void handle() {
        try {
            JSONObject payloadJson = new JSONObject(payload.get("payload"));
            // A missing "data" or "carpool" object leads to a NullPointerException that is caught
            // below, so no avatar is fetched and nothing is shown.
            JSONObject data = payloadJson.optJSONObject("data");
            JSONObject userJson = data.optJSONObject("user");
            JSONObject carpoolJson = data.optJSONObject("carpool");

            user = new User(userJson);
            carpool = new Ride(carpoolJson.toString(),false);

            DisplayImageOptions options = PmrApplication.createDefaultOptions(context);
            AvatarFetcher avatarFetcher = new AvatarFetcher(context);
            // The fetch answers through onBitmapLoaded, which depends on user and carpool having
            // been set above.
            avatarFetcher.fetch(options, this, user.getImage());
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        showNotification(bitmap);
    }

    @Override
    public void onBitmapLoadedWithUser(Bitmap bitmap, User user) { }

    @Override
    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public boolean showNotification(Bitmap bitmap) {
        try {
            title = context.getString(R.string.carpooler_recommendation);
            // The resource pattern is filled in order with the user name, then the from and to
            // places, each passed through ViewUtils.formatPlaceName.
            String rideSummary = String.format(context.getString(R.string.pitchin_recommendation), user.getName(), ViewUtils.formatPlaceName(carpool.fromName), ViewUtils.formatPlaceName(carpool.toName));
            Intent detailIntent = new Intent(context, PoolDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Carpool",  carpool);
            bundle.putSerializable("from", "Notification");
            detailIntent.putExtras(bundle);
            // Must be set before addActions runs, since createViewCarpoolIntent returns this
            // field.
            contentIntent = PendingIntent.getActivity(context,ViewUtils.getRequestCode(),detailIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationHelper notificationHelper = new NotificationHelper(this, context, title, rideSummary);

            notificationHelper.setLargeIcon(bitmap);
            addActions(notificationHelper);
            // The same string resource serves as the title and as the argument to show.
            notificationHelper.show(R.string.carpooler_recommendation);

            AppLogger.logResourceInfo(R.string.recieved_pitchin_notification, context);
        } catch (Exception e) {
            // Failures are only logged to Crashlytics; the method still returns true.
            Crashlytics.logException(e);
        }
        return true;
    }


    public void addActions(NotificationHelper notificationHelper) {
        ArrayList<NotificationCompat.Action> notificationActions = new ArrayList<>();

        notificationActions.add(new NotificationCompat.Action(R.drawable.pool_my_ride_icon, context.getString(R.string.action_view_carpool), createViewCarpoolIntent()));

        notificationHelper.setActions(notificationActions);
    }

    PendingIntent createViewCarpoolIntent(){
        // Returns the content intent itself, so the action and a tap on the notification send the
        // same one-shot PendingIntent to the detail screen.
        return contentIntent;
    }
}
