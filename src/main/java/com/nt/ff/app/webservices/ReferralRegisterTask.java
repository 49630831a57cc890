/*
 * Posts an email and a referral code to the server's referral-code method, showing a loading
 * dialog while the request runs and a message dialog afterwards. The constructor builds the form
 * params. onPreExecute shows the loading dialog, and doInBackground runs the request on a joined
 * thread and stores the server's errorcode. onPostExecute then passes control to
 * showReferralResult. The message dialog shows the text given to the constructor, not the server's
 * message, and mode decides whether confirming it moves on to SignInActivity.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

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

public class ReferralRegisterTask extends AsyncTask<Void, Void, Integer> {

    private android.support.v7.app.AppCompatActivity activity;
    private LoadingDialog dialog;
    Context context;
    /**
     * errorCode starts at 0 and takes the server's errorcode. It becomes 901 when that key is
     * missing, 902 on ConnectException and 903 on any other exception. With mode 0, confirming the
     * message dialog opens SignInActivity; with any other value, confirming only closes it.
     */
    private int errorCode = 0, mode = 0;
    private String message = "", messageText;
    private String response;
    /**
     * Filled once in the constructor with the email and code entries, then read by the background
     * thread when it posts the form.
     */
    List<RequestParam> params = new ArrayList<>();

    public ReferralRegisterTask(final android.support.v7.app.AppCompatActivity activity, Context context, String email, String code, String msg, int mode) {
        this.activity = activity;
        this.context = context;
        this.messageText = msg;
        this.mode = mode;

        this.params.add(new RequestParam(WebServiceClient.ApiContract.ReferralCodeParams.emailKey, email));
        this.params.add(new RequestParam(WebServiceClient.ApiContract.ReferralCodeParams.codeKey, code));
    }

    @Override
    protected void onPreExecute() {
        this.dialog = new LoadingDialog(this.context);
        // The loading dialog is created even when the activity is finishing but is only shown
        // otherwise, which is why showReferralResult checks isShowing before dismissing.
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        try {
            // The request runs on its own thread, and join blocks this worker until that thread
            // ends, so errorCode is already written when it is returned. If join is interrupted,
            // the exception is printed and the current errorCode is returned.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String uri = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.ReferralCodeParams.checkReferralCodeMethod);
                        Log.e(" reguri == ", uri);
                        ReferralRegisterTask.this.response = WebServiceClient.postFormWithParams(uri, ReferralRegisterTask.this.params);
                        Log.e("referral result", ReferralRegisterTask.this.response);

                        if (AppUtils.isNotBlank(ReferralRegisterTask.this.response)) {
                            JSONObject jsonObject = new JSONObject(ReferralRegisterTask.this.response);
                            // optInt falls back to 901 when errorcode is absent or not numeric;
                            // for example, {"message":"x"} gives 901.
                            ReferralRegisterTask.this.errorCode = jsonObject.optInt("errorcode", 901);
                            ReferralRegisterTask.this.message = jsonObject.optString("message");
                            //sucess
                            if (ReferralRegisterTask.this.errorCode == 0) {

                            }
                        }
                    } catch (ConnectException e) {
                        // ConnectException is caught before Exception because it is a subclass.
                        // Connection failures become 902, and anything else, such as unparsable
                        // JSON, becomes 903.
                        ReferralRegisterTask.this.errorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        ReferralRegisterTask.this.errorCode = 903;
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
        showReferralResult(result);
    }

    protected void showReferralResult(Integer result) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The text shown is messageText whatever the result code. With mode 1, as RegisterTask
        // passes, confirming just closes the dialog.
        new MessageDialog(this.context, this.messageText, new MessageDialog.Callback() {
            @Override
            public void onConfirm() {
                if(mode == 0) {
                    Intent nextIntent = new Intent(activity, SignInActivity.class);
                    nextIntent.putExtra("page_type", "page_type_register");
                    context.startActivity(nextIntent);
                    activity.finish();
                }
            }
        });
        super.onPostExecute(this.errorCode);
    }
}
