/*
 * On API 21 and later, any broadcast schedules a persisted periodic job that runs
 * RecommendCarpoolNotificationJobService every seven days on any network. On older versions
 * nothing happens. Exceptions are sent to Crashlytics and printed.
 */
package com.talranor.carpool.Reciever;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Services.carpoolRecommendation.RecommendCarpoolNotificationJobService;
import com.talranor.carpool.utils.constants.AppConfig;

public class RecommendedCarpoolNotificationReciever extends BroadcastReceiver {

    Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                appContext = context.getApplicationContext();
                JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // The job id is AppConfig.requestCodeRoute, and scheduling an id already in use
                // replaces that job, so repeated broadcasts keep a single job instead of stacking
                // copies.
                JobInfo.Builder builder = new JobInfo.Builder(AppConfig.requestCodeRoute,
                        new ComponentName(context.getPackageName(),
                                RecommendCarpoolNotificationJobService.class.getName()));
                // A persisted job survives device reboots.
                builder.setPersisted(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                // The period is seven times AppConfig.millisPerDay, and the 7L literal makes the
                // product a long.
                builder.setPeriodic(AppConfig.millisPerDay * 7L);
                js.schedule(builder.build());
            }
        }
        catch(Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
