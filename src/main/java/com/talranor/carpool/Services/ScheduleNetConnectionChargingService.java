package com.talranor.carpool.Services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.talranor.carpool.geofencing.MyCarpoolsService;

/**
 * The background start's job for when the device charges on a network (API 21 and up): the
 * refresh of the user's own carpools kept on the device.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScheduleNetConnectionChargingService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            MyCarpoolsService.startIfNeeded(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
