package com.talranor.carpool.Activity;

import android.os.Build;

/**
 * App and device details attached to error reports.
 */
public class AppInfo {

    public static String getDetails() {
        return "app " + PmrApplication.getAppContext().getPackageName()
                + ", Android " + Build.VERSION.SDK_INT + ", " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
