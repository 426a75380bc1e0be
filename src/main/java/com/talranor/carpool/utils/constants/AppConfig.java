package com.talranor.carpool.utils.constants;

/**
 * App-wide constants.
 */
public class AppConfig {
    public static boolean loggingEnabled = true;

    public static String facebookProvider = "facebook";
    public static String defaultProfileImageUrl = ServerConfig.getServerRoot() + "/images/default_avatar.png";

    public static int rideRequestNotificationId = 101;

    /** A debuggable build of the app (the manifest's android:debuggable): analytics and crash reports are skipped. */
    public static boolean isDebugMode() {
        android.content.Context context = com.talranor.carpool.Activity.PmrApplication.getAppContext();
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String linkedinProvider = "linkedin";
    public static String linkedinPackage = "com.linkedin.android";
    public static String whatsappPackage = "com.whatsapp";
    /** The link shared in invitations to the app. */
    public static String appInviteUrl = ServerConfig.getServerRoot() + "/app";

    /** Broadcast "type" extra of a carpool deleted by its driver. */
    public static int typeDeleteCarpool = 1;

    /** Fragment tags on the pool detail screen. */
    public static String screenMoreDetail = "more_detail";
    public static String screenRouteMatching = "route_matching";

    /** The web site that shows carpools to people without the app. */
    public static String getWebsiteUrl() {
        return ServerConfig.getServerRoot();
    }

    /** The OS code the backend knows an Android device by (DeviceInfo.os). */
    public static int osCode = 3;

    /** The in-app product (SKU) a carpool request's match details are bought with. */
    public static String carpoolRequestEvent = "carpool_request";

    /** What Facebook login asks for: the profile, the e-mail and the friends list (mutual friends). */
    public static java.util.List<String> getFacebookPermissions() {
        return java.util.Arrays.asList("public_profile", "email", "user_friends");
    }

    // Chat, push and the background services

    public static String appName = "Carpool";

    /** The auth token request, under getBaseUrl(). */
    public static String authTokenPath = "/auth/token";
    public static String geoIpUrl = ServerConfig.getServerRoot() + "/geoip";
    public static String playStoreUrl = "market://details?id=com.talranor.carpool.Activity";

    public static String getBaseUrl() {
        return ServerConfig.getApiBaseUrl();
    }

    public static final long millisPerHour = 3600000L;
    public static final long millisPerDay = 24 * millisPerHour;
    public static final long millisPerThreeDays = 3 * millisPerDay;
    public static final long millisPerFiveDays = 5 * millisPerDay;

    // job ids and alarm request codes
    public static int requestCodePlaces = 201;
    public static int requestCodePhoto = 202;
    public static int requestCodeEmail = 203;
    public static int requestCodeChat = 204;
    public static int requestCodeLocation = 205;
    public static int requestCodeRoute = 206;
    public static int rideAcceptNotificationId = 102;
    public static int rideCancelNotificationId = 103;

    public static String screenChatList = "ChatList";
    /** What a carpool broadcast reports (extra "type"): a carpool edited, a carpool created. */
    public static int typeEditCarpool = 2;
    public static int typeAddCarpool = 3;
}
