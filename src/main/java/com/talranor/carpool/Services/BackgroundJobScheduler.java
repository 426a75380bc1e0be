/*
 * Decides, per Android version, how the app's recurring background work is run: below API 21 it
 * starts services directly or registers repeating AlarmManager alarms, and from API 21 on it
 * registers JobScheduler jobs. Each public schedule method checks Build.VERSION.SDK_INT once and
 * routes to a private legacy or job variant. Those variants always return true, and the branches
 * ignore the result. Job IDs and PendingIntent request codes come from AppConfig constants, and
 * reusing one replaces the earlier job or alarm rather than adding a second. Every failure inside
 * a scheduler is caught and only printed.
 */
package com.talranor.carpool.Services;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.talranor.carpool.Services.carpoolRecommendation.RecommendCarpoolNotificationJobService;
import com.talranor.carpool.Services.carpoolRecommendation.RecommendedCarpoolNotificationIntentService;
import com.talranor.carpool.Services.faye.FayeIntentService;
import com.talranor.carpool.Services.faye.FayeService;
import com.talranor.carpool.Services.similarUser.SimilarSearchedCarpoolUserIntentService;
import com.talranor.carpool.Services.similarUser.SimilarSearchedCarpoolUserJobService;
import com.talranor.carpool.geofencing.MyCarpoolsService;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.intents.LocationPermissionChecker;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.Calendar;
import java.util.Date;

public class BackgroundJobScheduler {
    public static void startFayeService(Context context) {
        context.startService(new Intent(context, FayeIntentService.class));
    }

    public static void startChatService(Context appContext) {
        appContext.startService(new Intent(appContext, ChatIntentService.class));
    }

    /**
     * Stops FayeService by explicit component; any exception from stopService is printed and
     * swallowed, so callers never see a failure.
     */
    public static void stopFayeService(Context context) {
        try {
            Intent fayeServiceIntent = new Intent(context, FayeService.class);
            context.stopService(fayeServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the general background work: before Lollipop each helper is started at once,
     * otherwise two deferred jobs are queued, one needing any network and one that also needs
     * charging.
     */
    public static void scheduleBackgroundWork(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            scheduleLegacyServices(context);
        else
            scheduleJobServices(context);
    }


    /**
     * Starts every legacy helper right away, with the calls made in this order; nothing here is
     * deferred or repeated, so it happens once per call to scheduleBackgroundWork.
     */
    private static boolean scheduleLegacyServices(Context context) {
        LocationPermissionChecker.checkLocationPermission(context);
        Navigator.openDefault(context);
        MyCarpoolsService.startIfNeeded(context);
        FetchLocationFromGeoip.start(context);
        FetchAdminIdForLiveChat.start(context);
        DeviceIdService.start(context);
        return true;
    }

    /**
     * Each job is scheduled in its own try block, so a failure in the first is caught inside it
     * and does not stop the second.
     */
    private static boolean scheduleJobServices(Context context) {
        scheduleNetworkJob(context);
        scheduleChargingJob(context);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleNetworkJob(Context context) {
        try {
            JobInfo.Builder job;
            JobScheduler jobScheduler;
            // The job ID is AppConfig.requestCodePlaces; scheduling again with the same ID
            // replaces the pending job instead of adding another.
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            job = new JobInfo.Builder(AppConfig.requestCodePlaces, new ComponentName(context.getPackageName(), ScheduleNetConnectionService.class.getName()));
            // setPersisted keeps the job across reboots; it needs the RECEIVE_BOOT_COMPLETED
            // permission, and without it schedule throws, which the catch below only prints.
            job.setPersisted(true);
            // With NETWORK_TYPE_ANY and no latency or deadline, the job becomes eligible as soon
            // as any network is connected, and it runs once.
            job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobScheduler.schedule(job.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleChargingJob(Context context) {
        try {
            JobInfo.Builder job;
            JobScheduler jobScheduler;
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Same shape as the network job but under a separate ID, requestCodePhoto, so the two
            // jobs do not replace each other.
            job = new JobInfo.Builder(AppConfig.requestCodePhoto, new ComponentName(context.getPackageName(), ScheduleNetConnectionChargingService.class.getName()));
            job.setPersisted(true);
            job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // Adds a charging constraint: the job waits until the device is both on a network and
            // charging.
            job.setRequiresCharging(true);
            jobScheduler.schedule(job.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Recommend Carpool service
     ***/

    public static void scheduleRecommendationAlarm(Context context) {
        // Queues the weekly carpool recommendation check: a repeating alarm before API 21, a
        // one-shot delayed job from API 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            setRecommendationAlarm(context);
        else
            scheduleRecommendationJob(context);
    }


    //Below API Level 21
    private static boolean setRecommendationAlarm(Context context) {
        try {
            // Moves the current calendar to Saturday of this week at 09:00:00 local time; the
            // milliseconds field keeps its current value. If that moment has already passed,
            // AlarmManager fires the alarm immediately and then repeats from there.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Intent intent = new Intent(context, RecommendedCarpoolNotificationIntentService.class);
            // Request code rideRequestNotificationId with FLAG_UPDATE_CURRENT yields the same
            // PendingIntent on each call, so setRepeating replaces the previous alarm instead of
            // stacking a second one.
            PendingIntent pendingIntent = PendingIntent.getService(context, AppConfig.rideRequestNotificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week between runs; RTC_WAKEUP wakes the
            // device at that wall-clock time.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    604800000L, pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    //API Level 21 and above
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean scheduleRecommendationJob(Context context) {
        try {
            JobInfo.Builder job;
            JobScheduler jobScheduler;
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // One-shot job under ID requestCodeEmail. It does not repeat, so a later run exists
            // only if this method is called again.
            job = new JobInfo.Builder(AppConfig.requestCodeEmail, new ComponentName(context.getPackageName(), RecommendCarpoolNotificationJobService.class.getName()));
            job.setPersisted(true);
            job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // The delay is a whole number of days: daysUntilSaturday(now) times
            // AppConfig.millisPerDay, so a result of 3 gives 3 × millisPerDay. A result of 0 lets
            // the job run as soon as a network is available, and the delay counts from now, not
            // from a fixed hour.
            job.setMinimumLatency(DateTimeUtil.daysUntilSaturday(new Date()) * AppConfig.millisPerDay);
            jobScheduler.schedule(job.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /*** Similar searched user service ***/
    public static void scheduleSimilarUserCheck(Context context) {
        // Same two-way split as the recommendation check, here for the similar-searched-user
        // notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            setSimilarUserAlarm(context);
        else
            scheduleSimilarUserJob(context);
    }


    //Below API Level 21
    private static boolean setSimilarUserAlarm(Context context) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Same Saturday 09:00 weekly alarm as setRecommendationAlarm, but with a different
            // target service and request code (rideAcceptNotificationId), so neither alarm
            // replaces the other.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Intent intent = new Intent(context, SimilarSearchedCarpoolUserIntentService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, AppConfig.rideAcceptNotificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    604800000L, pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    //API Level 21 and above
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean scheduleSimilarUserJob(Context context) {
        try {
            JobInfo.Builder job;
            JobScheduler jobScheduler;
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Same delay rule as scheduleRecommendationJob, under its own job ID, requestCodeChat.
            job = new JobInfo.Builder(AppConfig.requestCodeChat, new ComponentName(context.getPackageName(), SimilarSearchedCarpoolUserJobService.class.getName()));
            job.setPersisted(true);
            job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            job.setMinimumLatency(DateTimeUtil.daysUntilSaturday(new Date()) * AppConfig.millisPerDay);
            jobScheduler.schedule(job.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Queues the unread-chat check. The job path uses AppConfig.requestCodeLocation as its ID,
     * while outside callers of scheduleUnreadChatJob may pass a different one.
     */
    public static void scheduleChatCheck(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            setChatAlarm(context);
        else
            scheduleUnreadChatJob(context, AppConfig.requestCodeLocation);
    }

    //Below API Level 21
    private static boolean setChatAlarm(Context context) {
        try {
            Intent intent = new Intent(context, NewChatService.class);
            intent.putExtra("isFromScheduler", true);
            PendingIntent pendingIntent = PendingIntent.getService(context, AppConfig.rideCancelNotificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP with a start of elapsedRealtime() fires right away and then
            // every 14400000 ms (4 × 3600 × 1000, four hours). Time is measured since boot, so
            // wall-clock changes do not shift it.
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                    14400000L, pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //API Level 21 and above
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean scheduleUnreadChatJob(Context context, int reqCode) {
        try {
            JobInfo.Builder job;
            JobScheduler jobScheduler;
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            job = new JobInfo.Builder(reqCode, new ComponentName(context.getPackageName(), UnreadChatJobService.class.getName()));
            job.setPersisted(true);
            job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // The window runs from 10800000 ms (3 hours) to a deadline of 14400000 ms (4 hours).
            // The job waits at least three hours, and the deadline makes it run by four hours even
            // if no network is available. It runs once per call.
            job.setMinimumLatency(10800000L);
            job.setOverrideDeadline(14400000L);
            jobScheduler.schedule(job.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
