package com.talranor.carpool.Services.similarUser;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.DateTimeUtil;

public class SimilarSearchedCarpoolUserJobService extends JobService {

    public static final String TAG = SimilarSearchedCarpoolUserJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        try {

            SimilarSearchedCarpoolUserIntentService.start(getApplicationContext());

            String currentTime = DateTimeUtil.currentTimeString();
            AppLogger.logResourceAttribute(R.string.similar_carpool_job_service, TAG, currentTime, getApplicationContext());

        }catch (Exception e){
            e.printStackTrace();
        }
        // Return true if there is work is done asynchronously
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Called if job is canceled earlier by scheduler,
        // Return true to tell scheduler to reschedule the task
        return true;
    }
}
