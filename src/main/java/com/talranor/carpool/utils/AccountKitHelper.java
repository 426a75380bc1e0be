/*
 * Runs phone-number verification through Facebook Account Kit and saves the verified number to the
 * user. startLogin launches the Account Kit activity for a phone login that returns a token,
 * themed with VerificationTheme, under the caller's request code. handleLoginResult takes the
 * matching activity result and acts only on request code 99: it reads the login result, fetches
 * the current Account Kit account and passes its phone number to updateUserPhone. That method
 * sends the number through UserUpdater, stores the user built from the response with the phone
 * set, and broadcasts to the profile and add-phone screens.
 */
package com.talranor.carpool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.accountkit.api.UserUpdater;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.ThemeUIManager;

import org.json.JSONObject;

public class AccountKitHelper {

    public static void startLogin(Activity activity, int eventId, int phoneLoginCode) {
        // eventId is passed to AppLogger as a resource id and logged before the activity starts.
        AppLogger.logResourceError(eventId, activity.getApplicationContext());
        Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.PHONE,
                AccountKitActivity.ResponseType.TOKEN
        );
        final ThemeUIManager theme = new ThemeUIManager(R.style.VerificationTheme);
        configurationBuilder.setUIManager(theme);
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        // The request code comes back in onActivityResult. handleLoginResult only reacts to 99, so
        // the result is handled only when callers pass 99 here.
        activity.startActivityForResult(intent, phoneLoginCode);
    }

    public static void handleLoginResult(int requestCode, Intent data, final Context context){
        if (requestCode==99){
            //Complete Verification
            try {
                // The result is read by its extra key. A missing extra or a null data intent makes
                // the next line throw, and the catch below reports that to Crashlytics.
                final AccountKitLoginResult loginResult = data.getParcelableExtra(
                        "account_kit_log_in_result");
                if(!loginResult.wasCancelled()&& loginResult.getError()==null){
                    AppLogger.logResourceDebug(R.string.accounts_kit_mobile_success, context);
                    // The session user is read before the asynchronous account fetch, and that
                    // same object is handed to the update in the callback.
                    final User user = SessionManager.getCurrentUser(context);
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            // The string form of the phone number object is what gets sent and
                            // stored.
                            final String phone=account.getPhoneNumber().toString();
                            updateUserPhone(context,phone,user);
                        }

                        @Override
                        public void onError(AccountKitError error) {
                            // An account fetch error is only shown as a message. The session user
                            // is left unchanged.
                            ViewUtils.showMessage(context,error.toString());
                        }
                    });

                } else {
                    AppLogger.logResourceDebug(R.string.accounts_kit_mobile_error, context);
                }

            }catch (Exception ex){
                // Any exception is logged to Crashlytics and not rethrown, so the calling activity
                // keeps running.
                com.crashlytics.android.Crashlytics.logException(ex);
            }
        }
    }

    private static void updateUserPhone(final Context context,final String phone,User user) {
        UserUpdater updater=new UserUpdater(context);
        updater.updateUser(phone, new UserUpdater.UpdateCallback() {
            @Override
            public void onJsonResult(JSONObject response) {
                // The server response builds a fresh User, and the verified phone is set on it
                // before saving, so the session holds the new number whatever the response
                // contains.
                User user=new User(response);
                user.setContact(phone);
                SessionManager.saveUser(context,user);
                context.sendBroadcast( new Intent(MyProfileFragment.UPDATE_PHONE));
                context.sendBroadcast(new Intent("com.talranor.carpool.Activity.AddPhoneActivity"));
            }

            @Override
            public void onResult(Object response) {
                // Non-JSON results are only logged. No broadcast is sent and the session is not
                // touched.
                Log.e("TAG", "onErrorResponse: " + response.toString());
            }
        },user);
    }
}
