/*
 * Handles the result of a phone login through AccountKit for the shared PmrInstantDetails screen.
 * handleResult reads the login result from the intent and logs whether it failed or succeeded. On
 * success it asks AccountKit for the current account and writes its phone number into the screen's
 * phone field. isValid treats that field as filled once its text differs from the placeholder
 * string.
 */
package com.talranor.carpool.Activity.pmrPlus.actions;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.pmrPlus.PmrInstantDetails;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

public class PhoneAction implements PmrAction {
    PmrInstantDetails activity;

    public PhoneAction(PmrInstantDetails activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Intent data) {
        try{
            Context context = activity.context;
            // If the extra is missing, getParcelableExtra returns null. The next line then throws,
            // and the outer catch reports the exception to Crashlytics.
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // Cancelled and errored logins are handled alike: they are only logged, and the phone
            // field keeps its current text.
            if (loginResult.wasCancelled() || loginResult.getError() != null) {
                AppLogger.logResourceDebug(R.string.accounts_kit_mobile_error, context);
            } else {
                AppLogger.logResourceDebug(R.string.accounts_kit_mobile_success, context);
                SessionManager.getCurrentUser(context);
                // The account is delivered through this callback, so the phone field is set there
                // rather than before handleResult returns.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        String phoneNumberString = account.getPhoneNumber().toString();
                        activity.phone.setText(phoneNumberString);
                    }

                    @Override
                    public void onError(AccountKitError error) {
                        // On a lookup error the phone field is left unchanged and only a toast
                        // shows the error text.
                        ViewUtils.showToast(context, error.toString());
                    }
                });
            }
        }catch(Exception e){
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean isValid() {
        // The comparison ignores case, so the placeholder text in any casing still counts as not
        // filled.
        return !activity.phone.getText().toString()
            .equalsIgnoreCase(activity.context.getString(R.string.add_your_phone));
    }
}
