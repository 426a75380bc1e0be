/*
 * Static launchers for the app's screens. Most record a resource id through AppLogger, pack
 * arguments into a Bundle, and start the activity through startIntent, which adds
 * FLAG_ACTIVITY_NEW_TASK so any Context, not only an Activity, can launch it. The places,
 * place-picker and permission screens are started for a result instead, so their answers return to
 * the calling activity or fragment. Several launchers catch and print exceptions, which leaves the
 * user on the current screen. Their boolean returns are constant true.
 */
package com.talranor.carpool.utils.intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.talranor.carpool.Activity.FAQActivity;
import com.talranor.carpool.Activity.FriendCircleActivity;
import com.talranor.carpool.Activity.Login.LoginActivity;
import com.talranor.carpool.Activity.MoreInfo;
import com.talranor.carpool.Activity.PendingCarpoolRequest;
import com.talranor.carpool.Activity.PermissionActivity;
import com.talranor.carpool.Activity.PoolDetailActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.RealtimeListingActivity;
import com.talranor.carpool.Activity.SearchCarpoolActivity;
import com.talranor.carpool.Activity.UserProfileDetail;
import com.talranor.carpool.Activity.createCarpool.v3.CreateCarpoolActivity;
import com.talranor.carpool.Activity.myCarpools.MyCarpoolActivity;
import com.talranor.carpool.Activity.placesSuggestion.PlacesSuggestionActivity;
import com.talranor.carpool.Activity.pmrPlus.PMRInstant;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.myProfile.MyProfileActivity;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;

public class Navigator {


    /**
     * extras is optional; when null the screen opens with no arguments. An exception from logging
     * or launching is printed and no screen opens.
     */
    public static void openCreateCarpool(Context context, Bundle extras, int resourceID, int eventID) {
        try {
            AppLogger.logResourceError(resourceID, context);
            Intent createPool = new Intent(context, CreateCarpoolActivity.class);
            if (extras != null) {
                createPool.putExtras(extras);
            }
            startIntent(context, createPool);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The flag travels under the key "showLogin". The resource is both tracked through Mixpanel
     * and logged before launch.
     */
    public static boolean openLogin(Context context, boolean isCreateCarpoolClicked, int resourceInt) {
        AppLogger.trackMixpanelResource(context, resourceInt);
        AppLogger.logResourceError(resourceInt, context);
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showLogin", isCreateCarpoolClicked);
        intent.putExtras(bundle);
        startIntent(context, intent);
        return true;
    }

    /**
     * setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone. That
     * flag is needed when the context is not an Activity.
     */
    public static void startIntent(Context context, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null user is logged but opens nothing, and true is still returned. If building or starting
     * the intent throws, a data_not_found message is shown instead.
     */
    public static boolean openUserProfile(Context context, User user,int resourceInt) {
        try {
            AppLogger.logResourceError(resourceInt, context);
            if(user!=null){
                Intent intent = new Intent(context, UserProfileDetail.class);
                Bundle b = new Bundle();
                b.putSerializable("user", user);
                intent.putExtras(b);
                startIntent(context, intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ViewUtils.showMessage(context,context.getString(R.string.data_not_found));
        }
        return true;
    }

    public static void openDefault(Context context) {
    }

    public static boolean openFriendCircle(Context context, String loginMode,int resourceInt) {
        AppLogger.logResourceError(resourceInt,context);
        Intent friendCirclePage = new Intent(context, FriendCircleActivity.class);
        friendCirclePage.putExtra("loginMode", loginMode);
        startIntent(context, friendCirclePage);
        return true;
    }

    /**
     * startIntent is not used here because FLAG_ACTIVITY_NEW_TASK cannot be combined with
     * requesting a result. The chosen place returns to the fragment's onActivityResult with
     * requestCode.
     */
    public static void openPlacesFromFragment(Fragment fragment, Context context,int requestCode) {
        try {
            Intent openPlaces = new Intent(context, PlacesSuggestionActivity.class);
            fragment.startActivityForResult(openPlaces, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the fragment version, but the result returns to the activity's onActivityResult.
     */
    public static void openPlacesFromActivity(AppCompatActivity activity,int requestCode) {
        try {
            Intent openPlaces = new Intent(activity, PlacesSuggestionActivity.class);
            activity.startActivityForResult(openPlaces, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean openMyProfile(Context context) {
        Intent intent = new Intent(context, MyProfileActivity.class);
        // The application context can launch here only because startIntent adds
        // FLAG_ACTIVITY_NEW_TASK.
        startIntent(context.getApplicationContext(), intent);
        return true;
    }


    /**
     * Builds the intent without starting it. When PreferenceHelper reports any pending requests,
     * the PendingCarpoolRequest intent is returned and the bundle is dropped; for example, with
     * one pending request the caller gets PendingCarpoolRequest with no extras.
     */
    public static Intent createPmrIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PMRInstant.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent myIntent = new Intent(context, PendingCarpoolRequest.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if (!PreferenceHelper.getPendingRequests(context).isEmpty()) {
            intent = myIntent;
        }
        return intent;
    }

    public static void openMoreInfo(Context context, Ride ride) {
        Intent intent = new Intent(context, MoreInfo.class);
        Bundle bundle = new Bundle();
        // The ride is passed under lowercase "carpool"; openPoolDetail uses "Carpool", and Bundle
        // keys are case-sensitive.
        bundle.putSerializable("carpool", ride);
        intent.putExtras(bundle);
        startIntent(context, intent);
    }



    /**
     * The caller's bundle must already use the keys MoreInfo reads, such as "carpool".
     */
    public static void openMoreInfoWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MoreInfo.class);
        intent.putExtras(bundle);
        startIntent(context, intent);
    }
    public static void openRealtimeListing(Context context, Trip trip) {
        Intent intent = new Intent(context, RealtimeListingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("geoloc", trip);
        intent.putExtras(bundle);
        startIntent(context, intent);
    }

    /**
     * resourceInt is logged on both paths. A user without a user name goes to login with showLogin
     * true, and openLogin logs loginResourceInt as well.
     */
    public static void openCreateCarpoolOrLogin(Context context, int resourceInt,int loginResourceInt) {
        try {
            AppLogger.logResourceError(resourceInt, context);
            User user = SessionManager.getUser(context);
            if (UserUtils.hasUserName(user)) {
                Intent intent = new Intent(context, CreateCarpoolActivity.class);
                startIntent(context, intent);
            } else  {
                Navigator.openLogin(context, true, loginResourceInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean openChat(String fromClass, String chatUserId, String chatUserImg,String chatUserName, Context context, int resourcInt) {
        try {
            AppLogger.logResourceError(resourcInt, context);
            Intent intent = new Intent(context, ChatDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("chatUserId", chatUserId);
            // The image is stored under "chatUserImage", not under the parameter's name.
            b.putString("chatUserImage", chatUserImg);
            b.putString("chatUserName", chatUserName);
            b.putString("fromClass", fromClass);
            intent.putExtras(b);
            startIntent(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean openSearchCarpool(Context context, String companyId,int resourceInt) {
        try {
            AppLogger.logResourceError(resourceInt,context);
            Intent intent=new Intent(context,SearchCarpoolActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("companyId",companyId);
            intent.putExtras(bundle);
            startIntent(context,intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Starts the activity with FLAG_ACTIVITY_NEW_TASK the same way startIntent does. There is no
     * try block, so a failure here reaches the caller.
     */
    public static boolean openPoolDetail(Context context,  Ride ride, int position,int resourceInt) {
        AppLogger.logResourceError(resourceInt,context);
        Intent intent = new Intent(context, PoolDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("Carpool", ride);
        b.putInt("pos", position);
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Build errors when Google Play services is missing or needs repair are thrown to the caller
     * rather than caught.
     */
    public static void openPlacesPicker(Activity activity, int requestCode) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        activity.startActivityForResult(new PlacePicker.IntentBuilder().build(activity), requestCode);
    }

    public static void openMyCarpools(Context context,int resourceInt) {
        AppLogger.logResourceError(resourceInt,context);
        Intent intent = new Intent(context,MyCarpoolActivity.class);
        startIntent(context, intent);
    }

    public static void openFaq(Context context,int resourceInt) {
        AppLogger.logResourceError(resourceInt,context);
        Intent intent = new Intent(context,FAQActivity.class);
        startIntent(context, intent);
    }

    public static void openPermissions(Activity activity,int resourceInt) {
        AppLogger.logResourceError(resourceInt,activity);
        Intent intent = new Intent(activity,PermissionActivity.class);
        // The request code is always 7, independent of resourceInt, so the calling activity must
        // match 7 in onActivityResult.
        activity.startActivityForResult(intent,7);
    }

}
