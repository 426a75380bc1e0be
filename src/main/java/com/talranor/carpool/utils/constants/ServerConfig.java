package com.talranor.carpool.utils.constants;

/**
 * Where the backend lives. The root comes from the system property "carpool.server" (the README's
 * start command and the tests point it at the stand-in server on this machine).
 */
public class ServerConfig {
    public static final String SERVER_PROPERTY = "carpool.server";
    private static final String DEFAULT_SERVER = "https://localhost:8443";

    public static String getServerRoot() {
        String root = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
    }

    public static String getApiBaseUrl() {
        return getServerRoot() + "/api";
    }

    public static String getBaseUrl() {
        return getApiBaseUrl();
    }

    public static String getWebApiUrl() {
        return getApiBaseUrl();
    }

    /** Where LinkedIn's sign-in page sends its authorization code (the stand-in server's callback page). */
    public static String getLinkedInAuthUrl() {
        return getServerRoot() + "/linkedin/callback";
    }

    /** LinkedIn's authorization page. */
    public static String getLinkedInAuthorizationUrl() {
        return getServerRoot() + "/linkedin/oauth/v2/authorization";
    }

    /** The app's client id at LinkedIn: the system property "carpool.linkedin.clientId". */
    public static String getLinkedInClientId() {
        return System.getProperty("carpool.linkedin.clientId", "carpool");
    }

    /** Facebook's Graph host, where profile pictures live. */
    public static String getFacebookGraphUrl() {
        return getServerRoot();
    }

    /** The chat's live channel (Bayeux). */
    public static String getFayeUrl() {
        return getServerRoot() + "/faye";
    }
}
