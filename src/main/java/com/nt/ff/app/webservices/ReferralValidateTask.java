/*
 * Posts an email and a referral code to the server's referral-code method and hands the server's
 * errorcode to onPostExecute so a caller can act on it. The constructor builds the params, and
 * onPreExecute shows a loading dialog. doInBackground runs the request on a joined thread and
 * returns errorCode. The base onPostExecute only closes the loading dialog, so callers such as
 * SignInTask's referral prompt override it, call super first and then branch on the code, where 0
 * means the code was accepted.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReferralValidateTask extends AsyncTask<Void, Void, Integer> {

    private android.support.v7.app.AppCompatActivity activity;
    private LoadingDialog dialog;
    Context context;
    /**
     * errorCode starts at 0 and takes the server's errorcode. It becomes 901 when that key is
     * missing, 902 on ConnectException and 903 on other exceptions.
     */
    private int errorCode = 0, mode = 0;
    private String message = "", referralHint;
    private String response;
    /**
     * Holds the email and code entries added in the constructor; the background thread posts them
     * as the form body.
     */
    List<RequestParam> params = new ArrayList<>();

    public ReferralValidateTask(final android.support.v7.app.AppCompatActivity activity, Context context, String email, String code, String hint, int mode) {
        this.activity = activity;
        this.context = context;
        this.referralHint = hint;
        this.mode = mode;
        this.params.add(new RequestParam(WebServiceClient.ApiContract.ReferralCodeParams.emailKey, email));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.ReferralCodeParams.codeKey, code));
    }

    @Override
    protected void onPreExecute() {
        this.dialog = new LoadingDialog(this.context);
        // The dialog exists even when the activity is finishing but is only shown otherwise, so
        // showValidationResult checks isShowing before dismissing.
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        try {
            // join keeps this worker waiting until the request thread ends, so the returned
            // errorCode reflects the response. An interrupted join is printed and the current
            // value is returned.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String uri = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.ReferralCodeParams.checkReferralCodeMethod);
                        ReferralValidateTask.this.response = WebServiceClient.postFormWithParams(uri, ReferralValidateTask.this.params);
                        Log.e("referral result", ReferralValidateTask.this.response);

                        if (AppUtils.isNotBlank(ReferralValidateTask.this.response)) {
                            JSONObject jsonObject = new JSONObject(ReferralValidateTask.this.response);
                            // A response such as {"message":"x"} without errorcode yields 901
                            // through the optInt fallback.
                            ReferralValidateTask.this.errorCode = jsonObject.optInt("errorcode", 901);
                            ReferralValidateTask.this.message = jsonObject.optString("message");
                            //sucess
                            if (ReferralValidateTask.this.errorCode == 0) {

                            }
                        }
                    } catch (ConnectException e) {
                        // The more specific ConnectException is caught first and maps to 902;
                        // parse errors and other failures map to 903.
                        ReferralValidateTask.this.errorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        ReferralValidateTask.this.errorCode = 903;
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.errorCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // result is the errorCode returned by doInBackground, so an overriding subclass sees the
        // same value after calling super.
        showValidationResult(result);
    }

    /**
     * Only closes the loading dialog; reacting to the code is left to subclasses that override
     * onPostExecute.
     */
    protected void showValidationResult(Integer result) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        super.onPostExecute(this.errorCode);
    }
}
