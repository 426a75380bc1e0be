/*
 * Handles logout and company removal for the signed-in user captured at construction. logout
 * records the reason code and, only when the network is available, runs finishLogout. finishLogout
 * stops services and scheduled work, notifies the server, signs out of Facebook and clears
 * processed chat ids. It then replaces the session user with an empty one, resets preferences on a
 * background task, broadcasts logout to listening screens and calls the callback. clearCompany
 * instead sends an update that sets company to null, and on success stores the returned company id
 * and broadcasts company-logout actions.
 */
package com.talranor.carpool.feedback;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.chat.ChatListFragment;
import com.talranor.carpool.Fragment.company.main.CompanyMainFragment;
import com.talranor.carpool.Fragment.createCarpool.v3.CreateCarpoolFragment;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.Services.carpoolRecommendation.RecommendedCarpoolNotificationIntentService;
import com.talranor.carpool.Services.company.CompanyConfirmationReminder;
import com.talranor.carpool.Services.company.CompanyDigest;
import com.talranor.carpool.Services.company.CompanyFeatureReminder;
import com.talranor.carpool.Services.company.CompanyNotifications;
import com.talranor.carpool.Services.faye.FayeService;
import com.talranor.carpool.chat.ChatFilter;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.geofencing.MyCarpoolsService;
import com.talranor.carpool.match.EmptyModel;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.accountkit.DialogHelper;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

/**
 * Class for handling logout logic
 */

public class LogoutHandler {

    Activity activity;
    Context context;
    User currentUser;
    /**
     * Computed in logout before the preferences task starts; ClearPrefsTask writes it back after
     * clearing, so the flag survives logout.
     */
    boolean  companyEmpty;

    public LogoutHandler(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // A snapshot taken once; finishLogout later replaces the session user but not this field.
        this.currentUser = SessionManager.getUser(context);
    }

    //complete logout
    public void logout(LogoutCallback callback, int logErrorCode){
        try {
            // A null company id and an empty one both count as no company.
            this.companyEmpty = (currentUser.getCompanyId() == null || currentUser.getCompanyId().isEmpty());
            AppLogger.logResourceError(logErrorCode, context);
            // When offline, nothing is cleared, the user stays logged in, only an error dialog is
            // shown and the callback is never called.
            if (PreferenceHelper.isNetworkAvailable(context))
                finishLogout(callback);
            else
                DialogHelper.createNetworkErrorHandler().show(context);
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    private void finishLogout(LogoutCallback callback){
        this.stopServices();
        // This step and logOutFacebook read the device id, the id and the profiles from the
        // currentUser snapshot. The snapshot stays intact even after the session user is blanked
        // below.
        this.notifyServerLogout();
        this.logOutFacebook();
        ChatFilter.processedIds.clear();
        SessionManager.saveUser(context, new User());
        // Runs asynchronously, so the callback below may fire before preferences are reset.
        new ClearPrefsTask().execute();
        this.sendRefreshBroadcasts();
        // Called synchronously, while the server request and the preferences task may still be
        // pending.
        callback.onComplete();
    }

    protected void stopServices(){
        try {
            context.stopService(new Intent(context, FayeService.class));
            context.stopService(new Intent(context, CompanyConfirmationReminder.class));
            context.stopService(new Intent(context, CompanyDigest.class));
            context.stopService(new Intent(context, CompanyNotifications.class));
            context.stopService(new Intent(context, CompanyFeatureReminder.class));
            context.stopService(new Intent(context, MyCarpoolsService.class));
            // On Lollipop and later, cancelAll removes every job this app scheduled, not only
            // recommendation work; older versions cancel just the recommendation alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelJobs();
            }else {
                cancelRecommendationAlarm();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void cancelRecommendationAlarm(){
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RecommendedCarpoolNotificationIntentService.class);
        // AlarmManager.cancel matches by intent equality, so this service intent and request code
        // must equal those used when the alarm was set.
        PendingIntent pendingIntent = PendingIntent.getService(context, AppConfig.rideRequestNotificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        manager.cancel(pendingIntent);
    }

    private void cancelJobs(){
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //notifies the server of the chat logout
    private void notifyServerLogout(){
        try {
            // Fills the chat_logout resource with the device id first and the user id second, then
            // appends it to the web API base URL.
            String notify_logout_url = ServerConfig.getWebApiUrl() + String.format(context.getResources()
                    .getString(R.string.chat_logout), currentUser.getDevice().deviceId, currentUser.getId());

            RequestService request = new RequestService<>(context, notify_logout_url, EmptyModel.class);
            request.setFilters(PreferenceHelper.getFilters(context));
            // The empty callback means the delete's result has no effect on logout.
            request.delete(false, new ResponseCallback() {
                @Override
                public void onResult(JSONObject jsonObject, Object o) {

                }
            });
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    //Remove user from company without fully logging out
    public void clearCompany(final LogoutCallback callback, final int logErrorCode){
        try {
            // Unlike logout, there is no network check before sending.
            AppLogger.logResourceError(logErrorCode, context);

            JSONObject clearCompanyObject = new JSONObject();
            // JSONObject.NULL puts an explicit null in the body instead of leaving the key out,
            // giving {"company":null}.
            clearCompanyObject.put("company", JSONObject.NULL);

            final String updateUrl = ServerConfig.getApiBaseUrl() + String.format(context.getResources().getString(R.string.update_user), currentUser.getId());
            new RequestService<>(context, updateUrl, User.class).sendRequestWithParams(true, clearCompanyObject, null, new ResponseCallback() {
                @Override
                public void onResult(JSONObject response, Object result) {
                    // A null response is treated as success, with result holding the parsed User;
                    // otherwise nothing changes and the callback is not called.
                    if (response == null) {
                        applyUser((User)result);
                    }
                }

                public boolean applyUser(User user){
                    // Only the company id is copied into the local user; the returned user's other
                    // fields are not applied.
                    currentUser.setCompanyId(user.getCompanyId());
                    SessionManager.saveUser(context, currentUser);
                    sendUpdateBroadcasts();
                    callback.onComplete();
                    return true;
                }

                public void sendUpdateBroadcasts(){
                    Intent updateIntent = new Intent(CompanyMainFragment.companyLoggedOutAction);
                    context.sendBroadcast(updateIntent);

                    Intent profileIntent = new Intent(MyProfileFragment.COMPANY_LOGOUT);
                    context.sendBroadcast(profileIntent);

                    Intent createCarpoolIntent = new Intent(CreateCarpoolFragment.actionCompanyLogout);
                    context.sendBroadcast(createCarpoolIntent);
                }
            });
        }catch (Exception ex){
            // A failure while building the request, such as a JSON error or a missing user, shows
            // a generic toast, and the callback is not called.
            ex.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    public class ClearPrefsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // These four values are read before clearing so they can be restored, which lets
            // token, email, mac and shell survive logout.
            String token = PreferenceHelper.getToken(context);
            String email = PreferenceHelper.getEmail(context);
            String mac = PreferenceHelper.getMac(context);
            String shell = PreferenceHelper.getShell(context);

            // Wipes every preference; the login and feature flags are then written back as false.
            PreferenceHelper.clear(context);

            PreferenceHelper.setShell(context, shell);
            PreferenceHelper.setLoggedIn(context, false);
            PreferenceHelper.setProfileCompleted(context, false);
            PreferenceHelper.setChatEnabled(context, false);
            PreferenceHelper.setNotificationsRegistered(context, false);
            // Uses the flag computed in logout, so the company state is kept across the clear.
            PreferenceHelper.setCompanyEmpty(context, companyEmpty);
            PreferenceHelper.setCompanyVerified(context, false);
            PreferenceHelper.setToken(context, token);
            PreferenceHelper.setEmail(context, email);
            // The referral code is reset to empty rather than restored.
            PreferenceHelper.setReferralCode(context, "");
            PreferenceHelper.setMac(context, mac);
            return null;
        }
    }

    /**
     * Each broadcast targets one screen's logout action. The last two use literal action strings
     * that must match the receiving activity's filters exactly.
     */
    public void sendRefreshBroadcasts(){
        Intent updateIntent = new Intent(CompanyMainFragment.loggedOutAction);
        context.sendBroadcast(updateIntent);

        Intent intent = new Intent(MainFragment.USER_LOGGED_OUT);
        context.sendBroadcast(intent);

        Intent intent2 = new Intent(ChatListFragment.ACTION_USER_LOGOUT);
        context.sendBroadcast(intent2);

        Intent intent3 = new Intent(MyProfileFragment.ACTION_USER_LOGOUT);
        context.sendBroadcast(intent3);

        Intent createCarpoolIntent = new Intent(CreateCarpoolFragment.actionUserLoggedOut);
        context.sendBroadcast(createCarpoolIntent);

        Intent refresh = new Intent("com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_REFRESH_MESSAGES");
        context.sendBroadcast(refresh);

        Intent updateMainActivity = new Intent("com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_LOGOUT");
        context.sendBroadcast(updateMainActivity);
    }

    void logOutFacebook(){
        try {
            for (Resource r : currentUser.getProfiles()) {
                // A case-insensitive match on the Facebook provider type signs out of the Facebook
                // SDK.
                if (r.getLowerCaseType().equalsIgnoreCase(AppConfig.facebookProvider)) {
                    LoginManager.getInstance().logOut();
                }
            }
            // The stored Facebook token is cleared whether or not a Facebook profile was found.
            PreferenceHelper.setFacebookToken(context, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
