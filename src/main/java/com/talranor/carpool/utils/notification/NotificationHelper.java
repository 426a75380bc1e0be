/*
 * Builds and posts app notifications, and keeps timestamps and flags that decide when some of them
 * are shown again. A caller creates an instance with a title, text and tap-intent provider, calls
 * optional setters (conversation name, actions, style, large icon, count, priority, delete
 * intent), then calls show or showNotification. Every notification starts from createBuilder;
 * setting a conversation name switches to the Android Auto unread-conversation variant. Static
 * helpers keep last-shown times and a reminder flag in PreferenceStore, and a per-process key list
 * that lets a caller show something only once.
 */
package com.talranor.carpool.utils.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceStore;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.helpers.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationHelper {

    Context context;
    String contentTitle = "";
    String contentText = "";
    int smallIcon = R.drawable.notification_icon;
    /**
     * Badge count; it is only displayed when it is greater than numberThreshold, so the default of
     * 1 shows no number.
     */
    int number = 1;
    ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
    ContentIntentProvider contentIntentProvider;
    boolean hasConversation = false;
    String conversationName = "";
    int numberThreshold = 1;
    PendingIntent deleteIntent;
    Boolean highPriority = false;
    String subText = "";
    private Bitmap largeIcon;
    public static String scheduleReminderKey = "ScheduleCompanyReminder";
    public static String featureKey = "Company_feature";
    public static String digestKey = "Company_digest";
    public static String confirmationKey = "Company_confirmation";
    public static String appUpdateKey = "App_Update";
    /**
     * Static, so it lives only as long as the process; the list is empty again after a restart.
     */
    static ArrayList<String> shownKeys;
    User carpooler;
    NotificationCompat.Style style;
    /**
     * No shown code assigns this, so show() passes 0 and showNotification picks a random id.
     */
    int notificationId = 0;

    public NotificationHelper(ContentIntentProvider contentIntentProvider, Context context, String contentTitle, String contentText) {
        this.context = context;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.contentIntentProvider = contentIntentProvider;
    }

    /**
     * Setting a name is the only way to get the car-conversation builder in showNotification.
     */
    public void setConversationName(String conversationName) {
        hasConversation = true;
        this.conversationName = conversationName;
    }

    public void setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
    }

    public void setCarpooler(User carpooler) {
        this.carpooler = carpooler;
    }

    public void show(int resourceId) {
        showNotification(notificationId, resourceId);
    }

    public void setHighPriority() {
        highPriority = true;
    }

    /**
     * An id of 0 means "pick a random id", so separate calls usually post separate notifications
     * instead of replacing one. All exceptions are caught and sent to Crashlytics, so a failed
     * post is never reported back to the caller.
     */
    public void showNotification(int notificationId, int resourceId) {

        try {
            // The current time, cast to int, is used as the avatar cache key, the PendingIntent
            // request code and the conversation timestamp.
            long conversationId = DateUtils.currentTimeMillis();
            AvatarFetcher.cacheUser((int) conversationId, carpooler);
            NotificationCompat.Builder builder;
            if (hasConversation) {
                builder = createConversationBuilder((int) conversationId, conversationName, conversationId);
            } else {
                builder = createBuilder();
            }
            if (deleteIntent != null) {
                builder.setDeleteIntent(deleteIntent);
            }
            builder.setPriority(highPriority ? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT);
            // With the default threshold of 1, setNumber(3) shows "3" and setNumber(1) shows
            // nothing.
            if (getNumber() > numberThreshold) {
                builder.setNumber(getNumber());
            }
            if (actions != null && !actions.isEmpty()) {
                for (NotificationCompat.Action action : actions) {
                    builder.addAction(action);
                }
            }
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            // A style set here replaces the BigTextStyle that createBuilder applies by default.
            if (style != null) {
                builder.setStyle(style);
            }
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_ALL;
            notification.vibrate = new long[1000];
            NotificationManagerCompat m = NotificationManagerCompat.from(context);
            // randomId returns a value from 0 to 49999, so a random id can match a notification
            // still on screen and replace it.
            m.notify(notificationId == 0 ? randomId() : notificationId, notification);
            AppLogger.logResourceWarning(resourceId, context);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void setStyle(NotificationCompat.Style style) {
        this.style = style;
    }

    /**
     * The intent names this app's package and carries FLAG_INCLUDE_STOPPED_PACKAGES, so the
     * broadcast can reach the app's receivers even when the app is in the stopped state.
     */
    private Intent createActionIntent(int conversationId, String action) {
        return new Intent().addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES).setPackage(context.getPackageName())
                .setAction(action).putExtra("conversation_id", conversationId);
    }

    private NotificationCompat.Builder createConversationBuilder(int conversationId, String participantName, long timeStamp) {
        // The read and reply PendingIntents share one request code but have different actions, so
        // Android keeps them as two intents. FLAG_UPDATE_CURRENT replaces the extras of any
        // existing intent with the same code and action.
        PendingIntent readPendingIntent = PendingIntent.getBroadcast(context, conversationId, createActionIntent(conversationId, "com.talranor.carpool.Reciever.MessageReadReceiver.ACTION_MESSAGE_READ"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Reply receivers must read the reply text under this exact key.
        RemoteInput remoteInput = new RemoteInput.Builder("my_extra_voice_reply").setLabel("Reply by voice").build();
        PendingIntent replyIntent = PendingIntent.getBroadcast(context, conversationId, createActionIntent(conversationId, "com.talranor.carpool.Reciever.MessageReplyReceiver.ACTION_MESSAGE_REPLY"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.CarExtender.UnreadConversation.Builder unreadConversation = new NotificationCompat.CarExtender.UnreadConversation.Builder(participantName)
                .setLatestTimestamp(timeStamp)
                .setReadPendingIntent(readPendingIntent)
                .setReplyAction(replyIntent, remoteInput)
                .addMessage(contentText);
        // The car extension is layered on the normal builder, so phone users still see the same
        // title, text and tap intent.
        NotificationCompat.Builder builder = createBuilder();
        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender()
                .setUnreadConversation(unreadConversation.build());
        builder.extend(carExtender);
        return builder;
    }

    private NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(contentIntentProvider.getContentIntent())
                        .setSmallIcon(smallIcon)
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(context, R.color.blue_shade_2))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
        return builder;
    }

    public int randomId() {
        return (int) (Math.random() * 50000);
    }

    /**
     * A time of 0 means the value was never saved, because the preference getters below default to
     * 0L, so it counts as old. Any change of calendar year also counts as old, whatever the days
     * argument: saving on Dec 31 and checking on Jan 1 returns true. Within one year the days
     * between must be strictly greater than days: day 100 against day 103 gives 3, which is false
     * for days=3 and true for days=2. An exception yields false.
     */
    public static boolean isOlderThanDays(long time, int days) {

        if (time == 0) {
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            Calendar cTime = Calendar.getInstance();
            Calendar cToday = Calendar.getInstance();
            cTime.setTimeInMillis(time);
            cToday.setTimeInMillis(now);
            if (cTime.get(Calendar.YEAR) != cToday.get(Calendar.YEAR)) {
                return true;
            }
            int diffDays = cToday.get(Calendar.DAY_OF_YEAR) - cTime.get(Calendar.DAY_OF_YEAR);
            return (diffDays > days);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setActions(ArrayList<NotificationCompat.Action> actions) {
        this.actions = actions;
    }

    /**
     * Each get/set pair below reads or writes one long or boolean preference under the matching
     * static key. A missing value reads as 0L or false.
     */
    public static long getAppUpdateTime(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        return store.getLong(NotificationHelper.appUpdateKey, 0L);
    }

    public static void setAppUpdateTime(long time, Context context) {
        PreferenceStore store = new PreferenceStore(context);
        store.putLong(NotificationHelper.appUpdateKey, time);
    }



    public static long getFeatureTime(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        return store.getLong(NotificationHelper.featureKey, 0L);
    }

    public static void setFeatureTime(long time, Context context) {
        PreferenceStore store = new PreferenceStore(context);
        store.putLong(NotificationHelper.featureKey, time);
    }

    public static long getDigestTime(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        return store.getLong(NotificationHelper.digestKey, 0L);
    }

    public static void setDigestTime(long time, Context context) {
        PreferenceStore store = new PreferenceStore(context);
        store.putLong(NotificationHelper.digestKey, time);
    }

    public static long getConfirmationTime(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        return store.getLong(NotificationHelper.confirmationKey, 0L);
    }

    public static void setConfirmationTime(long time, Context context) {
        PreferenceStore store = new PreferenceStore(context);
        store.putLong(NotificationHelper.confirmationKey, time);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public static boolean isScheduleReminder(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        return store.getBoolean(NotificationHelper.scheduleReminderKey, false);
    }

    public static void setScheduleReminder(Context context, boolean set) {
        PreferenceStore store = new PreferenceStore(context);
        store.putBoolean(NotificationHelper.scheduleReminderKey, set);
    }

    /**
     * Returns true only the first time a key is seen in this process and false after that, so
     * callers can show a notification once per run.
     */
    public static boolean markShown(String key) {
        shownKeys = shownKeys == null ? new ArrayList<String>() : shownKeys;
        boolean shown = shownKeys.contains(key);
        if (!shown) {
            shownKeys.add(key);
        }
        return !shown;
    }

    /**
     * Builds a style for setStyle that shows the bitmap expanded, with its own expanded title.
     */
    public static NotificationCompat.BigPictureStyle createBigPictureStyle(Bitmap bitmap, String contentTitle) {
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(bitmap);
        style.setBigContentTitle(contentTitle);
        return style;
    }
}
