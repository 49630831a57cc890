/*
 * Sends a redeem request made of the user id, points, contact fields, operator code, status and
 * type, and reports the outcome through message dialogs and an optional callback. onPreExecute
 * shows a loading dialog unless the activity is finishing. doInBackground runs the POST on a
 * second thread and joins it. onPostResult hides the loading dialog, shows a message chosen by the
 * code, then calls onResult. The new balances are written on the worker thread, before any UI step
 * sees the result.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.nt.ff.app.Application;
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

/**
 * Redeems FF points for one reward. On success the user's new point and coin balances from the
 * reply are stored in Application.preferences before the callback runs, and the detail dialog
 * that collected the contact data, if any, is closed.
 */
public class UpdatePointsTask extends AsyncTask<Void, Void, Void> {
    private List<RequestParam> params = new ArrayList<>();

    private AppCompatActivity activity;
    private Context context;
    private DialogFragment detailDialog;
    private boolean fromDetailDialog;
    /**
     * Created in onPreExecute but possibly never shown, hence the isShowing check before
     * dismissing it.
     */
    private LoadingDialog dialog;
    private UpdatePointsCallback callback;
    private String response;
    // 0 = success, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";

    public UpdatePointsTask(AppCompatActivity activity, Context context, boolean fromDetailDialog, String userId,
                            String points, String phone, String email, String address, String operatorCode,
                            String status, String type) {
        // Passes no detail dialog, so nothing is dismissed after success even when
        // fromDetailDialog is true.
        this(activity, context, null, fromDetailDialog, userId, points, phone, email, address, operatorCode, status, type);
    }

    /**
     * detailDialog is dismissed after a successful redeem when fromDetailDialog is set.
     */
    public UpdatePointsTask(AppCompatActivity activity, Context context, DialogFragment detailDialog,
                            boolean fromDetailDialog, String userId, String points, String phone, String email,
                            String address, String operatorCode, String status, String type) {
        this.activity = activity;
        this.context = context;
        this.detailDialog = detailDialog;
        this.fromDetailDialog = fromDetailDialog;
        // Eight form fields, added in this fixed order; the values are passed on as given,
        // unchecked here.
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.userIdKey, userId));
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.pointsKey, points));
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.phoneKey, phone));
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.emailKey, email));
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.addressKey, address));
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.operatorCodeKey, operatorCode));
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.statusKey, status));
        params.add(new RequestParam(WebServiceClient.ApiContract.UpdatePointsParams.typeKey, type));
    }

    /**
     * Returns this so the call can be chained before execute().
     */
    public UpdatePointsTask setCallback(UpdatePointsCallback callback) {
        this.callback = callback;
        return this;
    }

    protected Void fetchInBackground(Void... params) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.UpdatePointsParams.updatePointsMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, UpdatePointsTask.this.params);

                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing errorcode gives 901; any non-zero code skips the balance
                            // update and keeps the server message.
                            errorCode = jsonObject.optInt("errorcode", 901);
                            message = jsonObject.optString("message");
                            if (errorCode == 0) {
                                // The balances after the redeem; a missing data object throws and
                                // the outer catch reports 903.
                                JSONObject data = jsonObject.getJSONObject(WebServiceClient.ApiContract.UpdatePointsParams.dataKey);
                                // getString throws on a missing key, so a reply lacking either
                                // balance ends as code 903.
                                Application.preferences.setUserPoint(data.getString(WebServiceClient.ApiContract.UpdatePointsParams.userTotalPointsKey));
                                Application.preferences.setUserCoin(data.getString(WebServiceClient.ApiContract.UpdatePointsParams.userCoinKey));
                            }
                        } else {
                            // A blank reply counts as a general failure here, so the user sees the
                            // retry text.
                            errorCode = 903;
                        }
                    } catch (ConnectException connectException) {
                        errorCode = 902;
                        connectException.printStackTrace();
                    } catch (Exception e) {
                        // Any message already read from the reply stays, but onPostResult shows
                        // the retry string for 903 instead.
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
        // Closed before any result dialog opens.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Codes 0 and 1 show the server message, 903 the retry text and 902 the time-out text; 901
        // and any other code show no dialog but still reach the callback, so errorcode 5 from the
        // server gives no dialog and onResult(5).
        if (errorCode == 0) {
            // Both checks are needed: the flag alone does nothing when the short constructor left
            // detailDialog null.
            if (fromDetailDialog && detailDialog != null) {
                detailDialog.dismiss();
            }
            new MessageDialog(context, message);
        } else if (errorCode == 1) {
            new MessageDialog(context, message);
        } else if (errorCode == 903) {
            new MessageDialog(context, R.string.msg_try_again);
        } else if (errorCode == 902) {
            new MessageDialog(context, R.string.msg_time_out);
        }

        if (callback != null) {
            // Runs after the dialogs, for every code including failures.
            callback.onResult(errorCode);
        }

        super.onPostExecute(result);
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
        dialog = new LoadingDialog(context);
        // The dialog object is created even when the activity is finishing, but it is shown only
        // otherwise, which is why onPostResult checks isShowing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        super.onPreExecute();
    }

    /**
     * onResult carries the final code; 0 means the points were redeemed.
     */
    public interface UpdatePointsCallback {
        public void onResult(int status);
    }
}
