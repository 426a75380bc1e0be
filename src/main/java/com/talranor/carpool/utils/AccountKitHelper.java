package com.talranor.carpool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.myProfile.MyProfileFragment;
import com.talranor.carpool.data.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.accountkit.api.UserUpdater;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.facebook.accountkit.b;
import com.facebook.accountkit.d;
import com.facebook.accountkit.e;
import com.facebook.accountkit.f;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.ad;
import com.facebook.accountkit.ui.at;

import org.json.JSONObject;

public class AccountKitHelper {

    public static void startLogin(Activity activity, int error_code, int phoneLoginCode) {
        AppLogger.logResourceError(error_code, activity.getApplicationContext());
        Intent intent = new Intent(activity, AccountKitActivity.class);
        com.facebook.accountkit.ui.a.a_2 configurationBuilder = new com.facebook.accountkit.ui.a.a_2(
                ad.PHONE,
                AccountKitActivity.a.TOKEN
        );
        final at theme = new at(R.style.VerificationTheme);
        configurationBuilder.a(theme);
        intent.putExtra(
                AccountKitActivity.a_4,
                configurationBuilder.a());
        activity.startActivityForResult(intent, phoneLoginCode);
    }

    public static void handleLoginResult(int resultCode, Intent data, final Context context){
        if (resultCode==99){
            //Complete Verification
            try {
                final f loginResult = data.getParcelableExtra(
                        "account_kit_log_in_result");
                if(!loginResult.b()&& loginResult.a()==null){
                    AppLogger.logResourceDebug(R.string.accounts_kit_mobile_success, context);
                    final User user = SessionManager.getCurrentUser(context);
                    com.facebook.accountkit.c.a(new d<b>() {
                        @Override
                        public void a(b account) {
                            final String phone=account.a().toString();
                            updateUserPhone(context,phone,user);
                        }

                        @Override
                        public void a(e error) {
                            ViewUtils.showMessage(context,error.toString());
                        }
                    });

                } else {
                    AppLogger.logResourceDebug(R.string.accounts_kit_mobile_error, context);
                }

            }catch (Exception ex){
                com.crashlytics.android.a_2.a(ex);
            }
        }
    }

    private static void updateUserPhone(final Context context,final String phone,User user) {
        UserUpdater updater=new UserUpdater(context);
        updater.updateUser(phone, new UserUpdater.UpdateCallback() {
            @Override
            public void onJsonResult(JSONObject response) {
                User user=new User(response);
                user.setContact(phone);
                SessionManager.saveUser(context,user);
                context.sendBroadcast( new Intent(MyProfileFragment.UPDATE_PHONE));
                context.sendBroadcast(new Intent("com.talranor.carpool.Activity.AddPhoneActivity"));
            }

            @Override
            public void onResult(Object response) {
                Log.e("TAG", "onErrorResponse: " + response.toString());
            }
        },user);
    }
}
