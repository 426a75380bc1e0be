/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in services are not rebuilt here): the token string
 * of the account that signed in.
 */
package com.facebook;

public class AccessToken implements java.io.Serializable {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
