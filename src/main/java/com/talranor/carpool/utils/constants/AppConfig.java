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
}
