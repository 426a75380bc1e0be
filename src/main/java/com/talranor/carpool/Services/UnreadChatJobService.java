package com.talranor.carpool.Services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import com.talranor.carpool.Services.faye.FayeService;

/**
 * The periodic chat check (API 21 and up; below, NewChatService by an alarm): the live channel
 * reconnected, so that waiting messages arrive, and the messages written offline sent.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class UnreadChatJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            Context context = getApplicationContext();
            FayeService.start(context);
            BackgroundJobScheduler.startChatService(context);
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
