/*
 * Posts the user id to the user-info method on a joined worker thread. On code 0 it reads the coin
 * value from the data object into Application.preferences. Back on the UI thread, code 0 logs the
 * server message and calls the callback with the user id held in preferences. Code 1 only logs the
 * message, and other codes do nothing further.
 */
package com.nt.ff.app.webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.nt.ff.app.Application;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Refreshes the user's coin balance in Application.preferences. The task result is the raw
 * response body.
 */
public class GetUserCoinTask extends AsyncTask<Void, Void, String> {
    List<RequestParam> params = new ArrayList<>();
    private String response = null;
    // 0 = success, 1 = no data, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";
    private Callback callback;

    /**
     * Package-private. The given id is the only form field sent.
     */
    GetUserCoinTask(String userId) {

        params.add(new RequestParam(WebServiceClient.ApiContract.UserInfoParams.userIdKey, userId));

    }

    public GetUserCoinTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Waits on join, so response and errorCode are set before returning. Returns null if the post
     * threw before response was assigned.
     */
    protected String fetchInBackground(Void... params) {

        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.UserInfoParams.getUserInfoMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, GetUserCoinTask.this.params);

                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // A body without an errorcode key reads as 901.
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");

                            if (errorCode == 0) {

                                // getJSONObject throws when the data key is missing or is not an
                                // object, which gives code 903 and leaves the stored coin value
                                // unchanged.
                                JSONObject jsonObj = jsonObjData.getJSONObject(WebServiceClient.ApiContract.UserInfoParams.dataKey);

                                Application.preferences.setUserCoin(jsonObj.optString(WebServiceClient.ApiContract.UserInfoParams.userCoinKey));
                            }
                        }
                    } catch (ConnectException connectException) {
                        // Caught before the general catch, so it keeps 902.
                        errorCode = 902;
                        connectException.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = 903;
                    }
                }
            });
            t.start();
            t.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void onPostResult(String result) {


        if (errorCode == 0) {
            Log.e("GetUserCoin", "" + message);
            if (callback != null) {
                // Passes the id from preferences, not the constructor argument.
                callback.onResult(Application.preferences.getUserID());
            }

        } else if (errorCode == 1) {
            Log.e("GetUserCoin", "" + message);
        }
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onPostResult(result);
    }

    public interface Callback {
        public void onResult(String userId);
    }

}
