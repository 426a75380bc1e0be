/*
 * Builds and shows a "ride now" notification when a push message says another user is setting off
 * on a trip. handle() unwraps the nested JSON payload into a Trip and drops repeats by comparing
 * the message timestamp with the one stored per sender. It then asks AvatarFetcher for the
 * sender's picture. The listener callback onBitmapLoaded shows the notification only when the
 * sender is not the signed-in user. The notification has the sender's avatar, a destination/origin
 * text, optional call and chat actions and a profile content intent, and it also sends a ride-now
 * broadcast.
 */
package com.talranor.carpool.Services.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.UserProfileDetail;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.Services.Callback;
import com.talranor.carpool.avatar.ActionListener;
import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.BroadcastHelper;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class GcmRideNotification extends GcmNotificationBase implements Callback, ActionListener, ContentIntentProvider {

    public GcmRideNotification(Context context, Map<String, String> data, GcmIntentService service) {
        super(context, data, service);
    }

    /**
     * Parsed inner "data" object of the push; read again later for the optional "delay" value.
     */
    JSONObject payloadJson;
    User currentUser;
    /**
     * The trip's sender (rideData.user); the call, chat and profile intents all target this user,
     * not currentUser.
     */
    User user;

    @Override
    public void handle() {
        try {
            // The push carries JSON inside JSON: the "payload" entry is parsed, then its "data"
            // field is taken as a string and parsed a second time into payloadJson and the Trip.
            JSONObject pl       = new JSONObject(payload.get("payload"));
            dataString          = pl.optString("data");
            payloadJson         = new JSONObject(dataString);
            rideData            = new Trip(payloadJson);
            user                = rideData.user;
            currentUser         = SessionManager.getCurrentUser(context);
            long timestamp      = pl.optJSONObject("data").optLong("timestamp");
            String timestampKey = PreferenceHelper.getTimestampKey(user.getId());
            // One stored timestamp per sender id means a repeated delivery with the same timestamp
            // is ignored, while a newer message from the same sender replaces the stored value and
            // notifies again.
            if (PreferenceHelper.getTimestamp(context, timestampKey) != timestamp) {
                saveAndNotify(timestamp, timestampKey);
            }
        }catch (Exception e) {e.printStackTrace(); com.crashlytics.android.Crashlytics.logException(e);}
    }

    /**
     * The timestamp is saved before the avatar is fetched, so a duplicate that arrives while the
     * image is still loading is already filtered out in handle().
     */
    protected void saveAndNotify(long timestamp,    String timestampKey) {
        PreferenceHelper.saveTimestamp(context, timestampKey, timestamp);
        fetchAvatar();
    }

    public void sendRideNowBroadcast() {
        BroadcastHelper.sendRideNowBroadcast(context, rideData);
    }

    public boolean fetchAvatar() {
        DisplayImageOptions options = PmrApplication.createDefaultOptions(context);
        // Loading is asynchronous; this object is the ActionListener, so the flow continues in
        // onBitmapLoaded, and the method returns true before any bitmap exists.
        new AvatarFetcher(context).fetch(options, this, rideData.user.getImage());
        return true;
    }

    @Override
    public void onBitmapLoaded(Bitmap bmap) {
        try {
            // A sender equal to the signed-in user gets no notification; any exception here, for
            // example from a missing current user, ends the flow silently.
            if (isDifferentUser(currentUser)) {
                showRideNotification(bmap);
            }
        }catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onBitmapLoadedWithUser(Bitmap bitmap, User user) {

    }

    public boolean isDifferentUser(User user1) {
        // Ids are compared ignoring case, so "AB12" and "ab12" count as the same user.
        return !user1.getId().equalsIgnoreCase(user.getId());
    }

    String getFromName(Trip data) {
        return data.fromName;
    }

    String getToName(Trip data) {
        return data.toName;
    }

    Trip rideData;
    String title;
    String dataString = "";

    @Override
    public PendingIntent getContentIntent() {
        // Tapping the notification body opens the sender's profile; the serialized User and the
        // fromNotification flag travel as extras.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putBoolean("fromNotification", true);
        Intent intent = new Intent(context, UserProfileDetail.class);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, com.talranor.carpool.utils.helpers.ViewUtils.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public boolean showRideNotification(Bitmap bmap) {

        // For a destination "Airport" the title is the share_ride_to string, a space, then
        // "Airport".
        title               = new StringBuilder(context.getResources().getString(R.string.share_ride_to)).append(" ").append(getToName(rideData)).toString();

        String  text        = new StringBuilder(rideData.user.getName()).append(" ").append(context.getResources().getString(R.string.is_leaving_for)).
                                append(" ").append(getToName(rideData)).append(" ").
                                append(context.getResources().getString(R.string.from2)).append(" ").
                                append(getFromName(rideData)).toString();

        // optInt returns 0 when "delay" is absent, which is the same as no delay.
        int delay           = payloadJson.optInt("delay");

        // With delay 10 the text ends in " in 10 min"; with 0 nothing is appended.
        String textFinal    = new StringBuilder(text).append(delay==0?"":" in "+delay+" min").toString();

        NotificationHelper  notificationHelper = new NotificationHelper(this, this.context, this.title, textFinal);
                            notificationHelper.setLargeIcon(bmap);
                            // Actions must be set before addSuggestionLabel, because that method
                            // is the one that calls show() and posts the notification.
                            addCallAndChatActions(notificationHelper);
                            addSuggestionLabel(notificationHelper);

        // The broadcast and the log entry happen only after the notification is shown, so a
        // skipped or failed notification sends neither.
        sendRideNowBroadcast();

        AppLogger.logResourceInfo(R.string.recieved_notification_travellingrightnow, context);

        return true;
    }

    //*****************************GcmRideNotification action buttons handling**************************************************//

    public void addCallAndChatActions(NotificationHelper helper) {
        // Call and chat are added together or not at all; without a contact number the
        // notification has no action buttons.
        if (hasPhone()) {
            ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
                actions.add(new NotificationCompat.Action(R.drawable.notification_call, context.getString(R.string.action_call), createCallIntent()));
                actions.add(new NotificationCompat.Action(R.drawable.notification_chat, context.getString(R.string.chat), createChatIntent()));
            helper.setActions(actions);
        }
    }

    public boolean hasPhone() {
        // Whitespace-only contacts count as empty after trim().
        return this.user.getContact().trim().length() > 0;
    }

    //*****************************GcmRideNotification action buttons handling**************************************************//



    //**********************************GcmRideNotification label*********************************************************//

    public boolean addSuggestionLabel(NotificationHelper helper) {
        // Posting happens here, with the label string resource id passed to show(); its return
        // value is always true.
        helper.show(R.string.label_ridenow_suggestion_carpool);
        return true;
    }

    //**********************************GcmRideNotification label*********************************************************//


    //***********************************Notification buttons intent creation******************************************************//

    PendingIntent createCallIntent() {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        String mobile       = "tel:" + this.user.getContact();
        Intent intent       = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse(mobile));
        // The offsets +111 here and +1111 for chat keep the two action PendingIntents from sharing
        // a request code when getRequestCode() gives the same base, and FLAG_CANCEL_CURRENT
        // replaces any older one.
        return PendingIntent.getActivity(context, ViewUtils.getRequestCode() + 111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    PendingIntent createChatIntent() {
        Intent intent       = new Intent(context, ChatDetailActivity.class);
        Bundle bundle       = new Bundle();
               bundle.putString("chatUserId",       this.user.getId());
               bundle.putString("chatUserImage",    this.user.getImage());
               bundle.putString("chatUserName",     this.user.getName());
               intent.putExtras(bundle);
        return PendingIntent.getActivity(context, ViewUtils.getRequestCode()+1111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    //***********************************Notification buttons intent creation******************************************************//
}
