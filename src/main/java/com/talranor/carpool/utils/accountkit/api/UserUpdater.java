/*
 * Sends a user update to the server and reports the outcome through UpdateCallback while a loader
 * dialog is on screen. updateUser builds a fresh User that carries only the contact value and
 * sends its JSON to a URL formed from the base URL plus the update_user pattern filled with the
 * existing user's id. showProgress stores the dialog in a field, and the response callback later
 * dismisses whatever dialog that field holds. On success the response is cast to JsonModel and
 * passed as JSON to onJsonResult; on an error the error object goes to onResult.
 */
package com.talranor.carpool.utils.accountkit.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.match.JsonModel;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.accountkit.loader.LoaderDialog;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;

import org.json.JSONObject;

public class UserUpdater {
    Context context;
    ProgressDialog progressDialog;

    public UserUpdater(Context context) {
        this.context = context;
    }

    public void updateUser(String contact, final UpdateCallback callback, User user) {

        // Only the contact is set, so the request body holds the contact and whatever defaults
        // User.toJson emits for the other fields.
        final User firstuser = new User();

        firstuser.setContact(contact);

        // The id comes from the passed user, not from firstuser, which has no id set.
        String url = ServerConfig.getApiBaseUrl() + String.format(context.getResources().getString(R.string.update_user), user.getId());

        try {
            // The loader is shown before the request is built, so it is visible for the whole
            // round trip.
            showProgress();
            RequestService request = new RequestService(context, url, User.class);

            request.sendRequestWithParams(false, firstuser.toJson(), null, new ResponseCallback() {
                @Override
                public void onResult(JSONObject error, Object response) {
                    // The loader is dismissed before either branch runs, so both success and error
                    // paths close it.
                    ViewUtils.dismissDialog(progressDialog);

                    if (error == null) {
                        // A null error means success, and the response must then be a JsonModel or
                        // this cast throws.
                        callback.onJsonResult(((JsonModel) response).toJson());
                    } else {
                        callback.onResult(error);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces progressDialog, so a second overlapping call leaves only the newest
     * dialog reachable for dismissal.
     */
    public void showProgress() {
        try {
            progressDialog = new LoaderDialog(context);
            // A transparent window background leaves only the loader_svg content visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        } catch (Exception e) {
            // Failures here are reported to Crashlytics rather than thrown, so updateUser still
            // sends the request.
            Crashlytics.logException(e);
        }
    }

    public interface UpdateCallback {
        void onResult(Object object);

        void onJsonResult(JSONObject object);
    }

}
