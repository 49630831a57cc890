/*
 * Posts a link to Facebook with no visible screen of its own beyond a progress bar, then closes
 * itself. onCreate reads the ContentDescription extra, wires a ShareDialog to a CallbackManager,
 * and calls requestPost with POST_STATUS_UPDATE. requestPost stores the action in pendingAction;
 * handlePendingAction consumes it and resets it to NONE before shareLink chooses the dialog, a
 * direct ShareApi post, or neither. Every outcome reported to shareCallback finishes the activity,
 * and dialog results reach that callback only because onActivityResult forwards them to
 * callbackManager.
 */
package com.nt.ff.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class DummyFBShareActivity extends Activity {

    /**
     * POST_PHOTO is accepted as a value, but handlePendingAction takes no action for it.
     */
    private enum PostType {NONE, POST_PHOTO, POST_STATUS_UPDATE}

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private boolean canShowDialog;
    /**
     * Set by requestPost and by shareLink's fallback; handlePendingAction reads it and clears it
     * to NONE, so each stored request is handled at most once.
     */
    private PostType pendingAction = PostType.NONE;
    /**
     * Cancel, error and success each finish the activity, so the caller regains control after any
     * outcome.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("Facebook", "Canceled");
            finish();
        }

        @Override
        public void onError(FacebookException error) {
            String errorMessage = String.format("Error: %s", error);
            Log.d("Facebook", errorMessage);
            finish();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("Facebook", "Success!");
            Log.d("Facebook", "PostID" + result.getPostId());
            finish();
        }
    };

    /**
     * With an access token, the action is handled immediately whether or not publish permission
     * exists; in the no-permission branch, the permission login is only launched first. Without a
     * token, the action goes ahead only when isPermissionCheckRequired is true, which onCreate
     * sets to whether the share dialog can show.
     */
    private void requestPost(PostType requestedAction, boolean isPermissionCheckRequired, String outputFile, String description) {
        if (AccessToken.getCurrentAccessToken() != null) {

            pendingAction = requestedAction;

            if (hasPublishPermission()) {
                handlePendingAction(outputFile, description);
            } else {
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
                handlePendingAction(outputFile, description);
            }
        } else {
            if (isPermissionCheckRequired) {
                pendingAction = requestedAction;
                handlePendingAction(outputFile, description);
            }
        }
    }

    private void shareLink(String ContentDescription) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://www.scoreleague.example/"))
                .setContentTitle(getResources().getString(R.string.share_app_subject))
                .setContentDescription(ContentDescription)
                .build();

        // The dialog is tried first and needs no publish permission, while ShareApi does need it.
        // With neither available, the action is stored again as pending.
        if (canShowDialog) {
            shareDialog.show(content);
        } else if (hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            pendingAction = PostType.POST_STATUS_UPDATE;
        }
    }

    private void handlePendingAction(String outputFile, String description) {
        PostType previousPendingAction = pendingAction;
        pendingAction = PostType.NONE;

        switch (previousPendingAction) {
            case NONE:
                break;
            case POST_PHOTO:
                break;
            case POST_STATUS_UPDATE:
                Log.e("POST_STATUS_UPDATE", "POST_STATUS_UPDATE");
                Log.e("outputFile", "outputFile  3 : " + outputFile);
                shareLink(description);
                break;
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_fb_share);
        String ContentDescription = getIntent().getStringExtra("ContentDescription");

        FacebookSdk.sdkInitialize(DummyFBShareActivity.this);
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Computed before requestPost because it decides both the no-token branch there and the
        // route taken in shareLink.
        canShowDialog = ShareDialog.canShow(ShareLinkContent.class);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarFBDummyShare);
        progressBar.setVisibility(View.VISIBLE);
        requestPost(PostType.POST_STATUS_UPDATE, canShowDialog, "", ContentDescription);
    }
}
