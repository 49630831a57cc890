/*
 * Signs in through a social account by posting name, email, social ids, device id, login type,
 * push token and device type to the social-register method, then routes the user. doInBackground
 * runs the request on a joined thread and, on success, saves the user id, names and coins in
 * Application.preferences. showResult then starts a profile image upload for FB or GMAIL logins.
 * If the data message contains "Register", an alert asks for a referral code, and
 * ReferralValidateTask must accept it before HomeActivity opens; otherwise HomeActivity opens at
 * once. Error codes map to the same message dialogs as in RegisterTask.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nt.ff.app.Application;
import com.nt.ff.app.GcmMessageHandler;
import com.nt.ff.app.HomeActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignInTask extends AsyncTask<Void, Void, Void> {

    private android.support.v7.app.AppCompatActivity activity;
    private Context context;
    private LoadingDialog dialog;
    /**
     * errorCode takes the server's errorcode, 901 when that key is missing, 902 on
     * ConnectException and 903 on a blank response or other exceptions. It is read only in
     * showResult.
     */
    private int errorCode = 0;
    private String message = "";
    /**
     * Compared case-insensitively with "FB" and "GMAIL" in showResult to choose which stored image
     * to upload.
     */
    private String loginType;
    private String response;
    List<RequestParam> params = new ArrayList<>();

    public SignInTask(final android.support.v7.app.AppCompatActivity activity, Context context, String firstName, String lastName, String mail,
                      String fId, String gId, String type, String tokenValue, String deviceType) {

        this.loginType = type;
        this.activity = activity;
        this.context = context;

        // Null or empty social ids and token are sent as empty strings, so every key is posted
        // even for a login with only one of them.
        String fbID, tokenId, gID;
        fbID = AppUtils.isNullOrEmpty(fId) ? "" : fId;
        gID = AppUtils.isNullOrEmpty(gId) ? "" : gId;
        tokenId = AppUtils.isNullOrEmpty(tokenValue) ? "" : tokenValue;

        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.userFirstNameKey, firstName));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.userLastNameKey, lastName));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.userEmailKey, mail));

        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.userFbIdKey, fbID));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.userGidKey, gID));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.deviceUniqueIdKey, AppUtils.getDeviceUuid(this.context)));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.userTypeKey, type));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.deviceKeyParamKey, tokenId));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.SocialRegisterParams.deviceTypeKey, deviceType));
    }

    @Override
    protected void onPreExecute() {
        // super runs first here. The dialog is still created while the activity is finishing but
        // only shown otherwise, so the later dismiss calls check isShowing.
        super.onPreExecute();
        this.dialog = new LoadingDialog(this.context);
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // join blocks the background worker until the request thread ends, so the saved
            // preferences, errorCode and message are all in place before showResult runs.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String uri = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.SocialRegisterParams.socialRegisterMethod);
                        SignInTask.this.response = WebServiceClient.postFormWithParams(uri, SignInTask.this.params);
                        Log.e("result == ", SignInTask.this.response);

                        if (AppUtils.isNotBlank(SignInTask.this.response)) {
                            JSONObject jsonObject = new JSONObject(SignInTask.this.response);
                            // A response without a numeric errorcode, such as {"message":"x"},
                            // gives 901 and reaches the try-again branch.
                            SignInTask.this.errorCode = jsonObject.optInt("errorcode", 901);
                            SignInTask.this.message = jsonObject.optString("message");
                            //success
                            if (SignInTask.this.errorCode == 0) {

                                // On success, the top-level message is replaced by the data
                                // object's message, which showResult later searches for
                                // "Register". If the data object is absent, optJSONObject returns
                                // null, the next line throws, and the outer catch sets 903.
                                JSONObject jsonObjectData = jsonObject.optJSONObject(WebServiceClient.ApiContract.SocialRegisterParams.dataKey);
                                SignInTask.this.message = jsonObjectData.optString("message");
                                Log.e("errorMessage == ", SignInTask.this.message);
                                // Preference writes have their own catch, so a failure here is
                                // printed and errorCode stays 0, letting the user continue to the
                                // routing in showResult.
                                try {
                                    Application.preferences.setUserID(jsonObjectData.optString(WebServiceClient.ApiContract.SocialRegisterParams.userIdKey));
                                    Application.preferences.setUserFirstName(jsonObjectData.optString(WebServiceClient.ApiContract.SocialRegisterParams.responseFirstNameKey));
                                    Application.preferences.setUserLastName(jsonObjectData.optString(WebServiceClient.ApiContract.SocialRegisterParams.responseLastNameKey));
                                    Application.preferences.setUserCoin(jsonObjectData.optString(WebServiceClient.ApiContract.SocialRegisterParams.coinKey));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            SignInTask.this.errorCode = 903;
                        }
                    } catch (ConnectException e) {
                        // ConnectException must come before the general catch; it gives 902 and
                        // the time-out message, while any other failure gives 903.
                        SignInTask.this.errorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        SignInTask.this.errorCode = 903;
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);

        try {
            // Dismissal is wrapped in a try so that an exception from the dialog is printed
            // instead of stopping the routing below.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 901 and any other code without a branch of its own show the try-again message.
        if (this.errorCode == 0) {

            try {
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FB uploads the stored Facebook bitmap and GMAIL the stored Google photo URL through
            // ImageUploadTask; any other login type uploads nothing. The upload starts before
            // either routing path below.
            if (this.loginType.equalsIgnoreCase("FB")) {
                new ImageUploadTask().execute(Application.preferences.getFacebookImageBitmap());
            } else if (this.loginType.equalsIgnoreCase("GMAIL")) {
                new ImageUploadTask().execute(Application.preferences.getGooglePhotoUrl());
            }

            // A data message containing "Register" (case-sensitive) selects the referral prompt;
            // any other message marks the user signed in and goes straight to HomeActivity.
            if(message.contains("Register")) {
                //create an alert builder
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setMessage("Do you have any referral code to Enter?\nPlease enter that below:");

                // set the custom layout
                final EditText input = new EditText(context);
                input.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(input);
                // add a button
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // handled by the click listener set after show()
                    }
                });
                // Declining marks the user signed in, opens HomeActivity with page_type_sign_in
                // and finishes the activity. Because this listener is set through the builder, the
                // alert also closes itself.
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Application.preferences.setIsSignedIn(true);
                        Intent nextIntent = new Intent(context, HomeActivity.class);
                        nextIntent.putExtra("page_type", "page_type_sign_in");
                        context.startActivity(nextIntent);
                        activity.finish();
                    }
                });
                // create and show the alert dialog
                final android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
                // getButton only returns the button once show() has run, so the positive listener
                // is replaced here. Unlike the builder's listeners, this one does not close the
                // alert, which keeps it open after an empty or rejected code so the user can
                // retry.
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Called on every positive click, before the input is checked.
                        GcmMessageHandler.clearNotRead(context);
                        if(AppUtils.isNotBlank(input.getText().toString())) {
                            // ReferralValidateTask's errorCode arrives in onPostExecute, where 0
                            // means accepted. Validation uses the stored user email rather than the
                            // mail given to this task, and mode 1.
                            new ReferralValidateTask(activity, context, Application.preferences.getUserEmail(), input.getText().toString(), message, 1) {
                                @Override
                                protected void onPostExecute(Integer resMode) {
                                    super.onPostExecute(resMode);
                                    // resMode is the errorCode from ReferralValidateTask. Only 0
                                    // closes the alert, marks the user signed in and opens
                                    // HomeActivity; any other code, including 901 to 903, shows a
                                    // toast and leaves the alert open.
                                    if(resMode == 0) {
                                        dialog.dismiss();
                                        Application.preferences.setIsSignedIn(true);
                                        Intent nextIntent = new Intent(context, HomeActivity.class);
                                        nextIntent.putExtra("page_type", "page_type_sign_in");
                                        context.startActivity(nextIntent);
                                        activity.finish();
                                    } else {
                                        Toast.makeText(activity, "Invalid Referral Code", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }.execute();
                        } else {
                            // An empty entry sends no request and only shows a toast.
                            Toast.makeText(activity, "Please Enter Referral Code", Toast.LENGTH_LONG).show();
                        }
                        // otherwise the dialog stays open
                    }
                });
            } else {
                // Same end state as declining the referral prompt: signed in, HomeActivity opened
                // with page_type_sign_in, and this activity finished.
                Application.preferences.setIsSignedIn(true);
                Intent nextIntent = new Intent(this.context, HomeActivity.class);
                nextIntent.putExtra("page_type", "page_type_sign_in");
                this.context.startActivity(nextIntent);
                this.activity.finish();
            }


        } else if (this.errorCode == 1) {
            // Code 1 shows the server's message text, 100 the not-authorized string, 903 the
            // try-again string and 902 the time-out string.
            new MessageDialog(this.context, this.message);
        } else if (this.errorCode == 100) {
            new MessageDialog(this.context, R.string.msg_not_authorize);
        } else if (this.errorCode == 903) {
            new MessageDialog(this.context, R.string.msg_try_again);
        } else if (this.errorCode == 902) {
            new MessageDialog(this.context, R.string.msg_time_out);
        } else {
            new MessageDialog(this.context, R.string.msg_try_again);
        }

    }
}
