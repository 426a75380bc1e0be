/*
 * Runs the steps after a login request succeeds. submitLogin and addUsers each post a JSON body to
 * their own endpoint through RequestService, passing the items from setItems as filters. When the
 * response callback gets a null JSON object, the returned User's id goes to ViewUtils.confirmUser.
 * On success, onUserAuthenticated saves the session, starts services and jobs, sends login
 * broadcasts, and ends in finishLogin. finishLogin may open PostLoginPopupActivity, then either
 * only finishes the LoginActivity or starts MainActivity first, depending on closeOnly.
 */
package com.talranor.carpool.Activity.Login;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.afterLogin.PostLoginPopupActivity;
import com.talranor.carpool.Activity.main.v3.MainActivity;
import com.talranor.carpool.Fragment.chat.ChatListFragment;
import com.talranor.carpool.Fragment.company.main.CompanyMainFragment;
import com.talranor.carpool.Fragment.createCarpool.v3.CreateCarpoolFragment;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.Services.DeviceIdService;
import com.talranor.carpool.Services.company.CompanyNotifications;
import com.talranor.carpool.Services.BackgroundJobScheduler;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.geofencing.MyCarpoolsService;
import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.match.Resource;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.social.actions.UserLoginBroadcaster;
import com.talranor.carpool.utils.accountkit.loader.LoaderDialog;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlow {
    Context context;
    Application application;
    ArrayList<LabelValue> items;
    boolean closeOnly;
    JSONObject requestBody;
    LoginActivity loginActivity;
    Handler handler = new Handler();
    String provider = "";
    ProgressDialog progressDialog;

    public LoginFlow() {
    }

    /**
     * The activity argument becomes the context for requests, dialogs and broadcasts.
     * loginActivity must be non-null, because its application is read here and finishLogin later
     * finishes it. The no-argument constructor leaves these fields unset.
     */
    public LoginFlow(Context activity, JSONObject requestBody, String provider, boolean closeOnly,
                     LoginActivity loginActivity) {
        context = activity;
        this.provider = provider;
        this.closeOnly = closeOnly;
        this.loginActivity = loginActivity;
        this.application = loginActivity.getApplication();
        this.requestBody = requestBody;
    }

    /**
     * Call this before submitLogin or addUsers; otherwise getItems returns null and that null is
     * what RequestService receives as its filters.
     */
    public void setItems(ArrayList<LabelValue> items) {
        this.items = items;
    }

    ArrayList<LabelValue> getItems() {
        return items;
    }

    /**
     * Posts the body passed in as the argument, not the requestBody field given to the
     * constructor.
     */
    public void submitLogin(JSONObject requestBody) {
        String url = ServerConfig.getApiBaseUrl()
                + String.format(context.getResources().getString(R.string.li_login_api));
        RequestService<User> service = new RequestService<>(context, url, User.class);
        service.setFilters(getItems());
        service.sendRequest(true, requestBody, new ResponseCallback() {
            @Override
            public void onResult(JSONObject object, Object profile) {
                // Only a null JSON object leads to user confirmation; a non-null object ends the
                // flow here with no further action. If profile is not a User, the cast throws, and
                // the catch below logs a failed login for the provider.
                if (object == null) {
                    try {
                        ViewUtils.confirmUser(true, context, ((User) profile).getId(), new ViewUtils.DialogCallback() {
                            @Override
                            public boolean onSuccess(Object user) {
                                // Whatever confirmUser hands back is cast to User and becomes the
                                // session user.
                                onUserAuthenticated((User) user);
                                return true;
                            }

                            @Override
                            public boolean onFailure() {
                                // On a failed confirmation nothing is saved or navigated, so the
                                // login screen stays open.
                                return false;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.logBooleanAttribute(provider, false);
                    }
                }
            }

        });
    }

    /**
     * Same confirmation path as submitLogin, but it posts to the add-users endpoint and sends the
     * requestBody field captured by the constructor.
     */
    public void addUsers() {
        String url = ServerConfig.getApiBaseUrl()
                + String.format(context.getResources().getString(R.string.add_users));
        RequestService<User> service = new RequestService<>(context, url, User.class);
        service.setFilters(getItems());
        service.sendRequest(true, requestBody, new ResponseCallback() {
            @Override
            public void onResult(JSONObject object, Object profile) {
                if (object == null) {
                    try {
                        ViewUtils.confirmUser(true, context, ((User) profile).getId(), new ViewUtils.DialogCallback() {
                            @Override
                            public boolean onSuccess(Object user) {
                                onUserAuthenticated((User) user);
                                return true;
                            }

                            @Override
                            public boolean onFailure() {
                                return false;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.logBooleanAttribute(provider, false);
                    }
                }
            }

        });
    }

    public void onUserAuthenticated(User profile) {
        showProgress();
        // The stored session user's description is copied onto the new profile before saveUser
        // overwrites the session, so the description survives login. This relies on
        // SessionManager.getUser returning a non-null user.
        profile.setDescription(SessionManager.getUser(context).getDescription());
        SessionManager.saveUser(context, profile);
        BackgroundJobScheduler.scheduleBackgroundWork(context);
        AppLogger.setUserIdentity(profile);
        AppLogger.logBooleanAttribute(provider, true);
        // If serializeProfiles fails, an empty string is saved as the profile list.
        PreferenceHelper.saveProfiles(context, serializeProfiles(profile.getProfiles()));
        DeviceIdService.start(context);
        BackgroundJobScheduler.startFayeService(context);
        broadcastLoginActions();
        Navigator.openDefault(context);
        CompanyNotifications.startIfEnabled(context);


        // The recommendation alarm and the similar-user check are scheduled only when their
        // preference flags report them as not yet scheduled.
        if (!PreferenceHelper.isRecommendationScheduled(context)) {
            BackgroundJobScheduler.scheduleRecommendationAlarm(context);
        }

        if (!PreferenceHelper.isSimilarUserScheduled(context)) {
            BackgroundJobScheduler.scheduleSimilarUserCheck(context);
        }

        // Dismisses the loader opened by showProgress before finishLogin can finish the activity
        // that owns the dialog.
        ViewUtils.dismissDialog(progressDialog);
        finishLogin();
    }

    void showProgress() {
        progressDialog = new LoaderDialog(context);
        // A transparent window background leaves only the loader's own content visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
    }

    /**
     * Sends the login broadcasts first, then one plain broadcast for each screen action name in
     * turn.
     */
    void broadcastLoginActions() {
        UserLoginBroadcaster.sendLoginBroadcasts(context);
        broadcastAction(CompanyMainFragment.loggedInAction);
        broadcastAction(CreateCarpoolFragment.actionUserLoggedIn);
        broadcastAction(ChatListFragment.ACTION_USER_LOGIN);
        broadcastAction(MyProfileFragment.ACTION_USER_LOGIN);
        broadcastAction(MainActivity.ACTION_LOGIN);
    }

    private void broadcastAction(String name) {
        // The intent carries only the action name, so any receiver registered for that action gets
        // it.
        Intent intent = new Intent(name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    /**
     * Builds a JSON array with one object per profile; for example, two profiles give an array of
     * two objects with four keys each. Any exception, including a null list, is caught and returns
     * an empty string, and any partly built array is discarded.
     */
    String serializeProfiles(ArrayList<Resource> profiles) {
        String profilesJson = "";

        try {
            JSONArray array = new JSONArray();

            for (Resource profile : profiles) {
                putProfileJson(array, profile);
            }

            profilesJson = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return profilesJson;
    }

    private void putProfileJson(JSONArray array, Resource profile) throws JSONException {
        JSONObject obj = new JSONObject();
        // JSONObject.put with a null value removes the key, so a profile whose docId or url is
        // null is written without that key.
        obj.put(Resource.docIdKey, profile.docId);
        obj.put(Resource.idKey, profile.id);
        // The type is stored in lower case.
        obj.put(Resource.typeKey, profile.getLowerCaseType());
        obj.put(Resource.urlKey, profile.url);
        array.put(obj);
    }

    private void finishLogin() {
        try {
            MyCarpoolsService.startIfNeeded(context);
            // The post-login popup opens only while the profile-completed flag is false, and the
            // flag is set first, so the popup shows once.
            if (!PreferenceHelper.isProfileCompleted(context)) {
                PreferenceHelper.setProfileCompleted(context, true);
                Navigator.startIntent(context, new Intent(context, PostLoginPopupActivity.class));
            }

            // With closeOnly, the login activity just closes and returns to whatever screen opened
            // it. Otherwise MainActivity is started before closing.
            if (closeOnly) {
                finishActivity();
            } else {
                launchMainAndFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts MainActivity from the login activity, then finishes it. It returns the result of
     * finishActivity, which is true; the caller ignores it.
     */
    private boolean launchMainAndFinish() {
        loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
        return finishActivity();
    }

    private boolean finishActivity() {
        loginActivity.finish();
        return true;
    }


}
