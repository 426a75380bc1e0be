/*
 * Checks, at most once per stored interval, whether a newer app build is published, and if the
 * server's version code is far enough ahead it shows a notification that opens the store listing.
 * onCreate arms a repeating alarm aimed at a timer receiver and runs a first check. Later
 * alarm-driven starts reach onStartCommand, which checks only when the start carries the timer
 * flag. Every check is gated by the last-check time kept by NotificationHelper, and the server's
 * answer is handled in versionCallback.
 */
package com.talranor.carpool.Services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Reciever.TimerReciever;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.network2.HttpWebService;
import com.talranor.carpool.network2.RequestManager;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.DateUtils;
import com.talranor.carpool.utils.notification.NotificationHelper;

import org.json.JSONObject;

public class CheckAppVersionService extends Service {

    /**
     * Fixed request code, so each scheduling call matches the same PendingIntent and replaces the
     * earlier alarm instead of adding a second one.
     */
    static int alarmRequestCode = 121;
    /**
     * How many version codes the published build must exceed the installed one by before the user
     * is notified.
     */
    int updateThreshold = 4;
    /**
     * Minimum days between server checks, independent of how often the alarm fires.
     */
    int checkIntervalDays = 7;
    Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        try {
            scheduleVersionCheck();
            checkVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkVersion() {
        try {
            long previousTime = NotificationHelper.getAppUpdateTime(appContext);
            // With a 7-day interval, a check six days after the last stored time is skipped.
            boolean checkForUpdate = NotificationHelper.isOlderThanDays(previousTime, checkIntervalDays);

            if (checkForUpdate) {
                requestVersionInfo();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestVersionInfo() {
        // The time is stored before the request goes out, so a failed or unanswered request still
        // counts and the next try waits a full interval.
        NotificationHelper.setAppUpdateTime(DateUtils.currentTimeMillis(), appContext);

        String os = "android";
        String getVersionURL = String.format(appContext.getResources().getString(R.string.app_version), os);
        String url = ServerConfig.getApiBaseUrl() + getVersionURL;
        RequestManager rManager = RequestManager.getInstance(appContext);
        rManager.getFiltered(false, versionCallback, appContext, url, null);
    }

    void scheduleVersionCheck() {
        try {
            AlarmManager alarmMgr;
            PendingIntent alarmIntent;
            alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            Intent broadcast = new Intent(TimerReciever.TIMER_ACTION, null, appContext, TimerReciever.class);
            Bundle extras = new Bundle();
            extras.putInt("type", TimerReciever.TYPE_APP_VERSION);
            broadcast.putExtras(extras);
            // FLAG_UPDATE_CURRENT keeps the existing PendingIntent but replaces its extras with
            // these.
            alarmIntent = PendingIntent.getBroadcast(appContext, alarmRequestCode, broadcast, PendingIntent.FLAG_UPDATE_CURRENT);
            // 7 days in milliseconds: 24*60*60*1000*7 = 604,800,000, which still fits in an int.
            long interval = 24 * 60 * 60 * 1000 * 7;
            // The first alarm fires 10 seconds from now, and RTC_WAKEUP wakes the device for it.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, interval , alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle bundle = intent.getExtras();
            boolean isFromTimer = false;
            // Starts without this extra do no check here, including the first start, which already
            // checked in onCreate.
            if (bundle != null && bundle.getBoolean("fromTimerReciever")) {
                // started by the timer alarm, do check
                isFromTimer = true;
            }
            if (isFromTimer) {
                checkVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    HttpWebService.Callback versionCallback = new HttpWebService.Callback() {
        @Override
        public void onResponse(String responseString) {
            try {
                PackageManager manager = appContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        appContext.getPackageName(), 0);

                int version = info.versionCode;
                JSONObject response = new JSONObject(responseString);
                // A missing or non-numeric version makes parseInt throw; the catch swallows it and
                // no notification is shown.
                String versionString = response.optString("version");
                // Example: installed code 50 gives a minimum of 54; published 55 notifies, 54 does
                // not.
                int minVersion = version + updateThreshold;

                // notify only when the published version is ahead by more than the threshold
                int publishedVersion  = Integer.parseInt(versionString);
                if (publishedVersion > minVersion) {
                    showUpdateNotification();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNoResponse() {
        }
    };

    public void showUpdateNotification() {
        try {
            Uri location = Uri.parse(AppConfig.playStoreUrl);
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW,location);
            String title = getString(R.string.update_available);
            String message = getString(R.string.update_app_desc);
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            @SuppressWarnings("deprecation") Notification notification  = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(intent)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(true)
                    .build();
            // DEFAULT_ALL adds the default sound, vibration and lights.
            notification.defaults = Notification.DEFAULT_ALL;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Fixed ID 0, so a later update notification replaces an earlier one still showing.
            notificationManager.notify(0, notification);

            AppLogger.logResourceWarning(R.string.label_app_update_notification, appContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
