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

    /** The OS code the backend knows an Android device by (DeviceInfo.os). */
    public static int retryLimit = 3;

    /** The in-app product (SKU) a carpool request's match details are bought with. */
    public static String carpoolRequestEvent = "carpool_request";

    /** What Facebook login asks for: the profile, the e-mail and the friends list (mutual friends). */
    public static java.util.List<String> getFacebookPermissions() {
        return java.util.Arrays.asList("public_profile", "email", "user_friends");
    }
}
