package com.talranor.carpool.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * The app's stored settings and state, and the helpers around them: object serialization for
 * preferences, the network check and the connections to the backend.
 */
public class PreferenceHelper {
    public static final String PREFS_NAME = "carpool_prefs";
    public static final String PREF_NAME = "carpool_session";

    static final String KEY_TOKEN = "token";
    static final String KEY_ERROR_REPORTING = "error_reporting";
    static final String KEY_APP_RUNNING = "app_running";

    static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    static final int TIMEOUT_MILLIS = 30000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static byte[] serialize(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object deserialize(byte[] bytes) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] bytes) {
        return encode(bytes);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeString(String text) {
        return decode(text);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /** The headers that identify the app to the backend: the signed-in user, and the auth token once it has one. */
    public static ArrayList<LabelValue> getAuthFilters(Context context) {
        ArrayList<LabelValue> headers = new ArrayList<>();
        String userId = SessionManager.getUser(context).getId();
        if (userId != null && !userId.isEmpty()) {
            headers.add(new LabelValue("userId", userId));
        }
        String token = getToken(context);
        if (!token.isEmpty()) {
            headers.add(new LabelValue("Authorization", "Bearer " + token));
        }
        return headers;
    }

    public static HttpsURLConnection openConnection(Context context, String url, ArrayList<LabelValue> headers) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("Accept", "application/json");
        if (headers != null) {
            for (LabelValue header : headers) {
                connection.setRequestProperty(header.label, header.value);
            }
        }
        return connection;
    }

    public static HttpsURLConnection openMapsConnection(Context context, String url, ArrayList<LabelValue> headers) throws IOException {
        return openConnection(context, url, headers);
    }

    public static boolean isErrorReportingEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ERROR_REPORTING, true);
    }

    /** A carpool's timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC, in epoch milliseconds. */
    public static long parseTimestamp(String timestamp) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(timestamp).getTime();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static void setAppRunning(Context context, boolean running) {
        prefs(context).edit().putBoolean(KEY_APP_RUNNING, running).apply();
    }

    public static boolean isAppRunning(Context context) {
        return prefs(context).getBoolean(KEY_APP_RUNNING, false);
    }

    static final String KEY_ADMIN_ID = "admin_id";
    static final String KEY_COMPANY_EMAIL = "company_email";
    static final String KEY_COMPANY_REGISTERED = "company_registered";
    static final String KEY_CARPOOLS = "carpools";
    static final String KEY_MY_CARPOOLS = "my_carpools";
    static final String KEY_SAVED_LOCATION = "saved_location";
    static final String KEY_JOINED_USERS = "joined_users";
    static final String KEY_ROUTE_MATCH_IDS = "route_match_ids";
    static final String KEY_RIDE_NOW_PENDING = "ride_now_pending";

    /** Signed in: the session holds a user with a name. */
    public static boolean isLoggedIn(Context context) {
        return UserUtils.hasUserName(SessionManager.getUser(context));
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showNetworkError(Context context, String title, String message) {
        Toast.makeText(context, title + ": " + message, Toast.LENGTH_LONG).show();
    }

    /** The user id of the support admin for the live chat; "" until fetched. */
    public static String getAdminId(Context context) {
        return prefs(context).getString(KEY_ADMIN_ID, "");
    }

    public static void saveAdminId(Context context, String adminId) {
        prefs(context).edit().putString(KEY_ADMIN_ID, adminId).apply();
    }

    public static void setCompanyRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean(KEY_COMPANY_REGISTERED, registered).apply();
    }

    /** The company e-mail the user registered, waiting for or done with verification. */
    public static void setCompanyEmail(Context context, String email) {
        prefs(context).edit().putString(KEY_COMPANY_EMAIL, email).apply();
    }

    public static String getCompanyEmail(Context context) {
        return prefs(context).getString(KEY_COMPANY_EMAIL, "");
    }

    public static String getSavedEmail(Context context) {
        return getCompanyEmail(context);
    }

    /** The carpools last shown on the home screen, as a JSON array. */
    public static void saveCarpools(Context context, String carpoolsJson) {
        prefs(context).edit().putString(KEY_CARPOOLS, carpoolsJson).apply();
    }

    public static String getStoredCarpools(Context context) {
        return prefs(context).getString(KEY_CARPOOLS, "[]");
    }

    /** The signed-in user's own carpools, as a JSON array. */
    public static void putCarpools(Context context, String carpoolsJson) {
        prefs(context).edit().putString(KEY_MY_CARPOOLS, carpoolsJson).apply();
    }

    public static String getCarpoolsJson(Context context) {
        return prefs(context).getString(KEY_MY_CARPOOLS, "[]");
    }

    /** The user's cached carpools as JSON, or "" when none were cached (the caller then fetches them). */
    public static String getCachedCarpoolsJson(Context context) {
        return prefs(context).getString(KEY_MY_CARPOOLS, "");
    }

    /** A point as JSON {"toLat", "toLon"}: the destination of the first company carpool. */
    public static void saveLocation(Context context, String locationJson) {
        prefs(context).edit().putString(KEY_SAVED_LOCATION, locationJson).apply();
    }

    public static String getSavedLocation(Context context) {
        return prefs(context).getString(KEY_SAVED_LOCATION, "");
    }

    /** Remembers that a join request went to this carpool owner. */
    public static void addJoinedUser(Context context, String userId) {
        addToList(context, KEY_JOINED_USERS, userId);
    }

    /** The owner's id when a join request already went to them, otherwise "". */
    public static String getBlockedUser(Context context, String userId) {
        return readList(context, KEY_JOINED_USERS).contains(userId) ? userId : "";
    }

    /** Remembers a carpool whose route was already matched against the user's own. */
    public static void storeRouteMatchId(Context context, String rideId) {
        addToList(context, KEY_ROUTE_MATCH_IDS, rideId);
    }

    public static String[] getRouteMatchIds(Context context) {
        ArrayList<String> ids = readList(context, KEY_ROUTE_MATCH_IDS);
        return ids.toArray(new String[ids.size()]);
    }

    /** Set once the user posted where they travel now (ride now). */
    public static boolean hasPostedRide(Context context) {
        return prefs(context).getBoolean(KEY_RIDE_NOW_PENDING, false);
    }

    public static void setRideNowPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_RIDE_NOW_PENDING, pending).apply();
    }

    /** The id of the user's carpool request that waits for a match; "" when there is none. */
    public static String getPendingRequests(Context context) {
        return getCarpoolRequest(context);
    }

    private static ArrayList<String> readList(Context context, String key) {
        String stored = prefs(context).getString(key, "");
        ArrayList<String> list = new ArrayList<>();
        if (!stored.isEmpty()) {
            list.addAll(Arrays.asList(stored.split(",")));
        }
        return list;
    }

    private static void addToList(Context context, String key, String value) {
        ArrayList<String> list = readList(context, key);
        if (!list.contains(value)) {
            list.add(value);
        }
        StringBuilder joined = new StringBuilder();
        for (String item : list) {
            joined.append(joined.length() == 0 ? "" : ",").append(item);
        }
        prefs(context).edit().putString(key, joined.toString()).apply();
    }

    static final String KEY_CARPOOL_REQUEST = "carpool_request";

    /** The id of the user's pending carpool request, the one PendingCarpoolRequest shows; "" when none. */
    public static String getCarpoolRequest(Context context) {
        return prefs(context).getString(KEY_CARPOOL_REQUEST, "");
    }

    public static void setCarpoolRequest(Context context, String requestId) {
        prefs(context).edit().putString(KEY_CARPOOL_REQUEST, requestId).apply();
    }

    /** Keeps a newly submitted carpool request as the pending one. */
    public static void saveRideId(Context context, String rideId) {
        setCarpoolRequest(context, rideId);
    }

    /** The header that carries the Facebook access token when a Facebook user signs up. */
    public static final String accessTokenKey = "access_token";
    static final String KEY_PUSH_TOKEN = "push_token";
    static final String KEY_ROUTES = "routes";

    /** Keeps the push (FCM) token, by which the backend knows this device. */
    public static void saveFcmToken(Context context, String token) {
        prefs(context).edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    /** This device's id for the backend: its push token, "" until it has one. */
    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    /** Keeps the signed-in user's social profiles (JSON array of id, type, url). */
    public static void saveProfiles(Context context, String profilesJson) {
        prefs(context).edit().putString(KEY_ROUTES, profilesJson).apply();
    }

    static final String KEY_RECOMMENDATION_SCHEDULED = "recommendation_scheduled";
    static final String KEY_SIMILAR_USER_SCHEDULED = "similar_user_scheduled";

    /** Whether the weekly carpool recommendation has been scheduled already. */
    public static boolean isRecommendationScheduled(Context context) {
        return prefs(context).getBoolean(KEY_RECOMMENDATION_SCHEDULED, false);
    }

    /** Whether the weekly similar-user check has been scheduled already. */
    public static boolean isSimilarUserScheduled(Context context) {
        return prefs(context).getBoolean(KEY_SIMILAR_USER_SCHEDULED, false);
    }

    // Chat, push and the background services

    /** A ride-now announcement of the user that is still on: the user is driving (see setRideNowPending). */
    public static boolean isDriving(Context context) {
        return prefs(context).getBoolean(KEY_RIDE_NOW_PENDING, false);
    }

    /** Keeps a conversation's unread count under its key (getChatKey). */
    public static void setUnreadCount(Context context, String chatKey, int unreadCount) {
        prefs(context).edit().putInt(chatKey, unreadCount).apply();
    }

    /** The time (sent_timestamp, or timestamp of a push) of the last chat message received. */
    public static void storeTimestamp(Context context, String timestamp) {
        prefs(context).edit().putString("chat_timestamp", timestamp).apply();
    }

    /** The tag of a conversation's notification. */
    public static String getNotificationTag(String userId) {
        return "chat_" + userId;
    }

    public static void clearNotification(Context context, String tag, int id) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(tag, id);
        }
    }

    public static boolean isRideCoinHidden(Context context) {
        return prefs(context).getBoolean("ride_coin_hidden", false);
    }

    public static void setRideCoinHidden(Context context, boolean hidden) {
        prefs(context).edit().putBoolean("ride_coin_hidden", hidden).apply();
    }

    /** The headers of the auth token request: those that name the user. */
    public static ArrayList<LabelValue> getAuthHeaders() {
        return getAuthFilters(com.talranor.carpool.Activity.PmrApplication.getAppContext());
    }

    public static void saveAuthToken(Context context, String token) {
        setToken(context, token);
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /** When the auth token was fetched, in epoch seconds. */
    public static void saveTokenTime(Context context, long seconds) {
        prefs(context).edit().putLong("token_time", seconds).apply();
    }

    public static long getTokenTime(Context context) {
        return prefs(context).getLong("token_time", 0L);
    }

    /** The key of the last ride-now announcement seen from a user. */
    public static String getTimestampKey(String userId) {
        return "ride_now_seen_" + userId;
    }

    public static long getTimestamp(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void saveTimestamp(Context context, String key, long timestamp) {
        prefs(context).edit().putLong(key, timestamp).apply();
    }

    /** The last check for carpoolers nearby, in epoch seconds. */
    public static long getLastNearbyCheck(Context context) {
        return prefs(context).getLong("last_nearby_check", 0L);
    }

    public static void setLastNearbyCheck(Context context, long seconds) {
        prefs(context).edit().putLong("last_nearby_check", seconds).apply();
    }

    /** When the "carpooler nearby" notification was last shown (epoch milliseconds). */
    public static long getLastSingleNotification(Context context) {
        return prefs(context).getLong("last_single_nearby_notification", 0L);
    }

    /** When the "carpoolers nearby" notification was last shown (epoch milliseconds). */
    public static long getLastMultipleNotification(Context context) {
        return prefs(context).getLong("last_multiple_nearby_notification", 0L);
    }

    /** A live position (epoch seconds) of the last hour. */
    public static boolean isRecent(long timestampSeconds) {
        return System.currentTimeMillis() / 1000L - timestampSeconds <= 3600L;
    }

    /** The device location is not known yet, so the location by IP is wanted. */
    public static boolean shouldFetchGeoLocation(Context context) {
        return com.talranor.carpool.utils.helpers.ViewUtils.getDeviceLocation() == null;
    }

    public static boolean isRecommendationEnabled(Context context) {
        return prefs(context).getBoolean("recommendation_enabled", true);
    }

    /** The weekly recommendation has run: its schedule stands. */
    public static void setRecommendationChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_RECOMMENDATION_SCHEDULED, checked).apply();
    }

    /** A recommendation was shown while the app was not running. */
    public static void setRecommendationPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean("recommendation_pending", pending).apply();
    }

    public static boolean isSimilarSearchEnabled(Context context) {
        return prefs(context).getBoolean("similar_search_enabled", true);
    }

    /** The weekly similar-user check has run: its schedule stands. */
    public static void setSimilarSearchRunning(Context context, boolean running) {
        prefs(context).edit().putBoolean(KEY_SIMILAR_USER_SCHEDULED, running).apply();
    }

    /** A weekly similar-user search has been made before. */
    public static boolean isSearchFlag(Context context) {
        return prefs(context).getBoolean("similar_search_in_progress", false);
    }

    public static void setSearchInProgress(Context context, boolean inProgress) {
        prefs(context).edit().putBoolean("similar_search_in_progress", inProgress).apply();
    }

    /** The routes the user searched (SearchService), as a JSON array of {fromName, toName, loc}. */
    public static String getSearchJson(Context context) {
        return prefs(context).getString("searches", "");
    }

    public static void addSearchJson(Context context, org.json.JSONObject search) {
        try {
            String stored = getSearchJson(context);
            org.json.JSONArray searches = stored.isEmpty() ? new org.json.JSONArray() : new org.json.JSONArray(stored);
            searches.put(search);
            prefs(context).edit().putString("searches", searches.toString()).apply();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /** The headers that name this device. */
    public static ArrayList<LabelValue> getFilters(Context context) {
        ArrayList<LabelValue> headers = new ArrayList<>();
        headers.add(new LabelValue("deviceId", getDeviceId(context)));
        return headers;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static String getEmail(Context context) {
        return prefs(context).getString("email", "");
    }

    public static void setEmail(Context context, String email) {
        prefs(context).edit().putString("email", email).apply();
    }

    public static String getMac(Context context) {
        return prefs(context).getString("mac", "");
    }

    public static void setMac(Context context, String mac) {
        prefs(context).edit().putString("mac", mac).apply();
    }

    public static String getShell(Context context) {
        return prefs(context).getString("shell", "");
    }

    public static void setShell(Context context, String shell) {
        prefs(context).edit().putString("shell", shell).apply();
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean("logged_in", loggedIn).apply();
    }

    public static void setProfileCompleted(Context context, boolean completed) {
        prefs(context).edit().putBoolean("profile_completed", completed).apply();
    }

    public static void setChatEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("chat_enabled", enabled).apply();
    }

    public static void setNotificationsRegistered(Context context, boolean registered) {
        prefs(context).edit().putBoolean("notifications_registered", registered).apply();
    }

    public static void setCompanyEmpty(Context context, boolean empty) {
        prefs(context).edit().putBoolean("company_empty", empty).apply();
    }

    public static void setCompanyVerified(Context context, boolean verified) {
        prefs(context).edit().putBoolean("company_verified", verified).apply();
    }

    public static void setReferralCode(Context context, String code) {
        prefs(context).edit().putString("referral_code", code).apply();
    }

    public static void setFacebookToken(Context context, String token) {
        prefs(context).edit().putString("facebook_token", token).apply();
    }

    /** The places search (autocomplete and details), served beside the backend. */
    public static String placesBaseUrl = com.talranor.carpool.utils.constants.ServerConfig.getServerRoot() + "/maps/api/place";
    public static String autocompletePath = "/autocomplete/json?";
    public static String placeDetailsPath = "/details/json?";

    public static String getPlacesApiKey(Context context) {
        return prefs(context).getString("places_api_key", "");
    }

    /** Asks the backend for the places key again; the callback's onStart follows a new key, onStop a failure or the same key. */
    public static void refreshPlacesApiKey(final Context context, final com.talranor.carpool.utils.callbacks.ActionCallback callback) {
        String url = com.talranor.carpool.utils.constants.ServerConfig.getApiBaseUrl()
                + context.getString(com.talranor.carpool.Activity.R.string.places_api_config);
        new com.talranor.carpool.network2.RequestService<com.talranor.carpool.match.ApiKey>(context, url, com.talranor.carpool.match.ApiKey.class)
                .getFiltered(false, new com.talranor.carpool.network.ResponseCallback() {
                    @Override
                    public void onResult(org.json.JSONObject error, Object result) {
                        if (error == null && result != null && !((com.talranor.carpool.match.ApiKey) result).apiKey.equals(getPlacesApiKey(context))) {
                            prefs(context).edit().putString("places_api_key", ((com.talranor.carpool.match.ApiKey) result).apiKey).apply();
                            callback.onStart();
                        } else {
                            callback.onStop();
                        }
                    }
                });
    }

    /** The create screen asks once whether to discard an unsent carpool. */
    public static boolean isDiscardDialogShown(Context context) {
        return prefs(context).getBoolean("discard_dialog_shown", false);
    }

    public static void setDiscardDialogShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("discard_dialog_shown", shown).apply();
    }

    /** Recommended carpools are shown once, after the first carpool's details. */
    public static boolean shouldShowRecommendations(Context context) {
        return prefs(context).getBoolean("show_recommendations", true);
    }

    public static void setShowRecommendations(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_recommendations", show).apply();
    }

    public static void setCarpoolCreated(Context context, boolean created) {
        prefs(context).edit().putBoolean("carpool_created", created).apply();
    }

    /** Where the user is going now (ride now) and where from, and whether they drive. */
    public static void saveDestination(Context context, com.talranor.carpool.match.Place place) {
        prefs(context).edit().putString("ride_now_to", encode(serialize(place))).apply();
    }

    public static void saveSource(Context context, com.talranor.carpool.match.Place place) {
        prefs(context).edit().putString("ride_now_from", encode(serialize(place))).apply();
    }

    public static com.talranor.carpool.match.Place getToPlace(Context context) {
        return readPlace(context, "ride_now_to");
    }

    public static com.talranor.carpool.match.Place getFromPlace(Context context) {
        return readPlace(context, "ride_now_from");
    }

    static com.talranor.carpool.match.Place readPlace(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        return stored == null ? null : (com.talranor.carpool.match.Place) deserialize(decode(stored));
    }

    public static void saveHasCar(Context context, Boolean hasCar) {
        prefs(context).edit().putBoolean("ride_now_has_car", hasCar != null && hasCar).apply();
    }

    public static boolean hasCar(Context context) {
        return prefs(context).getBoolean("ride_now_has_car", false);
    }

    /** The key a chat's unread count is kept under. */
    public static String getChatKey(String userId) {
        return "unread_" + userId;
    }

    public static int getUnreadCount(String chatKey, Context context) {
        return prefs(context).getInt(chatKey, 0);
    }

    /** Whether the post-login popup (phone, driver or passenger) was shown since the last logout. */
    public static boolean isProfileCompleted(Context context) {
        return prefs(context).getBoolean("profile_completed", false);
    }
}
