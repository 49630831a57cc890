/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.login.LoginManager). Here a login signs in
 * the one local account (standin.LocalAccount) at once, without any Facebook screen: on the main
 * thread it makes a token on this machine that grants the permissions asked for (plus those the
 * account's current token holds), makes it the current token and returns RESULT_OK to the activity,
 * whose CallbackManager gives the callback registered here a LoginResult. logOut forgets the token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import standin.LocalAccount;

public class LoginManager {

    private static LoginManager instance;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Activity activity, final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Set<String> granted = new HashSet<>(permissions);
                String userId = LocalAccount.facebookId();
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null && userId.equals(current.getUserId())) {
                    granted.addAll(current.getPermissions());
                }
                AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), userId, granted));
                CallbackManagerImpl.returnResult(activity, CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }
}
