/*
 * Shows a notification when a push reports that another user has logged in. handle first checks
 * that the session user has a name. handleFriendLogin then parses the sender from the nested
 * "data" string, stores it along with the alert text, and requests the sender's avatar unless the
 * sender is the session user. AvatarFetcher calls back onBitmapLoaded, which builds the
 * notification with the avatar as large icon, the alert as title and the constructor's text as
 * body. The stored sender feeds the call, chat and profile intents.
 */
package com.talranor.carpool.Services.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.UserProfileDetail;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.Services.Callback;
import com.talranor.carpool.avatar.ActionListener;
import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendHandler extends GcmNotificationBase implements Callback, ActionListener, ContentIntentProvider {

    /**
     * alertText becomes the title and comes from the push's "alert" entry; notificationText
     * becomes the body and is supplied by the caller.
     */
    String alertText,notificationText;
    /**
     * Sender parsed from the payload, null until handleFriendLogin runs. Every action builder
     * reads it.
     */
    User sender;
    JSONObject payloadJson;

    public FacebookFriendHandler(Context context, Map<String, String> payload, GcmIntentService service,String notificationText) {
        super(context, payload, service);
        this.notificationText = notificationText;
    }

    @Override
    public void handle() {
        try{
            final User user = SessionManager.loadFromPrefs(context);
            if (UserUtils.hasUserName(user)) {
                handleFriendLogin(user);
            }
        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    protected void handleFriendLogin(User currentUser) throws JSONException {
        final JSONObject jsonObject = new JSONObject(payload.get("payload"));
        alertText = payload.get("alert");
        // The sender is nested as a JSON string under "data", so it needs a second parse. A
        // missing key gives an empty string, which fails to parse and throws JSONException up to
        // handle.
        String senderString = jsonObject.optString("data");

        payloadJson = new JSONObject(senderString);
        sender = new User(payloadJson);

        // Logins by the session user produce no notification.
        if (!isSameUser(currentUser)) {
            sendAvatarRequest();
        }
    }

    /**
     * Always returns true. The fetched image arrives later through onBitmapLoaded.
     */
    public boolean sendAvatarRequest() {
        DisplayImageOptions options = PmrApplication.createDefaultOptions(context);
        AvatarFetcher avatarFetcher = new AvatarFetcher(context);
        avatarFetcher.fetch(options, this, sender.getImage());

        return true;
    }

    public boolean isSameUser(User user){
        // Matches the given user's id against the sender's id, ignoring case.
        return user.getId().equalsIgnoreCase(sender.getId());
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        try {
            NotificationHelper notificationHelper = new NotificationHelper(this, context, alertText, notificationText);
            notificationHelper.setLargeIcon(bitmap);
            // Actions are added only for a non-blank sender contact, which createCallIntent puts
            // into a tel: URI.
            if (sender.getContact().trim().length() > 0) {
                addActions(notificationHelper);
            }
            notificationHelper.show(R.string.label_fb_buddy_login_notification);

            AppLogger.logResourceInfo(R.string.recieved_fb_frnd_login_notification, context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapLoadedWithUser(Bitmap bitmap, User user) { }

    public void addActions(NotificationHelper notificationHelper) {
        ArrayList<NotificationCompat.Action> notificationActions = new ArrayList<>();

        notificationActions.add(new NotificationCompat.Action(R.drawable.notification_call, "Call", createCallIntent()));
        notificationActions.add(new NotificationCompat.Action(R.drawable.notification_chat, "Chat", createChatIntent()));

        notificationHelper.setActions(notificationActions);
    }

    PendingIntent createCallIntent() {
        String number = "tel:" + sender.getContact();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(number));

        // ACTION_DIAL opens the dialer with the number filled in, without placing the call. The
        // +111 and +1111 offsets keep these request codes apart from the content intent's.
        return PendingIntent.getActivity(context,ViewUtils.getRequestCode() + 111, intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }
    PendingIntent createChatIntent() {
        Intent intent = new Intent(context, ChatDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("chatUserId", sender.getId());
        bundle.putString("chatUserImage", sender.getImage());
        bundle.putString("chatUserName", sender.getName());

        intent.putExtras(bundle);

        return PendingIntent.getActivity(context, ViewUtils.getRequestCode() + 1111, intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public PendingIntent getContentIntent() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", sender);
        bundle.putBoolean("fromNotification", true);
        Intent detailIntent = new Intent(context, UserProfileDetail.class);
        detailIntent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT keeps any matching PendingIntent and replaces its extras with this
        // sender and the fromNotification flag.
        return PendingIntent.getActivity(context,ViewUtils.getRequestCode(),detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
