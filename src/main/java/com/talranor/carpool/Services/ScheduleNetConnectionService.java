package com.talranor.carpool.Services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import com.talranor.carpool.utils.intents.LocationPermissionChecker;
import com.talranor.carpool.utils.intents.Navigator;

/**
 * The background start's job once a network is there (API 21 and up; below, BackgroundJobScheduler
 * starts the same work directly): location check, location by IP, the live-chat admin id and the
 * device registration.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScheduleNetConnectionService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            Context context = getApplicationContext();
            LocationPermissionChecker.checkLocationPermission(context);
            Navigator.openDefault(context);
            FetchLocationFromGeoip.start(context);
            FetchAdminIdForLiveChat.start(context);
            DeviceIdService.start(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the work goes on in the services started
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
