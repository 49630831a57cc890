/*
 * Loads the reward catalogue and, on code 0, stores it in RewardFragment.rewards. Each entry
 * carries its points, reward, image, type and status as strings. The request sends one form field,
 * the device type. onPreExecute clears the list and calls onLoading with isRefresh. The background
 * step posts the form on a joined worker thread and parses the data array. onPostExecute publishes
 * the list and reports the code and message to the callback if one is set.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.RewardFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.RewardData;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRewardsTask extends AsyncTask<Void, Void, Void> {
    List<RequestParam> params = new ArrayList<>();


    Context context;
    private Callback callback;
    private String response;
    // 0 = success, 1 = no data, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";
    private boolean isRefresh;

    /**
     * Rebuilt on each run. It is empty after any non-zero code.
     */
    private ArrayList<RewardData> rewards = new ArrayList<>();

    /**
     * isRefresh only reaches onLoading. Every request carries the same fixed device type value.
     */
    public GetRewardsTask(boolean isRefresh, Context context) {
        this.isRefresh = isRefresh;
        this.context = context;
        params.add(new RequestParam(WebServiceClient.ApiContract.RewardParams.deviceTypeKey, "iOS"));

    }

    /**
     * Returns this for chaining. Set it before execute so that onPreExecute sees it.
     */
    public GetRewardsTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * The join makes this step synchronous, so errorCode, message and rewards are settled before
     * onPostExecute runs. Returns null.
     */
    protected Void fetchInBackground(Void... params) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.RewardParams.getRewardMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, GetRewardsTask.this.params);

                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // An absent errorcode reads as 901, and parsing happens only for 0.
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");
                            if (errorCode == 0) {
                                rewards.clear();
                                // A missing data key yields null here, and the length() call
                                // throws, which becomes code 903.
                                JSONArray jsonArray = jsonObjData.optJSONArray(WebServiceClient.ApiContract.RewardParams.dataKey);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);

                                    RewardData data = new RewardData();

                                    // optString turns missing fields into empty strings, so every
                                    // array entry is added even when incomplete.
                                    data.setRewardPoint(jsonObj.optString(WebServiceClient.ApiContract.RewardParams.rwPointsKey));
                                    data.setReward(jsonObj.optString(WebServiceClient.ApiContract.RewardParams.rwRewardKey));
                                    data.setImage(jsonObj.optString(WebServiceClient.ApiContract.RewardParams.rwImageKey));
                                    data.setType(jsonObj.optString(WebServiceClient.ApiContract.RewardParams.rwTypeKey));
                                    data.setStatus(jsonObj.optString(WebServiceClient.ApiContract.RewardParams.rwStatusKey));

                                    rewards.add(data);
                                }
                            }
                        } else {
                            // A blank body becomes code 1 with the app's no-data string.
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException connectException) {
                        // Caught first, so connection failures report 902 rather than the general
                        // 903.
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
        // Assigns this task's list object to the fragment field. On any other code that field
        // keeps its previous value.
        if (errorCode == 0) {
            RewardFragment.rewards = rewards;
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
        rewards.clear();
        // Runs after the clear, so the UI is told about loading only once the old entries are
        // gone.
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
