package com.talranor.carpool.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.talranor.carpool.match.LabelValue;
import com.talranor.carpool.session.SessionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
    public static void saveRoutes(Context context, String routesJson) {
        prefs(context).edit().putString(KEY_ROUTES, routesJson).apply();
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
}
