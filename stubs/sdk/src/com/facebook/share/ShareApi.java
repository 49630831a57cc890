/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.share.ShareApi). Here nothing is posted:
 * the outcome goes to the callback on the main thread, success when the current token holds
 * publish_actions (as the Graph API requires), otherwise an error.
 */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    private ShareApi() {
    }

    public static void share(ShareContent shareContent, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token != null && token.getPermissions().contains("publish_actions")) {
                    callback.onSuccess(new Sharer.Result(null));
                } else {
                    callback.onError(new FacebookException("ShareApi needs a token with publish_actions"));
                }
            }
        });
    }
}
