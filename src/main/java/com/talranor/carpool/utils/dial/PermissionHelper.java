/*
 * Static helpers for runtime permissions: requesting one permission, finding and requesting any
 * missing ones from a fixed set, and showing a rationale dialog that leads to the app's settings
 * page. getMissingPermissions checks the three entries of the permissions array in order.
 * requestMissingPermissions uses that list to decide whether a request is needed. Its boolean
 * result tells the caller whether it can proceed right away.
 */
package com.talranor.carpool.utils.dial;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * This array is the only set that getMissingPermissions and requestMissingPermissions check.
     */
    static String permissions[] = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * The request is issued only on API 23 (M) or later; on earlier versions the call does
     * nothing, since permissions there are granted at install.
     */
    public static void requestPermission(String permission, int requestPermissionCode, Activity activity) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{permission},
                        requestPermissionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Always returns false, so a caller can show the message and return its result in one
     * statement.
     */
    public static boolean showMessage(Context context, String errorString) {
        ViewUtils.showMessage(context, errorString);
        return false;
    }

    /**
     * The permission argument becomes the dialog's message, while requestReason is what show
     * passes back to the listener's callbacks. The method always returns false.
     */
    public static boolean showRationale(final Context context, String permission, String requestReason) {

        PermissionRationaleDialog dialog = new PermissionRationaleDialog(permission, context, new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                // Opens the app's system settings page so the user can grant the permission there
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is fixed here rather than read from the context.
                Uri uri = Uri.fromParts("package", "com.talranor.carpool.Activity", null);
                intent.setData(uri);
                context.startActivity(intent);
            }

            @Override
            public void onDenied(String permission) {
            }
        });

        dialog.show(requestReason);
        return false;
    }

    /**
     * The result keeps the array's order and is empty when every permission is granted.
     */
    public static List<String> getMissingPermissions(Context context) {
        List<String> missingList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingList.add(permissions[i]);
            }
        }
        return missingList;
    }

    /**
     * Returns true only when nothing is missing. Otherwise it requests all missing permissions in
     * one system prompt and returns false, and the user's answer arrives in the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static boolean requestMissingPermissions(Activity context, int requestCode) {
        boolean result = true;
        List<String> missingPermissions = PermissionHelper.getMissingPermissions(context);
        if (!missingPermissions.isEmpty()) {
            result = false;
            ActivityCompat.requestPermissions(context, missingPermissions.toArray(new String[missingPermissions.size()]), requestCode);
        }
        return result;
    }

}
