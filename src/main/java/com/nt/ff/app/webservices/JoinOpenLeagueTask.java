/*
 * Joins an open league for the current user and, on success, moves to the league detail screen.
 * The constructor builds the form from the league at the given position plus the user's id and
 * formatted full name. onPreExecute shows a loading dialog. The background step posts the form on
 * a joined worker thread and keeps only the code and message. onPostExecute dismisses the dialog
 * and picks a message for each code. On code 0 it first refreshes the coin balance and only then
 * shows the server message.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.nt.ff.app.Application;
import com.nt.ff.app.GetLeagueDetailActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.OpenLeagueData;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinOpenLeagueTask extends AsyncTask<Void,Void,Void> {

    /**
     * Finished once the user confirms success. Its finishing state is also checked before the
     * loading dialog is shown.
     */
    AppCompatActivity activity;
    List<RequestParam> params = new ArrayList<>();
    Context context;
    private String response;
    private OpenLeagueData leagueData = new OpenLeagueData();
    // 0 = success, 1 = server message, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";
    private LoadingDialog loadingDialog;
    /**
     * Index into leagueData, read in the constructor and again when the detail intent is built.
     */
    int position;

    /**
     * position must be a valid index into leagueData, because items are read here straight away.
     */
    public JoinOpenLeagueTask(AppCompatActivity activity, Context context, int position, OpenLeagueData leagueData) {

        this.activity=activity;
        this.context = context;
        this.leagueData = leagueData;
        this.position = position;
        params.add(new RequestParam(WebServiceClient.ApiContract.JoinLeagueParams.leagueIdKey,  this.leagueData.getItem(position).getLeagueID()));
        params.add(new RequestParam(WebServiceClient.ApiContract.JoinLeagueParams.ownerIdKey,  this.leagueData.getItem(position).getLeagueOwnerID()));
        params.add(new RequestParam(WebServiceClient.ApiContract.JoinLeagueParams.userIdKey,  Application.preferences.getUserID()));
        // First and last name are joined by one space, then passed through formatCompactName and
        // then fixUtf8ToLatin1, in that order.
        params.add(new RequestParam(WebServiceClient.ApiContract.JoinLeagueParams.userFullNameKey,  AppUtils.fixUtf8ToLatin1(PlayerTextUtils.formatCompactName(Application.preferences.getUserFirstName()+" "+Application.preferences.getUserLastName()))));
    }

    /**
     * The join keeps this step blocking, so errorCode and message are set before onPostExecute
     * reads them. Returns null.
     */
    protected Void fetchInBackground(Void... params) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.JoinLeagueParams.joinLeagueMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, JoinOpenLeagueTask.this.params);

                        // Only the code and message are read. A blank body is reported as
                        // failure code 903.
                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // A missing errorcode key gives 901, which falls into the generic
                            // try-again branch below.
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");

                        } else {
                            errorCode = 903;
                        }
                    } catch (ConnectException connectException) {
                        errorCode = 902;
                        connectException.printStackTrace();
                    } catch (Exception e) {
                        errorCode = 903;
                        e.printStackTrace();
                    }
                }
            });
            t.start();
            t.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostResult(Void result) {
        super.onPostExecute(result);

        // The dialog may never have been shown if the activity was finishing, hence the isShowing
        // check.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (errorCode == 0) {

            // The success dialog opens only from the coin task's callback, and that task calls it
            // only on its own code 0. So preferences already hold the new balance before the user
            // can move on.
            new GetUserCoinTask(Application.preferences.getUserID()).setCallback(new GetUserCoinTask.Callback() {
                @Override
                public void onResult(String userId) {
                    new MessageDialog(context, message, new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {

                            // The detail screen gets the league id, the whole OpenLeagueData and a
                            // page type that marks the open-league path. The current activity then
                            // finishes.
                            Intent i = new Intent(context, GetLeagueDetailActivity.class);
                            i.putExtra("page_type", "FromOpenLeague");
                            i.putExtra("LeagueId", leagueData.getItem(position).getLeagueID());
                            i.putExtra("NotificationMessage", "");
                            i.putExtra("OpenLeagueData", leagueData);
                            context.startActivity(i);
                            activity.finish();

                        }
                    });

                }
            }).execute();

        } else if (errorCode == 1) {



            // Code 1 shows the server's own message.
            new MessageDialog(context, message);

        } else if (errorCode == 903) {
            new MessageDialog(context, context.getResources().getString(R.string.msg_try_again));
        } else if (errorCode == 902) {
            new MessageDialog(context, context.getResources().getString(R.string.msg_time_out));
        } else {
            // Any other code, including 901, shows the generic try-again text.
            new MessageDialog(context, context.getResources().getString(R.string.msg_try_again));
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onPostResult(result);
    }

    @Override
    protected void onPreExecute() {

        loadingDialog = new LoadingDialog(context);

        // The dialog is created either way but shown only while the activity is not finishing.
        if (!activity.isFinishing())
            loadingDialog.show();

        super.onPreExecute();
    }
}
