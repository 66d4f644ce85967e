// Stand-in for the Facebook Login SDK (a sign-in service that can't be reached here).
package com.facebook;

/** A token issued by the stand-in server for its stand-in account; the last login's token is current. */
public final class AccessToken {

    private static volatile AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
