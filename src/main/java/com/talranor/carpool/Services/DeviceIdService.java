/*
 * Registers this device for push messages. After confirming that Google Play services is usable,
 * it reads the Firebase token and stores it locally. When the account passes the user-name check,
 * it also sends the token with device details to the server. A successful update is followed by a
 * user confirmation whose result replaces the stored session user and opens a Faye connection.
 * appContext and pushToken are set early in a run and read by the later steps.
 */
package com.talranor.carpool.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.faye.FayeCommunicator;
import com.talranor.carpool.match.DeviceInfo;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.AppConfig;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.storage.DebugLog;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class DeviceIdService extends IntentService {

    Context appContext;
    String pushToken;

    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceIdService.class);
        context.startService(intent);
    }

    public DeviceIdService() {
        super("DeviceIdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Must be set before checkPlayServices, which passes it to the availability check.
            appContext = this;
            if (checkPlayServices()) {
                try {
                    registerToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean checkPlayServices() {
        final int status;
        boolean success = true;

        try {
            com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
            // Any status other than SUCCESS ends in false, since the error handler returns false
            // on both branches.
            status = apiAvailability.isGooglePlayServicesAvailable(appContext);
            if (status != ConnectionResult.SUCCESS) {
                success = handlePlayServicesError(status, apiAvailability);
            }
        } catch (Exception e) {
            // An exception from the availability lookup also blocks registration.
            success = false;
            e.printStackTrace();
        }

        return success;
    }

    public boolean handlePlayServicesError(int status, com.google.android.gms.common.GoogleApiAvailability apiAvailability) {
        // Resolvable errors add the numeric status to the logged message, and others log the plain
        // text; neither branch shows anything to the user.
        if (apiAvailability.isUserResolvableError(status)) {
            final String message = getString(R.string.device_not_supported) + status;
            DebugLog.logError("CommuteApp",message);
        } else {
            DebugLog.logError("CommuteApp",getString(R.string.device_not_supported));
        }
        return false;
    }

    void registerToken() {
        try {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            pushToken = instanceID.getToken();
            if (pushToken != null) {
                updateLocalAccount();
            } else {
                // No token yet: another start of this service is queued, and it retries the lookup
                // after this run ends.
                start(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLocalAccount() {
        User account = SessionManager.getUser(appContext);
        if (account == null) {
            // With no stored user, a new empty User is used so the token is still saved locally;
            // whether it is sent depends on the user-name check.
            account = new User();
        }
        PreferenceHelper.saveFcmToken(appContext, pushToken);
        syncAccount(account);
    }

    private void syncAccount(User account) {
        boolean userNameValid = UserUtils.hasUserName(account);
        // Without a user name the token stays local only and the server is not updated.
        if (userNameValid) {
            pushAccountUpdate(account);
        }
    }

    private void pushAccountUpdate(User account) {
        String id = account.getId();
        DeviceInfo device = new DeviceInfo(AppConfig.osCode, pushToken, ViewUtils.getDeviceName());
        // The update body carries only the device info, built from the OS code, the token and the
        // device name.
        User param = new User();
        param.setDevice(device);
        final String urlPath = String.format(appContext.getResources().getString(R.string.update_user), id);
        final String userUrl = ServerConfig.getApiBaseUrl() + urlPath;

        RequestService manager = new RequestService<User>(appContext, userUrl, User.class);

        manager.updateModel(false, param, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object result) {
                if (error == null) {
                    // The confirmation uses the ID returned by the server, not the local
                    // account's.
                    ViewUtils.confirmUser(false, appContext, ((User)result).getId(), new ViewUtils.DialogCallback(){
                        @Override
                        public boolean onFailure() {
                            return false;
                        }
                        @Override
                        public boolean onSuccess(Object data) {
                            User account = (User)data;
                            User currentAccount = SessionManager.getUser(appContext);
                            // The description from the stored session user is copied onto the
                            // confirmed account before that account replaces the stored one.
                            account.setDescription(currentAccount.getDescription());
                            SessionManager.saveUser(appContext,account);
                            FayeCommunicator fayeCommunicator = new FayeCommunicator(appContext);
                            fayeCommunicator.connect();
                            return true;
                        }
                    });
                }
            }
        });
    }
}
