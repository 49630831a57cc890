/*
 * Signs the user out on the server and, on success, clears local sign-in state and returns to the
 * sign-in screen. The constructor sends the user ID, device key and device UUID. doRequest posts
 * them from a worker thread and waits, and handleResult runs on the UI thread. Local cleanup
 * happens only when the server answers 0 and the preferences still say signed in, so a second
 * successful logout changes nothing locally. The Facebook login state and the home fragment are
 * signed out before the stored profile is wiped.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.SignInActivity;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.page_sliding_tab.HomeFragment;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>This Class is used for User logout Task.</p>
 *
 */
public class LogoutTask extends AsyncTask<Void, Void, Void> {

    private com.nt.ff.app.helper.LoadingDialog dialog;
    private Context context;

    /**
     * <p>These global variable is used for webservice response parameters.</p>
     */
    List<com.nt.ff.app.helper.RequestParam> params = new ArrayList<>();
    private String response;
    private int resultCode = 0;
    private String message;

    private android.support.v7.app.AppCompatActivity activity;


    public LogoutTask(android.support.v7.app.AppCompatActivity _activity,Context _context,String userId,String deviceKeyParam) {
        this.activity = _activity;
        this.context = _context;

        params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LogoutParams.userIdKey, userId));
        params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LogoutParams.deviceKeyParamKey, deviceKeyParam));
        // Uses the same AppUtils.getDeviceUuid call as LoginTask for the device identifier.
        params.add(new com.nt.ff.app.helper.RequestParam(com.nt.ff.app.helper.WebServiceClient.ApiContract.LogoutParams.deviceUniqueIdKey,com.nt.ff.app.helper.AppUtils.getDeviceUuid(context)));
    }

    protected Void doRequest(Void... params) {

        try {

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        String URLString = com.nt.ff.app.helper.WebServiceClient.buildRequestUrl(com.nt.ff.app.helper.WebServiceClient.ApiContract.LogoutParams.userLogoutMethod);
                        response = com.nt.ff.app.helper.WebServiceClient.postFormWithParams(URLString, LogoutTask.this.params);

                        // A blank response is reported as 903, so handleResult asks the user to
                        // try again.
                        if (com.nt.ff.app.helper.AppUtils.isNotBlank(response)) {

                            JSONObject jsonObject = new JSONObject(response);
                            // 901 when errorcode is missing. handleResult has no branch for it or
                            // for 100, so such replies only dismiss the dialog.
                            resultCode = jsonObject.optInt("errorcode", 901);
                            message = jsonObject.optString("message");
                            if (resultCode == 0) {
                                Log.i("LogOut Message", message);
                            }
                        } else {
                            resultCode = 903;
                        }
                    } catch (ConnectException e) {
                        // A refused connection gives 902 and the time-out dialog. Every other
                        // exception, including bad JSON, gives 903.
                        resultCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        resultCode = 903;
                        e.printStackTrace();
                    }
                }
            });

            thread.start();
            // Returns only after the worker finishes, so resultCode and message are set before
            // onPostExecute.
            thread.join();

        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        dialog = new com.nt.ff.app.helper.LoadingDialog(context);
        // The loading dialog is shown only while the activity is not finishing, and handleResult
        // dismisses it only if it is showing.
        if(!activity.isFinishing()) {
            dialog.show();
        }

        super.onPreExecute();
    }

    protected void handleResult(Void result) {

        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if(resultCode == 0) {

            // Local state is cleared only while the flag is true. If it is already false, the
            // server's success causes no local change and no screen change.
            if(Application.preferences.getIsSignedIn()) {

                // Facebook's LoginManager and the home fragment are signed out first. Then every
                // stored profile field is reset to an empty string and the remaining-draft count
                // to 0.
                LoginManager.getInstance().logOut();
                HomeFragment.signOut();

                Application.preferences.setIsSignedIn(false);
                Application.preferences.setFacebookId("");
                Application.preferences.setFacebookImageBitmap("");
                Application.preferences.setFacebookCoverBitmap("");
                Application.preferences.setGoogleId("");
                Application.preferences.setGooglePhotoUrl("");
                Application.preferences.setGoogleCoverUrl("");
                Application.preferences.setUserID("");
                Application.preferences.setUserFirstName("");
                Application.preferences.setUserLastName("");
                Application.preferences.setUserEmail("");
                Application.preferences.setUserCoin("");
                Application.preferences.setUserPoint("");
                Application.preferences.setUserProfilePictureURL("");
                Application.preferences.setPhoneNumber("");
                Application.preferences.setAddress("");
                Application.preferences.setMyLeagueRemainingDraft(0);

                // SignInActivity is started with page_type_home and this activity is finished, so
                // the signed-out user lands on the sign-in screen.
                Intent intent = new Intent(context, SignInActivity.class);
                intent.putExtra("page_type", "page_type_home");
                context.startActivity(intent);
                activity.finish();

            }

        }

        else if(resultCode == 1) {
            // Code 1 shows the server's own message text.
            new com.nt.ff.app.helper.MessageDialog(context,message);
        }
        else if(resultCode == 903) {
            new com.nt.ff.app.helper.MessageDialog(context,R.string.msg_try_again);
        }
        else if(resultCode == 902) {
            new MessageDialog(context,R.string.msg_time_out);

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
