/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in services cannot be had here): the token string
 * of the account that signed in through the stand-in login (see LoginManager) and that account's id.
 * The current token is kept for the process; setting it tells every AccessTokenTracker.
 */
package com.facebook;

public class AccessToken implements java.io.Serializable {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        AccessTokenTracker.notifyChanged(oldAccessToken, accessToken);
    }
}
