/*
 * Posts the user id to the point-history endpoint on a background thread, parses the JSON reply
 * into FFPointHistoryData entries and the user's total points, and reports the outcome through
 * FFPointHistoryCallback. The AsyncTask hooks delegate to fetchInBackground and onPostResult,
 * which share the task's fields: errorCode, message, userFFPoint and history. Callers set the
 * callback before execute(), so that onStart runs first and onResult last. Only a zero code
 * replaces the static history list on FFPointsActivity.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.FFPointsActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.FFPointHistoryData;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one user's FF point history and total and, on success, publishes the history to
 * FFPointsActivity.pointHistory.
 */
public class FFPointHistoryTask extends AsyncTask<Void, Void, Void> {
    private List<RequestParam> params = new ArrayList<>();

    private Context context;
    private FFPointHistoryCallback callback;
    private String response;
    // 0 = success, 1 = no data, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";
    private int userFFPoint = 0;
    private boolean isRefresh;

    /**
     * Filled only on a zero code and cleared before each fill, so entries are never appended
     * twice.
     */
    private ArrayList<FFPointHistoryData> history = new ArrayList<>();

    /**
     * isRefresh is only handed to onStart. The user id is the only form parameter sent.
     */
    public FFPointHistoryTask(boolean isRefresh, Context context, String userId) {
        this.isRefresh = isRefresh;
        this.context = context;
        params.add(new RequestParam(WebServiceClient.ApiContract.FFPointHistoryParams.userIdKey, userId));
    }

    /**
     * Returns this so the call can be chained before execute().
     */
    public FFPointHistoryTask setCallback(FFPointHistoryCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Parses on a second thread and waits for it with join, so every field it writes is set and
     * visible before onPostExecute reads it.
     */
    protected Void fetchInBackground(Void... params) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.FFPointHistoryParams.getFFPointHistoryMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, FFPointHistoryTask.this.params);

                        // An empty or blank body becomes code 1 with the no-data message and
                        // leaves the history empty.
                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // A reply without an errorcode field is treated as 901, which skips
                            // parsing.
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");
                            if (errorCode == 0) {
                                history.clear();
                                // The total sits on the top-level object and is copied into
                                // every entry. optInt also reads it from numeric text.
                                String totalPoints = jsonObjData.optString(WebServiceClient.ApiContract.FFPointHistoryParams.userTotalPointsKey);
                                userFFPoint = jsonObjData.optInt(WebServiceClient.ApiContract.FFPointHistoryParams.userTotalPointsKey);
                                // If the data array is absent, optJSONArray returns null and
                                // length() throws, so the catch below sets 903 and the retry
                                // message.
                                JSONArray jsonArray = jsonObjData.optJSONArray(WebServiceClient.ApiContract.FFPointHistoryParams.dataKey);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);

                                    FFPointHistoryData data = new FFPointHistoryData();

                                    data.setUserFFPoint(jsonObj.optString(WebServiceClient.ApiContract.FFPointHistoryParams.userPointsKey));
                                    data.setType(jsonObj.optString(WebServiceClient.ApiContract.FFPointHistoryParams.typeKey));
                                    data.setFFPointMSG(jsonObj.optString(WebServiceClient.ApiContract.FFPointHistoryParams.pointMsgKey));
                                    data.setFFPointCreatedDate(jsonObj.optString(WebServiceClient.ApiContract.FFPointHistoryParams.pointCreatedDateKey));
                                    data.setStatus(jsonObj.optString(WebServiceClient.ApiContract.FFPointHistoryParams.statusKey));
                                    // Example: a total of "120" gives userFFPoint 120 and stores
                                    // "120" as the current points of every entry.
                                    data.setCurrentUserFFPoint(totalPoints);

                                    history.add(data);
                                }
                            }
                        } else {
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException connectException) {
                        // The message is not set here, so it stays "" unless the server reply set
                        // it earlier.
                        errorCode = 902;
                        connectException.printStackTrace();
                    } catch (Exception e) {
                        errorCode = 903;
                        message = context.getResources().getString(R.string.msg_try_again);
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
        if (errorCode == 0) {
            // On any non-zero code the activity keeps whatever list it already had.
            FFPointsActivity.pointHistory = history;
        }

        if (callback != null) {
            // Runs for every code, failures included, with the total left at 0 unless a zero-code
            // reply set it.
            callback.onResult(errorCode, message, userFFPoint);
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
        // Runs on the main thread before the background work, so the callback sees onStart before
        // any network call.
        history.clear();
        if (callback != null) {
            callback.onStart(isRefresh);
        }
        super.onPreExecute();
    }

    /**
     * onStart tells the UI whether a refresh or a first load has begun. onResult carries the final
     * code, the message and the user's total FF points.
     */
    public interface FFPointHistoryCallback {
        public void onStart(boolean isRefresh);

        public void onResult(int code, String msg, int userFFPoint);
    }
}
