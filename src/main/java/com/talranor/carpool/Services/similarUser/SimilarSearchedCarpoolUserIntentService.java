/*
 * Looks for other users who search a route like the current user's and posts a notification
 * listing them; all of this runs on the IntentService worker thread. onHandleIntent sets a running
 * flag, loads the current user, logs the run, and starts the search only if the user has a name
 * and similar search is enabled in preferences. findSimilarUsers picks a reference ride, which is
 * the last one after sorting. The rides come from the stored search JSON if there is any, and
 * otherwise from a server request keyed by the user's id. searchSimilarUsers asks the server for
 * users on that route, excludeCurrentUser drops the current user, and showNotification stores a
 * PendingIntent in a field that getContentIntent later hands to NotificationHelper.
 */
package com.talranor.carpool.Services.similarUser;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.SimilarSearchUserActivity;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.RideListUtils;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarSearchedCarpoolUserIntentService extends IntentService implements ContentIntentProvider {

    /**
     * Passed to AppLogger as the tag of each logged run.
     */
    public static final String TAG= SimilarSearchedCarpoolUserIntentService.class.getSimpleName();
    PendingIntent pendingIntent;
    /**
     * Field initializer refers to the service itself, so every helper below gets the service as
     * its Context.
     */
    Context context = this;
    /**
     * Rebuilt on every search; lastIndex reads its current size, so it must be filled and sorted
     * before lastIndex is used.
     */
    ArrayList<Ride> carpoolUsers;
    User currentUser;

    public SimilarSearchedCarpoolUserIntentService() {
        // IntentService uses this string to name its worker thread.
        super("SimilarCarpoolIntentService");
    }

    /**
     * The intent carries no extras; onHandleIntent only requires it to be non-null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SimilarSearchedCarpoolUserIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform can deliver a null intent when it restarts the service; in that case
        // nothing runs, not even the log.
        if (intent != null) {
            try {

                // Set on every handled intent, before the decision on whether to search.
                PreferenceHelper.setSimilarSearchRunning(context, true);

                // Kept in a field because searchCarpoolsByUser and excludeCurrentUser read it
                // later, including from network callbacks.
                currentUser = SessionManager.getCurrentUser(context);
                boolean hasUserName = UserUtils.hasUserName(currentUser);

                // Logged before the check, so runs that skip the search are recorded too.
                logServiceRun();

                boolean startSearch = hasUserName
                        && PreferenceHelper.isSimilarSearchEnabled(context);

                if (startSearch)
                    findSimilarUsers(context);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logServiceRun() {
        try {
            // Logging has its own catch, so a logging failure cannot stop the search that follows.
            String run = DateTimeUtil.currentTimeString();
            AppLogger.logResourceAttribute(R.string.similar_carpool_service, TAG, run, context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //handling User
    boolean findSimilarUsers(Context context) {
        // Stays false if any step throws before a search result is assigned.
        boolean isSimilar = false;

        try {

            carpoolUsers = new ArrayList<>();

            String searchJson = PreferenceHelper.getSearchJson(context);

            // A value of only whitespace counts as no stored searches and sends the flow to the
            // server lookup.
            boolean hasStoredSearches = !searchJson.trim().isEmpty();

            if (hasStoredSearches)
                isSimilar = searchFromJson(context, searchJson);
            else {
                isSimilar = searchCarpoolsByUser(currentUser, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSimilar;
    }

    /**
     * Turns each element of the stored JSON array into a Ride by passing its JSON text to the Ride
     * constructor, then sorts by timestamp and searches from the last ride.
     */
    private boolean searchFromJson(Context context, String searchJson) throws JSONException {
        JSONArray array = new JSONArray(searchJson);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            Ride carpoolUser = new Ride(object.toString(), false);
            carpoolUsers.add(carpoolUser);
        }

        carpoolUsers = RideListUtils.sortByTimestamp(carpoolUsers);

        // An empty array short-circuits to false and no similar-user request is sent.
        boolean hasUser = carpoolUsers.size() > 0;
        // Example: with three stored rides, the ride at index 2 after sorting becomes the
        // reference route.
        return hasUser && searchSimilarUsers(carpoolUsers.get(lastIndex()), context);
    }

    boolean searchCarpoolsByUser(User currentUser, final Context context) {

        // The result says only whether building and sending the request threw; the callback
        // finishes later and does not change it.
        boolean isSimilarUser = true;
        try {
            String pathFormat = context.getResources().getString(R.string.fetch_carpools_by_user);

            // The user's id fills the placeholder in the path format resource, and the API base
            // URL is put in front.
            String path = String.format(pathFormat, currentUser.getId());

            String similarUserUrl = ServerConfig.getApiBaseUrl()
                    + path;

            RequestService<Ride> requestService =
                    new RequestService<>(context, similarUserUrl, Ride.class);

            requestService.sendRequestWithListCallback(true, null, new ListCallback() {
                @Override
                public void onList(JSONObject errorResponse, ArrayList list) {
                    // Only an error-free, non-empty response leads on to the similar-user search;
                    // every other response ends quietly.
                    if (errorResponse == null) {
                        if (!list.isEmpty()) {
                            if (searchFromUsers(list, context))
                                return;
                        }
                    }
                }
            });

        } catch (Exception e) {
            isSimilarUser = false;
            e.printStackTrace();
        }

        return isSimilarUser;
    }

    private boolean searchFromUsers(ArrayList list, Context context) {
        // Copies the callback's untyped list into a fresh list before sorting it by time.
        carpoolUsers = new ArrayList<>(list);
        carpoolUsers = RideListUtils.sortByTime(carpoolUsers);
        return searchSimilarUsers(carpoolUsers.get(lastIndex()), context);
    }

    /**
     * Returns -1 for an empty list; both callers make sure the list is non-empty first.
     */
    private int lastIndex() {
        return carpoolUsers.size() - 1;
    }

    /**
     * Builds the weekly search URL from the ride's coordinates and sends it asynchronously; it
     * returns true in every case, and any notification appears only from the callback.
     */
    public boolean searchSimilarUsers(final Ride carpoolUser, Context context) {
        try {
            String urlFormat = context.getString(R.string.search_user_data_weekly);

            // Argument order is end longitude, end latitude, start longitude, start latitude, then
            // the search flag as the text "true" or "false".
            String url = String.format(urlFormat, carpoolUser.endLng,
                    carpoolUser.endLat, carpoolUser.startLng ,carpoolUser.startLat,
                    PreferenceHelper.isSearchFlag(context) ? "true" : "false");

            String similarUserUrl = ServerConfig.getApiBaseUrl()
                    + url;

            RequestService<User> requestService =
                    new RequestService<>(context, similarUserUrl, User.class);

            // The in-progress flag is set before the request goes out.
            PreferenceHelper.setSearchInProgress(context, true);

            requestService.sendRequestWithListCallback(false, null, new ListCallback() {
                @Override
                public void onList(JSONObject errorResponse, ArrayList list) {
                    if (errorResponse == null) {
                        if (list.size() > 0) {
                            // If the current user was the only match, the list is empty after
                            // exclusion and no notification is shown.
                            ArrayList<User> newUserList = excludeCurrentUser(list);
                            if (newUserList.isEmpty()) return;
                            showNotification(newUserList, carpoolUser);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }



    /**
     * Removes, in place, every entry whose id equals the current user's id, and returns the same
     * list. The ListIterator avoids concurrent-modification errors. Example: [A, me, B] becomes
     * [A, B].
     */
    public ArrayList<User> excludeCurrentUser(ArrayList<User> list) {
        ListIterator<User> iterator = list.listIterator();
        while (iterator.hasNext()) {
            User user = iterator.next();
            if (currentUser.getId().equals(user.getId())) {
                iterator.remove();
            }
        }
        return list;
    }


    //////creating notification
    public void showNotification(ArrayList<User> userList, Ride ride) {
        try {
            Intent intent = new Intent(context, SimilarSearchUserActivity.class);
            Bundle args = new Bundle();
            // The whole user list goes to SimilarSearchUserActivity as a serializable extra under
            // "similarUserList".
            args.putSerializable("similarUserList", userList);
            intent.putExtras(args);
            // The request code is fixed and FLAG_UPDATE_CURRENT is set, so the extras of an
            // existing matching PendingIntent are replaced. The field must be assigned before
            // NotificationHelper runs, because it reads it back through getContentIntent.
            pendingIntent = PendingIntent.getActivity(context, 3042, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String headerFormat = context.getString(R.string.similar_search_user_notification_title);

            // The format receives the number of users, then the ride's from name, then its to
            // name.
            String header = String.format(headerFormat, userList.size(), ride.fromName, ride.toName);

            NotificationHelper notificationHelper = new NotificationHelper(SimilarSearchedCarpoolUserIntentService.this, context, "Commutely", header);
            // The notification id is derived from the ride id through ViewUtils.
            notificationHelper.showNotification(ViewUtils.getNotificationId(ride.rideId), R.string.similar_user_notification);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public PendingIntent getContentIntent() {
        return pendingIntent;
    }
}
