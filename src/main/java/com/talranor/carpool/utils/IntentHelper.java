/*
 * Static helpers that launch external screens: the dialer with a number filled in, an email
 * chooser with subject and body from string resources, and a view intent for a Resource's url.
 * Dialing and resource opening go through Navigator.startIntent with a context. Email starts the
 * chooser directly with a new-task flag, so a non-activity context can launch it.
 * openResourceByType sends Facebook-typed resources to openResource and all others to the
 * fallback. Both build a view intent for the same url, and the fallback shows a data-not-found
 * message if that also throws.
 */
package com.talranor.carpool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.utils.dial.PermissionListener;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

public class IntentHelper {
    public static void dialNumberWithListener(Context context, String phone, Activity activity, PermissionListener listener){
        // Only the context and phone reach dialNumber. ACTION_DIAL opens the dialer with the
        // number filled in and places no call.
        dialNumber(context, phone);
    }

    private static boolean dialNumber(Context context, String phone){
            // The number is appended as given, so 5550100 becomes tel:5550100.
            String dialUri = "tel:" + phone;
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse(dialUri));
            Navigator.startIntent(context, dialIntent);
            return true;
    }

    public static void sendEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.body));
        // A chooser is used so the user picks the mail app rather than having a default app opened
        // silently.
        Intent chooserIntent = Intent.createChooser(intent, "Send Email");
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    public static void openResource(Activity activity, Resource resource){
        try {
            String url = resource.url;
            Navigator.startIntent(activity.getApplicationContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch(Exception ex){
            ex.printStackTrace();
            // A failure here, for example a null url that makes Uri.parse throw, retries through
            // the fallback.
            openResourceFallback(activity, resource);
        }
    }

    public static void openResourceByType(Activity activity, Resource resource){
        try {
            // The type is matched against AppConfig.facebookProvider ignoring case.
            if (resource.getLowerCaseType().equalsIgnoreCase(AppConfig.facebookProvider)) {
                openResource(activity, resource);
            } else {
                openResourceFallback(activity, resource);
            }
        } catch(Exception ex){
            // Errors here, such as a null resource, are only printed, and nothing is shown to the
            // user.
            ex.printStackTrace();
        }
    }

    public static void openResourceFallback(Activity activity, Resource resource){
        try {
            Intent fallback = new Intent(Intent.ACTION_VIEW);
            fallback.setData(Uri.parse(resource.url));
            Navigator.startIntent(activity.getApplicationContext(), fallback);
        } catch (Exception exception) {
            exception.printStackTrace();
            // The user sees a data-not-found message only when the fallback launch itself throws.
            ViewUtils.showMessage(activity, activity.getString(R.string.data_not_found));
        }
    }

}
