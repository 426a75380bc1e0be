/*
 * Base activity that shows the activity_base layout and initializes AppLogger when created. It
 * ties every subclass into shared app-wide behavior: each resume starts the background service
 * through BackgroundJobScheduler, and changes in visibility drive the PmrApplication timer.
 */
package com.talranor.carpool.Activity.parent;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Services.BackgroundJobScheduler;
import com.talranor.carpool.feedback.AppLogger;

public class BaseActivity extends Activity {
    private static final String logTag = BaseActivity.class.getSimpleName();

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        AppLogger.initMixpanel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(logTag, "onREsume");
        BackgroundJobScheduler.startFayeService(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application timer is stopped here and started again in onStop, so it runs from the
        // moment a subclass leaves view until the next onStart of any subclass.
        Log.e(logTag, "onStart");
        ((PmrApplication) getApplication()).stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((PmrApplication) getApplication()).startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy");
    }
}
