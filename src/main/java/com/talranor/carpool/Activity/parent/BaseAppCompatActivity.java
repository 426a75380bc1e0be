/*
 * AppCompat counterpart of BaseActivity with the same lifecycle hooks, but it inflates
 * activity_base_app_compat. On creation it initializes AppLogger, and each resume starts the
 * background service through BackgroundJobScheduler. Becoming visible stops the PmrApplication
 * timer, and leaving view starts it again.
 */
package com.talranor.carpool.Activity.parent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Services.BackgroundJobScheduler;
import com.talranor.carpool.feedback.AppLogger;

public class BaseAppCompatActivity extends AppCompatActivity {
    private static final String logTag = BaseAppCompatActivity.class.getSimpleName();

    public BaseAppCompatActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_app_compat);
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
        // getApplication() must return a PmrApplication, or this cast throws ClassCastException on
        // every start and stop.
        Log.e(logTag, "onStart");
        ((PmrApplication) getApplication()).stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Restarting the timer here pairs with the stop in onStart, so the timer runs only between
        // visible periods of subclasses.
        Log.e(logTag, "onStop");
        ((PmrApplication) getApplication()).startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy");
    }
}
