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

    /** What a carpool broadcast reports (extra "type"): a carpool edited, a carpool created. */
    public static int modeRider = 2;
    public static int typeAddCarpool = 3;
}
