/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.share.widget.ShareDialog). Here no dialog
 * opens and nothing is posted: it takes link content (in any mode) and, on the main thread, returns
 * RESULT_OK to the activity as the SDK's dialog does once the user shares; the activity's
 * CallbackManager then reports success, with no post id, to the callback registered here.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    public enum Mode {AUTOMATIC, FEED}

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(null));
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        if (!canShow(content.getClass())) {
            throw new IllegalArgumentException("the share stand-in shows link content only");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallbackManagerImpl.returnResult(activity, CallbackManagerImpl.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }
}
