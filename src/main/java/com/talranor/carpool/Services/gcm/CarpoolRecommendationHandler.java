/*
 * Turns a pushed carpool recommendation into a system notification. handle reads carpool_id from
 * the JSON in the "payload" entry, and only when NotificationHelper.markShown accepts that id does
 * it fetch the ride from the API. The ride's owner avatar is then loaded asynchronously, and
 * onBitmapsReady builds the notification from it. The fetched ride and its owner are kept in
 * fields so the later callbacks can read them: the message text, the call and chat actions, and
 * the content intent. Rides owned by the session user are dropped before any image is loaded.
 */
package com.talranor.carpool.Services.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.PoolDetailActivity;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.Services.Callback;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.network.ResponseCallback;
import com.talranor.carpool.network2.RequestService;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.constants.ServerConfig;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.notification.ContentIntentProvider;
import com.talranor.carpool.utils.notification.NotificationHelper;
import com.talranor.carpool.utils.notification.image.NotificationImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarpoolRecommendationHandler extends GcmNotificationBase implements Callback, ContentIntentProvider, NotificationImageLoader.BitmapsReadyListener {


    /**
     * Owner of the fetched ride, set in handleCarpool and read by createCallIntent and
     * createChatIntent, so it is null until a fetch succeeds.
     */
    User user;
    /**
     * Ride set before the image load starts, so that onBitmapLoaded and getContentIntent can read
     * it.
     */
    Ride carpool;
    PendingIntent contentIntent;

    public CarpoolRecommendationHandler(Context context, Map<String, String> payload, GcmIntentService service) {
        super(context, payload, service);
    }

    @Override
    public void handle() {
        try {
            // The "payload" entry is itself a JSON string. A malformed one lands in the
            // JSONException branch and nothing is fetched or shown.
            final JSONObject json = new JSONObject(payload.get("payload"));
            String carpoolId = json.optString("carpool_id");
            // Only a true result from markShown leads to the network fetch; a false result ends
            // handling here.
            if (NotificationHelper.markShown(carpoolId)) {
                fetchCarpool(carpoolId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }catch(JSONException e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void fetchCarpool(String carpoolId){
        String endPoint = context.getResources().getString(R.string.fetch_carpool_detail);
        // Formats the endpoint resource with the carpool id and prefixes the API base URL. For
        // example, a pattern with one %s and id 42 becomes the base URL followed by the pattern
        // with 42 in place.
        final String requestUrl = new StringBuilder(ServerConfig.getApiBaseUrl()).append(String.format(endPoint, carpoolId)).toString();
        RequestService service = new RequestService(context, requestUrl, Ride.class);
        service.getFiltered(false, new ResponseCallback() {
            @Override
            public void onResult(JSONObject error, Object payloadObject) {
                // Any error result ends the flow without a notification.
                if (error == null) {
                    handleCarpool((Ride) payloadObject);
                }
            }
        });
    }

    private void handleCarpool(Ride carpool) {
        // The ride passes through ViewUtils.processRide before it is stored and used for the
        // notification text.
        ViewUtils.processRide(carpool, context);
        this.carpool = carpool;
        this.user = carpool.user;
        // Compares the owner id with the session user id, ignoring case. The user's own rides get
        // no notification.
        if (!isOwnCarpool(carpool, currentUser)) {
            NotificationImageLoader imageLoader = new NotificationImageLoader(context, this);
            // Loading is asynchronous. The notification is built later in onBitmapsReady, which
            // relies on carpool and user having been set above.
            imageLoader.loadSingleUser(carpool);
        }
    }

    private boolean isOwnCarpool(Ride carpool, User currentUser){
        return carpool.user.getId().equalsIgnoreCase(currentUser.getId());
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        try {

            String title = getCarpoolTitle(carpool);
            // The message is the owner's name followed by the formatted from and to strings, with
            // each place cut to its first comma-separated part.
            String message = carpool.user.getName() +
                    String.format(context.getResources().getString(R.string.created_carpool_from), trimToFirstItem(carpool.fromName)) +
                    String.format(context.getResources().getString(R.string.to_destintion), trimToFirstItem(carpool.toName));

            NotificationHelper notificationHelper = new NotificationHelper(this, context, title, message);

            // Call and chat actions are added only when the owner's contact is non-blank, since
            // the call action dials that number.
            if (carpool.user.getContact().trim().length() > 0) {
                addActions(notificationHelper);
            }
            if (bitmap != null) {
                // With a bitmap, the notification gets a big-picture style carrying the same
                // message; without one, it keeps the helper's default style.
                notificationHelper.setStyle(NotificationHelper.createBigPictureStyle(bitmap, message));
            }
            notificationHelper.show(R.string.label_carpool_recommendation_notification);
            AppLogger.logResourceInfo(R.string.recieved_carpool_recommendation, context);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBitmapsReady(Bitmap avatar, ArrayList<User> mutuals) {
        // The mutual users are ignored; only the avatar is passed on.
        onBitmapLoaded(avatar);
    }


    /**
     * Returns the text before the first comma, so "Park Street, Central" gives "Park Street", and
     * text without a comma comes back whole. A null value throws inside the try and is returned as
     * null.
     */
    String trimToFirstItem(String value){
        try {
            value = value.split(",")[0];
        }catch (Exception e){

        }
        return value;
    }

    public void addActions(NotificationHelper notificationHelper) {
        ArrayList<NotificationCompat.Action> notificationActions = new ArrayList<>();

        notificationActions.add(new NotificationCompat.Action(R.drawable.notification_call, context.getString(R.string.action_call), createCallIntent()));
        notificationActions.add(new NotificationCompat.Action(R.drawable.notification_chat, context.getString(R.string.chat), createChatIntent()));

        notificationHelper.setActions(notificationActions);
    }

    public String getCarpoolTitle(Ride carpool){
        String title = context.getString(R.string.new_carpool_created);
        try {
            String company_id = SessionManager.loadFromPrefs(context).getCompanyId();
            // The coworker title is used only when the session company id is non-blank and equals
            // the owner's. Any exception keeps the default title.
            if (company_id.equals(carpool.user.getCompanyId()) && company_id.trim().length() > 0) {
                title = context.getString(R.string.co_worker_create_carpool);
            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return title;
    }

    PendingIntent createCallIntent(){
        String number = "tel:" + user.getContact();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(number));
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call. The +111 and +1111 offsets keep these request codes apart from the content
        // intent's.
        return PendingIntent.getActivity(context,ViewUtils.getRequestCode() + 111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
    PendingIntent createChatIntent() {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chatUserId", user.getId());
        bundle.putString("chatUserImage", user.getImage());
        bundle.putString("chatUserName", user.getName());
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, ViewUtils.getRequestCode() + 1111, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent detailIntent = new Intent(context, PoolDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Carpool",  carpool);
        bundle.putSerializable("from", "Notification");
        detailIntent.putExtras(bundle);
        // FLAG_ONE_SHOT lets this detail intent be sent once. The whole ride travels as a
        // Serializable extra, and the field keeps the last intent built.
        contentIntent = PendingIntent.getActivity(context,ViewUtils.getRequestCode(),detailIntent, PendingIntent.FLAG_ONE_SHOT);
        return contentIntent;
    }

}
