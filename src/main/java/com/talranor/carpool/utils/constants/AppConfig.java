package com.talranor.carpool.utils.constants;

/**
 * App-wide constants.
 */
public class AppConfig {
    public static boolean loggingEnabled = true;

    public static String facebookProvider = "facebook";
    public static String defaultProfileImageUrl = ServerConfig.getServerRoot() + "/images/default_avatar.png";

    public static int rideRequestNotificationId = 101;

    public static boolean isDebugMode() {
        return false;
    }

    public static String linkedinProvider = "linkedin";
    public static String linkedinPackage = "com.linkedin.android";
    public static String whatsappPackage = "com.whatsapp";
    /** The link shared in invitations to the app. */
    public static String appInviteUrl = ServerConfig.getServerRoot() + "/app";

    /** Broadcast "type" extra of a carpool change made by its driver. */
    public static int modeDriver = 1;

    /** Fragment tags on the pool detail screen. */
    public static String screenMoreDetail = "more_detail";
    public static String screenRouteMatching = "route_matching";

    /** The web site that shows carpools to people without the app. */
    public static String getWebsiteUrl() {
        return ServerConfig.getServerRoot();
    }

    /** The OS code the backend knows an Android device by (DeviceInfo.os). */
    public static int retryLimit = 3;

    /** The in-app product (SKU) a carpool request's match details are bought with. */
    public static String carpoolRequestEvent = "carpool_request";

    /** What Facebook login asks for: the profile, the e-mail and the friends list (mutual friends). */
    public static java.util.List<String> getFacebookPermissions() {
        return java.util.Arrays.asList("public_profile", "email", "user_friends");
    }
    /** What a carpool broadcast reports (extra "type"): a carpool edited, a carpool created. */
    public static int modeRider = 2;
    public static int typeAddCarpool = 3;
}
