/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.login.LoginResult): the token of a login
 * made by the LoginManager stand-in.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
