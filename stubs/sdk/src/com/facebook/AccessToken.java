/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.AccessToken). Here a token is made on this
 * machine when the local account signs in (LoginManager stand-in) and kept in the app's
 * SharedPreferences, like the SDK's token cache. It grants exactly the permissions asked for.
 */
package com.facebook;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static final String TOKEN_KEY = "token";
    private static final String USER_ID_KEY = "user_id";
    private static final String PERMISSIONS_KEY = "permissions";

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
        SharedPreferences store = FacebookSdk.tokenStore();
        if (store == null) {
            return;
        }
        if (accessToken == null) {
            store.edit().clear().apply();
        } else {
            store.edit()
                    .putString(TOKEN_KEY, accessToken.token)
                    .putString(USER_ID_KEY, accessToken.userId)
                    .putStringSet(PERMISSIONS_KEY, accessToken.permissions)
                    .apply();
        }
    }

    static synchronized void load(SharedPreferences store) {
        String token = store.getString(TOKEN_KEY, null);
        currentAccessToken = token == null ? null
                : new AccessToken(token, store.getString(USER_ID_KEY, null),
                store.getStringSet(PERMISSIONS_KEY, Collections.<String>emptySet()));
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getUserId() {
        return userId;
    }
}
