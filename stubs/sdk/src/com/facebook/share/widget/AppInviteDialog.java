/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.share.widget.AppInviteDialog). Here no
 * dialog opens and no invitation is sent: show returns RESULT_OK to the activity (or the fragment it
 * was made with) on the main thread, as the SDK's dialog does once the user sends the invitation; a
 * CallbackManager that it passes its results to then reports success to the callback registered here.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static final class Result {
        Result() {
        }
    }

    private final Activity activity;
    private final Fragment fragment;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public AppInviteDialog(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.APP_INVITE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Result());
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    public void show(AppInviteContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment == null) {
                    CallbackManagerImpl.returnResult(activity, CallbackManagerImpl.APP_INVITE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
                } else if (fragment.isAdded()) {
                    fragment.onActivityResult(CallbackManagerImpl.APP_INVITE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
                }
            }
        });
    }
}
