/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookSdk). Here it only remembers the
 * application and loads the access token kept from an earlier sign-in on this machine, as the SDK
 * does when it is initialised. Nothing is sent to Facebook.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context application = context.getApplicationContext();
        if (application == applicationContext) {
            return;
        }
        applicationContext = application;
        AccessToken.load(tokenStore());
    }

    /** Where the current access token is kept; null before sdkInitialize. */
    static synchronized SharedPreferences tokenStore() {
        return applicationContext == null ? null
                : applicationContext.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
    }
}
