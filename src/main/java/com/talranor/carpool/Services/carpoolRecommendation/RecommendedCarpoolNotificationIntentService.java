/*
 * Alarm-driven counterpart of the recommendation job for devices below API 21, started by the
 * weekly alarm set in BackgroundJobScheduler. onHandleIntent logs each run. Only for a user with a
 * user name and with recommendations enabled does it load the user's carpools from the cached JSON
 * or the server, take the ride at the end of the time-sorted list and search for matching
 * carpools. Matches posted by the user are dropped, and a notification is shown for the rest.
 * There is no job to finish: errors, empty lists and failed requests simply stop the chain, and
 * the boolean results are informational only.
 */
package com.talranor.carpool.Services.carpoolRecommendation;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.recommendedCarpools.RecommendedCarpoolActivity;
import com.talranor.carpool.carpoolapi.CarpoolRequester;
import com.talranor.carpool.carpoolapi.CarpoolRequesterFactory;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.storage.PreferenceHelper;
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

public class RecommendedCarpoolNotificationIntentService extends IntentService implements ContentIntentProvider {

    /**
     * Starts as the service itself and becomes the application context in onHandleIntent.
     */
    Context appContext = this;
    User currentUser;
    /**
     * Written by showNotification just before NotificationHelper is created, which reads it back
     * through getContentIntent.
     */
    PendingIntent contentIntent;
    ArrayList<Ride> recommendedCarpools;
    ArrayList<Ride> filteredCarpools = new ArrayList<>();

    /**
     * IntentService needs a no-argument constructor; the string names its worker thread.
     */
    public RecommendedCarpoolNotificationIntentService() {
        super("RecommendedCarpoolNotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            appContext = this.getApplicationContext();

            // Set before the checks, so it is recorded even when nothing is shown.
            PreferenceHelper.setRecommendationChecked(appContext, true);
            currentUser = SessionManager.getUser(appContext);

            boolean hasUserName = UserUtils.hasUserName(currentUser);
            // Logged before the user-name and setting check, so every alarm firing is recorded.
            logJobRun();

            // Unlike the job version, this path also requires the recommendation setting to be
            // enabled.
            if (hasUserName && PreferenceHelper.isRecommendationEnabled(appContext))
                loadRecommendations(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logJobRun() {
        try {
            AppLogger.logResourceAttribute(R.string.job_services, RecommendedCarpoolNotificationIntentService.class.getName(), DateTimeUtil.currentTimeString(), appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Load the user's carpools from cache, or fetch them if none are cached
    boolean loadRecommendations(Context context) {
        boolean handledGracefully = true;
        try {
            recommendedCarpools = new ArrayList<>();
            String json = PreferenceHelper.getCachedCarpoolsJson(context);
            // A blank cache means a server fetch; a JSON parse error is caught below and yields
            // false.
            if (!json.trim().isEmpty())
                handledGracefully = recommendFromJson(context, json);
            else
                handledGracefully = fetchCarpoolsForUser(currentUser, context);

        } catch (Exception e) {
            e.printStackTrace();
            handledGracefully = false;
        }
        return handledGracefully;
    }

    private boolean recommendFromJson(Context context, String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            // A non-object entry yields null here, the next call throws, and loadRecommendations
            // catches it.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Ride ride = new Ride(jsonObject.toString(), false);
            recommendedCarpools.add(ride);
        }

        recommendedCarpools = RideListUtils.sortByTime(recommendedCarpools);

        // The last ride after sortByTime is the search key; an empty array ends the run with
        // false.
        if (recommendedCarpools.size() > 0)
            return fetchRecommendedCarpools(recommendedCarpools.get(lastIndex()), context);
        else
            return false;
    }

    //Fetch the user's carpools
    boolean fetchCarpoolsForUser(User user, Context context) {
        boolean handledGracefully = true;

        try {
            // The request URL is the API base plus fetch_carpools_by_user formatted with the
            // user's ID.
            String requestUrl = ServerConfig.getApiBaseUrl() +
                    String.format(context.getResources().getString(R.string.fetch_carpools_by_user), user.getId());

            new RequestService<>(context, requestUrl, Ride.class).sendRequestWithListCallback(true, null, new ListCallback() {
                @Override
                public void onList(JSONObject error, ArrayList list) {
                    // An error or an empty result ends the chain with no notification and nothing
                    // else to clean up.
                    if ((error != null) || list.isEmpty())
                        return;

                    if (pickRecommendation(list, context))
                            return;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            handledGracefully = false;
        }

        return handledGracefully;
    }

    private boolean pickRecommendation(ArrayList list, Context context) {
        recommendedCarpools = new ArrayList<>(list);
        recommendedCarpools = RideListUtils.sortByTime(recommendedCarpools);
        // The callback has excluded an empty list, so lastIndex() is at least 0 here.
        return fetchRecommendedCarpools(recommendedCarpools.get(lastIndex()), context);
    }

    private int lastIndex() {
        return recommendedCarpools.size() - 1;
    }

    //Fetch Recommended carpools for selected carpool
    public boolean fetchRecommendedCarpools(final Ride selectedCarpool, final Context context) {
        CarpoolRequester carpoolRepository = CarpoolRequesterFactory.createCarpoolRequester(context);
        // Asynchronous search: true is returned before results arrive, so it says nothing about
        // success.
        carpoolRepository.searchCarpools(false, selectedCarpool, new ListCallback() {
            @Override
            public void onList(JSONObject error, ArrayList list) {
                // Errors and empty results end the chain quietly.
                if ((error != null) || list.isEmpty())
                    return;

                if (filterAndNotify(list, selectedCarpool))
                    return;
            }
        });
        return true;
    }

    public boolean filterAndNotify(ArrayList list, Ride selectedCarpool) {
        filteredCarpools = new ArrayList<>();
        // Filters the list in place and makes filteredCarpools that same list object.
        removeOwnCarpools(list);

        // Notifies only when at least one ride from another user is left, and returns true either
        // way.
        if (!filteredCarpools.isEmpty())
            showNotification(filteredCarpools, selectedCarpool);

        return true;
    }

    //Leave only relevant recommendations, remove users own carpools
    public void removeOwnCarpools(ArrayList<Ride> rides) {
        ListIterator<Ride> iterator = rides.listIterator();
        while (iterator.hasNext()) {
            Ride ride = iterator.next();
            // Rides whose owner ID equals the current user's are removed through the iterator,
            // which allows removal while looping.
            if (ride.user.getId().equals(currentUser.getId()))
                iterator.remove();
        }
        filteredCarpools = rides;
    }


    //Notify users about possible recommended carpool
    public void showNotification(ArrayList<Ride> rideList, Ride selectedCarpool) {
        try {
            Intent intent = new Intent(appContext, RecommendedCarpoolActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("recommendedCarpoolList", rideList);
            intent.putExtras(extras);
            // Request code 304 differs from the job service's 303, so the two services keep
            // separate PendingIntents; FLAG_UPDATE_CURRENT replaces the extras each time.
            contentIntent = PendingIntent.getActivity(appContext, 304, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The title holds the count of rides left after filtering; the body holds the start
            // and end names of the searched ride.
            String title = String.format(appContext.getString(R.string.recommend_carpool_notification_title), rideList.size());
            String body = String.format(appContext.getString(R.string.recommend_carpool_notification_body), selectedCarpool.fromName, selectedCarpool.toName);

            NotificationHelper notificationHelper = new NotificationHelper(this, appContext, title, body);
            // Unlike the job version, no broadcast or pending flag follows the notification.
            notificationHelper.showNotification(ViewUtils.getNotificationId(selectedCarpool.rideId), R.string.recommend_carpool_notification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public PendingIntent getContentIntent() {
        return contentIntent;
    }
}
