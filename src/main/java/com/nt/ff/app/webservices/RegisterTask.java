/*
 * Registers a new account by posting name, email, password, social ids, device id, push token and
 * device type to the register method, then reports the outcome in a dialog. The constructor builds
 * the params, and onPreExecute shows a loading dialog. doInBackground runs the request on a joined
 * thread and records errorCode and the server message, and showResult picks a dialog by that code.
 * On success, if a referral code was given, it also starts ReferralRegisterTask with the same
 * email, the referral code and the server message.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.SignInActivity;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegisterTask extends AsyncTask<Void, Void, Void> {

    private android.support.v7.app.AppCompatActivity activity;
    private LoadingDialog dialog;
    Context context;
    private int errorCode = 0;
    private String message = "";
    /**
     * password holds the referralCode argument, not pwd. showResult reads it to decide whether to
     * send the referral request, and email is reused for that request.
     */
    private String response, email, password;
    List<RequestParam> params = new ArrayList<>();

    public RegisterTask(final android.support.v7.app.AppCompatActivity activity, Context context, String firstName, String lastName, String mail, String pwd,
                        String fId, String gId, String type, String tokenValue, String deviceType, String referralCode) {
        this.activity = activity;
        this.context = context;
        this.email = mail;
        this.password = referralCode;

        // Null or empty Facebook, Google and token values become empty strings, so all ten keys
        // are posted on every call.
        String fbID, tokenId, gID;
        fbID = AppUtils.isNullOrEmpty(fId) ? "" : fId;
        gID = AppUtils.isNullOrEmpty(gId) ? "" : gId;
        tokenId = AppUtils.isNullOrEmpty(tokenValue) ? "" : tokenValue;

        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.userFirstNameKey, firstName));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.userLastNameKey, lastName));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.userEmailKey, mail));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.userPwdKey, pwd));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.userFbIdKey, fbID));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.userGidKey, gID));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.userTypeKey, type));
        // The device id comes from AppUtils.getDeviceUuid with the given context, not from any
        // argument.
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.deviceUniqueIdKey, AppUtils.getDeviceUuid(this.context)));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.deviceKeyParamKey, tokenId));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.RegisterParams.deviceTypeKey, deviceType));
    }

    @Override
    protected void onPreExecute() {
        this.dialog = new LoadingDialog(this.context);
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            // The request runs on a separate thread that join waits for, so errorCode and message
            // are set before onPostExecute reads them on the UI thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String uri = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.RegisterParams.userRegisterMethod);
                        RegisterTask.this.response = WebServiceClient.postFormWithParams(uri, RegisterTask.this.params);

                        // A blank response skips parsing and is reported as failure code 903.
                        if (AppUtils.isNotBlank(RegisterTask.this.response)) {

                            JSONObject jsonObject = new JSONObject(RegisterTask.this.response);
                            // optInt yields 901 when errorcode is missing or not a number. message
                            // keeps the server text, which is later passed to ReferralRegisterTask
                            // as its dialog text.
                            RegisterTask.this.errorCode = jsonObject.optInt("errorcode", 901);
                            RegisterTask.this.message = jsonObject.optString("message");
                            //sucess
                            if (RegisterTask.this.errorCode == 0) {

                            }
                        } else {
                            RegisterTask.this.errorCode = 903;
                        }
                    } catch (ConnectException e) {
                        // ConnectException has to precede the general catch; it maps to 902 and
                        // the time-out message, while other failures map to 903 and the try-again
                        // message.
                        RegisterTask.this.errorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        RegisterTask.this.errorCode = 903;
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
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Codes without a branch of their own, such as 901, show the try-again message.
        if (this.errorCode == 0) {

            // Confirming the activation dialog opens SignInActivity with page_type_register and
            // finishes the current activity.
            new MessageDialog(this.context, R.string.activate_your_account, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {
                    Intent nextIntent = new Intent(activity, SignInActivity.class);
                    nextIntent.putExtra("page_type", "page_type_register");
                    context.startActivity(nextIntent);
                    activity.finish();
                }
            });
            // The referral request runs in mode 1, so its own dialog only closes and the
            // activation dialog above alone returns to SignInActivity.
            if(AppUtils.isNotBlank(password)) {
                // The referral request is only sent when the referral code is not blank, and it
                // runs after the activation dialog has been created.
                new ReferralRegisterTask(activity, context, this.email, this.password, this.message, 1).execute();
            }
        } else if (this.errorCode == 1) {
            // Code 1 shows the server's own message text, and 100 shows the not-authorized string.
            new MessageDialog(this.context, this.message);
        } else if (this.errorCode == 100) {
            new MessageDialog(this.context, R.string.msg_not_authorize);
        } else if (this.errorCode == 903) {
            new MessageDialog(this.context, R.string.msg_try_again);
        } else if (this.errorCode == 902) {
            // 902, set only on ConnectException, shows the time-out message.
            new MessageDialog(this.context, R.string.msg_time_out);
        } else {
            new MessageDialog(this.context, R.string.msg_try_again);
        }
        super.onPostExecute(result);
    }
}
