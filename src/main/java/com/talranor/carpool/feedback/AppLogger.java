/*
 * Static wrappers send events to Mixpanel, to Crashlytics Answers and its log, and to Firebase
 * Analytics through the application object. The Mixpanel methods use one shared static client that
 * initMixpanel sets, so it must run first; before that, calls hit a null client and the exception
 * is only printed. The Answers and Crashlytics log methods report nothing while AppConfig says
 * debug mode is on. Most methods catch their own exceptions, so logging does not interrupt the
 * caller.
 */
package com.talranor.carpool.feedback;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.constants.AppConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Class for variable user and application logging
 */

public class AppLogger {

    static MixpanelAPI mixpanel;

    public static void initMixpanel(){
        // An existing client is kept, so repeated calls create only one instance.
        mixpanel = mixpanel == null ? MixpanelAPI.getInstance(PmrApplication.getAppContext(), "YOUR_MIXPANEL_TOKEN") : mixpanel;
    }

    public static void trackMixpanelResource(Context context, int resource_id){
        try {
            // The event name is the resolved string text, so it follows the device locale.
            mixpanel.track(context.getString(resource_id));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void identifyMixpanelUser(String userId){
        try {
            mixpanel.identify(userId);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void flushMixpanel(){
        try {
            mixpanel.flush();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logResourceError(int resource_id, Context context){
        try {
            if (!AppConfig.isDebugMode()){
                // The error, warning, info and debug methods all send the same kind of custom
                // event, and the level is not recorded in it.
                Answers.getInstance().logCustom(new CustomEvent(context.getString(resource_id)));
            }
        }catch (Exception ex){
            // A failure while reporting is sent to Crashlytics as a handled exception instead of
            // being rethrown.
            Crashlytics.logException(ex);
        }
    }

    public static void trackResourceEvent(Context context, int resource_id){
        try {
            // Passing null parameters logs only the event name. This call is not gated by debug
            // mode, unlike the Answers methods.
            com.talranor.carpool.Activity.PmrApplication.getFirebaseAnalytics().logEvent(context.getString(resource_id), null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logCrashlyticsMessage(String message){
        try {
            if (!AppConfig.isDebugMode()) {
                Answers.getInstance().logCustom(new CustomEvent(message));
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    public static void logResourceWarning(int resource_id, Context context){
        try {
            if (!AppConfig.isDebugMode()){
                Answers.getInstance().logCustom(new CustomEvent(context.getString(resource_id)));
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    public static void logResourceInfo(int resource_id, Context context){
        try {
            if (!AppConfig.isDebugMode()){
                Answers.getInstance().logCustom(new CustomEvent(context.getString(resource_id)));
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    public static void logResourceAttribute(int resource_id, String attribute_key,  String value, Context context){
        try {
            if (!AppConfig.isDebugMode()){
                // The single key/value pair is attached to the event named by the resource.
                Answers.getInstance().logCustom(new CustomEvent(context.getString(resource_id)).putCustomAttribute(attribute_key, value));
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    public static void logResourceDebug(int resource_id, Context context){
        try {
            if (!AppConfig.isDebugMode()){
                Answers.getInstance().logCustom(new CustomEvent(context.getString(resource_id)));
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    public static void logErrorLog(String log_message, String id){
        try {
            if (!AppConfig.isDebugMode()) {
                // At error priority, log_message goes in as the tag and id as the message text.
                Crashlytics.log(Log.ERROR, log_message, id);
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    public static void logBooleanAttribute(String parameter_name, Boolean value){
        if (!AppConfig.isDebugMode()) {
            // Reuses a login event, with the parameter name as the method and the value as the
            // success flag. There is no try/catch here, so exceptions reach the caller.
            Answers.getInstance().logLogin(new LoginEvent().putMethod(parameter_name).putSuccess(value));
        }
    }

    public static void logCrashlyticsUser(String user_identifier){
        try {
            if (!AppConfig.isDebugMode()) {
                // Reuses an invite event, with the identifier carried as its method.
                Answers.getInstance().logInvite(new InviteEvent().putMethod(user_identifier));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //sets user id and email for crash reporting
    public static void setUserIdentity(User user){
        // user must be non-null, and these calls run in debug mode too.
        Crashlytics.setUserIdentifier(user.getId());
        Crashlytics.setUserEmail(user.getEmail());
    }
}
