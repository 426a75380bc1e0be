package com.talranor.carpool.utils.helpers;

import android.content.Context;

import com.talranor.carpool.profile.User;

/**
 * Checks on a user: a user with a name is logged in.
 */
public class UserUtils {

    public static boolean hasUserName(User user) {
        return user != null && user.getName() != null && !user.getName().trim().isEmpty();
    }

    public static boolean hasUserEmail(User user) {
        return user != null && !user.getEmail().trim().isEmpty();
    }

    public static boolean isLoggedIn(User user) {
        return hasUserName(user);
    }

    /** A user to show: one with a picture to load. */
    public static boolean hasImage(User user) {
        return user != null && user.getImage() != null && !user.getImage().trim().isEmpty();
    }

    /** Fetches a user's profile by their id and opens it. */
    public static void fetchUserProfile(Context context, String userId, int resourceId) {
        openFetchedProfile(context, String.format(context.getString(com.talranor.carpool.Activity.R.string.fetch_user_profile), userId), resourceId);
    }

    /** Fetches the profile of the user signed in with this Facebook id and opens it. */
    public static void fetchUserProfileByFbId(Context context, String fbId, int resourceId) {
        openFetchedProfile(context, String.format(context.getString(com.talranor.carpool.Activity.R.string.fetch_user_by_fbid), fbId), resourceId);
    }

    static void openFetchedProfile(final Context context, String path, final int resourceId) {
        String url = com.talranor.carpool.utils.constants.ServerConfig.getApiBaseUrl() + path;
        new com.talranor.carpool.network2.RequestService<User>(context, url, User.class)
                .getFiltered(false, new com.talranor.carpool.network.ResponseCallback() {
                    @Override
                    public void onResult(org.json.JSONObject error, Object result) {
                        if (error == null && result != null) {
                            openProfile(context, (User) result, resourceId);
                        } else {
                            ViewUtils.showMessage(context, context.getString(com.talranor.carpool.Activity.R.string.data_not_found));
                        }
                    }
                });
    }

    /** Opens the profile screen (Activity.UserProfileDetail, named here so that this helper stands alone) on the user. */
    static void openProfile(Context context, User user, int resourceId) {
        com.talranor.carpool.feedback.AppLogger.logResourceError(resourceId, context);
        android.content.Intent intent = new android.content.Intent()
                .setClassName(context, "com.talranor.carpool.Activity.UserProfileDetail");
        intent.putExtra("user", user);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
