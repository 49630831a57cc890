/*
 * Loads the redeem history for the given user id. On code 0 it hands the entries, each a created
 * date, reward and status, to RedeemTransactionFragment.transactions. onPreExecute clears the list
 * and calls onLoading with isRefresh. doInBackground posts the user id and parses the reply on a
 * worker thread that it joins. onPostExecute publishes the list and reports the code and message
 * to the callback. errorCode, message and history are written on the worker thread and read only
 * after join returns.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.RedeemTransactionFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.RedeemsTransactionHistoryData;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRedeemHistoryTask extends AsyncTask<Void, Void, Void> {
    private List<RequestParam> params = new ArrayList<>();

    private Context context;
    private Callback callback;
    private String response;
    // 0 = success, 1 = no data, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";
    private boolean isRefresh;

    /**
     * Entries in the order the server sends them. The list stays empty unless the code is 0.
     */
    private ArrayList<RedeemsTransactionHistoryData> history = new ArrayList<>();

    /**
     * isRefresh is only handed to onLoading and does not change the request. The user id is the
     * only form parameter sent.
     */
    public GetRedeemHistoryTask(boolean isRefresh, Context context, String userId) {
        this.isRefresh = isRefresh;
        this.context = context;
        params.add(new RequestParam(WebServiceClient.ApiContract.UserRedeemsParams.userIdKey, userId));
    }

    /**
     * Chainable. It must be set before execute, or onLoading is never called.
     */
    public GetRedeemHistoryTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * Waits on join, so every result field is set before this returns null.
     */
    protected Void fetchInBackground(Void... params) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.UserRedeemsParams.getUserRedeemsMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, GetRedeemHistoryTask.this.params);

                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // 901 marks a body without an errorcode key; otherwise the server's
                            // own code is kept.
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");
                            if (errorCode == 0) {
                                history.clear();
                                // Null when the data key is missing, in which case length() throws
                                // and the catch sets 903.
                                JSONArray jsonArray = jsonObjData.optJSONArray(WebServiceClient.ApiContract.UserRedeemsParams.dataKey);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);

                                    RedeemsTransactionHistoryData data = new RedeemsTransactionHistoryData();

                                    // All three fields use optString, so a missing key becomes an
                                    // empty string rather than an error.
                                    data.setRewardCreatedDate(jsonObj.optString(WebServiceClient.ApiContract.UserRedeemsParams.redCreatedDateKey));
                                    data.setReward(jsonObj.optString(WebServiceClient.ApiContract.UserRedeemsParams.redRewardKey));
                                    data.setStatus(jsonObj.optString(WebServiceClient.ApiContract.UserRedeemsParams.redStatusKey));

                                    history.add(data);
                                }
                            }
                        } else {
                            // A blank body gives code 1 and the app's no-data text in place of a
                            // server message.
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException connectException) {
                        // Placed before the general catch, so connection failures keep 902.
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
        // The fragment field gets this same list object, not a copy. On non-zero codes it keeps
        // its earlier value.
        if (errorCode == 0) {
            RedeemTransactionFragment.transactions = history;
        }

        if (callback != null) {
            callback.onResult(errorCode, message);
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
        history.clear();
        // The callback is told loading has begun only after the old entries are cleared.
        if (callback != null) {
            callback.onLoading(isRefresh);
        }
        super.onPreExecute();
    }

    public interface Callback {
        public void onLoading(boolean isRefresh);

        public void onResult(int errorCode, String message);
    }
}
