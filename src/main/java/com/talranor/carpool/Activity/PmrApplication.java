package com.talranor.carpool.Activity;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talranor.carpool.Reciever.NetworkChangeReciever;
import com.talranor.carpool.storage.PreferenceHelper;

/**
 * The application: keeps the application context, the analytics instance and the image loader, and
 * tells whether the app is in the foreground (the base activities stop the background timer when one
 * of them becomes visible and start it when it leaves view).
 */
public class PmrApplication extends Application {
    static final long BACKGROUND_DELAY_MILLIS = 2000;

    private static Context appContext;
    private static FirebaseAnalytics firebaseAnalytics;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private int visibleScreens;
    private final Runnable wentToBackground = new Runnable() {
        @Override
        public void run() {
            PreferenceHelper.setAppRunning(appContext, false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(createDefaultOptions(this))
                .build());
        // connectivity changes reach no receiver that only the manifest declares (API 24 and up)
        registerReceiver(new NetworkChangeReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public static DisplayImageOptions createDefaultOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_avatar)
                .showImageForEmptyUri(R.drawable.user_avatar)
                .showImageOnFail(R.drawable.user_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions createRoundedOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .cloneFrom(createDefaultOptions(context))
                .showImageOnLoading(R.drawable.user_avatar_circular)
                .showImageForEmptyUri(R.drawable.user_avatar_circular)
                .showImageOnFail(R.drawable.user_avatar_circular)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }

    /** A screen left view: unless another one shows soon, the app counts as in the background. */
    public void startTimer() {
        if (--visibleScreens == 0) timerHandler.postDelayed(wentToBackground, BACKGROUND_DELAY_MILLIS);
    }

    /** A screen became visible: the app is in the foreground. */
    public void stopTimer() {
        visibleScreens++;
        timerHandler.removeCallbacks(wentToBackground);
        PreferenceHelper.setAppRunning(this, true);
    }
}
