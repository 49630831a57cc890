/*
 * Asks the server to start a password reset for an email address and updates the screen with the
 * outcome. onPreExecute shows a loading dialog on the UI thread. doRequest posts the email from a
 * worker thread and records resultCode and message. handleResult dismisses the dialog and picks
 * the feedback by code. The widgets passed to the constructor are touched only in handleResult,
 * which runs on the UI thread, so the background path never reaches them.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nt.ff.app.R;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>This Class is used for forgot password Task.</p>
 */
public class ForgotPasswordTask extends AsyncTask<Void, Void, Void> {

    /**
     * Created in onPreExecute and dismissed in handleResult, and stays null until the task starts.
     */
    private com.nt.ff.app.helper.LoadingDialog dialog;
    private Context context;

    /**
     * <p>These global variable is used for webservice response parameters.</p>
     */
    List<com.nt.ff.app.helper.RequestParam> params = new ArrayList<>();
    private String response;
    /**
     * Written by the worker thread and read in handleResult. 0 is success, 1 carries a server
     * message, 100 is not authorized, 902 is a connection failure, and 903 is a blank reply or
     * other error.
     */
    private int resultCode = 0;
    private String message;

    private Button loginButton;
    private TextView messageView;
    private EditText emailInput;

    private android.support.v7.app.AppCompatActivity activity;

    /**
     * <p>Constructor of Forgot Password Task.</p>
     */
    public ForgotPasswordTask(android.support.v7.app.AppCompatActivity _activity, Context _context, String email, EditText emailInput, Button loginButton, TextView messageView) {

        this.activity = _activity;
        this.context = _context;

        this.emailInput = emailInput;
        this.loginButton = loginButton;
        this.messageView = messageView;


        // The email is the only request parameter and is sent as a form field by
        // postFormWithParams.
        params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.ForgotPasswordParams.emailKey, email));


    }

    /**
     * Waits on join for the worker thread, so resultCode and message are settled when
     * doInBackground returns and onPostExecute reads them.
     */
    protected Void doRequest(Void... params) {

        try {

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        String URLString = com.nt.ff.app.helper.WebServiceClient.buildRequestUrl(com.nt.ff.app.helper.WebServiceClient.ApiContract.ForgotPasswordParams.forgotPasswordMethod);
                        response = com.nt.ff.app.helper.WebServiceClient.postFormWithParams(URLString, ForgotPasswordTask.this.params);

                        // A blank response sets resultCode to 903, so handleResult asks the
                        // user to try again.
                        if (com.nt.ff.app.helper.AppUtils.isNotBlank(response)) {

                            JSONObject jsonObject = new JSONObject(response);
                            // 901 when errorcode is absent. handleResult shows the try-again
                            // message for it.
                            resultCode = jsonObject.optInt("errorcode", 901);
                            message = jsonObject.optString("message");
                            if (resultCode == 0) {
                                Log.e("ForgetPassword Message", message);
                            }
                        } else {
                            resultCode = 903;
                        }
                    } catch (ConnectException e) {
                        // ConnectException is caught before the general Exception, so a refused
                        // connection maps to the time-out message rather than to try-again.
                        resultCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        resultCode = 903;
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
    protected void onPreExecute() {
        dialog = new com.nt.ff.app.helper.LoadingDialog(context);
        // Skips showing the dialog while the activity is finishing. handleResult then finds it not
        // showing and leaves it alone.
        if (!activity.isFinishing()) {
            dialog.show();
        }

        super.onPreExecute();
    }

    protected void handleResult(Void result) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // On success the email field and message view are made visible, the button label changes
        // to log in, and a long toast confirms the request.
        if (resultCode == 0) {
            emailInput.setVisibility(View.VISIBLE);
            loginButton.setText(context.getResources().getString(R.string.strLogIn));
            messageView.setVisibility(View.VISIBLE);
            Toast.makeText(activity, context.getResources().getString(R.string.msg_forget_password), Toast.LENGTH_LONG).show();
        } else if (resultCode == 1) {
            new com.nt.ff.app.helper.MessageDialog(context, message);
        } else if (resultCode == 100) {
            new com.nt.ff.app.helper.MessageDialog(context, R.string.msg_not_authorize);
        } else if (resultCode == 903) {
            new com.nt.ff.app.helper.MessageDialog(context, R.string.msg_try_again);
        } else if (resultCode == 902) {
            new com.nt.ff.app.helper.MessageDialog(context, R.string.msg_time_out);

        } else {
            new com.nt.ff.app.helper.MessageDialog(context, R.string.msg_try_again);
        }

        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return doRequest(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

}
