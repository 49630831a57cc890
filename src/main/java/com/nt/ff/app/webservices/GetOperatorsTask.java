/*
 * Fetches the list of operators, each a name and a code, and puts it in RewardFragment.operators
 * when the server returns code 0. The request is a plain post with no form fields. onPreExecute
 * empties the list and calls onStart. The background step fills errorCode, message and the list on
 * a worker thread that it joins. onPostExecute then publishes the list and passes the code and
 * message to the callback when one is set.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.RewardFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.OperatorData;

import java.net.ConnectException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOperatorsTask extends AsyncTask<Void, Void, Void> {
    Context context;
    private Callback callback;
    private String response;
    // 0 = success, 1 = no data, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";

    /**
     * Filled only when the code is 0. It is cleared in onPreExecute and again just before parsing.
     */
    private ArrayList<OperatorData> operators = new ArrayList<>();

    public GetOperatorsTask() {

    }

    /**
     * Blocks on join, so errorCode, message and operators are final by the time onPostExecute
     * reads them. Returns null.
     */
    protected Void fetchInBackground(Void... params) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.OperatorsParams.getOperatorsMethod);
                        // Posts without any form parameters.
                        response = WebServiceClient.postForResponse(actionUrl);

                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // A missing errorcode key gives 901. Any non-zero code skips parsing
                            // and leaves the list empty.
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");
                            if (errorCode == 0) {
                                operators.clear();
                                // An absent data key makes this null, and the length() call then
                                // throws, which ends in code 903.
                                JSONArray jsonArray = jsonObjData.optJSONArray(WebServiceClient.ApiContract.OperatorsParams.dataKey);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);

                                    OperatorData data = new OperatorData();

                                    // optString turns a missing name or code into an empty string,
                                    // so the entry is still added.
                                    data.setOperatorName(jsonObj.optString(WebServiceClient.ApiContract.OperatorsParams.opNameKey));
                                    data.setOperatorCode(jsonObj.optString(WebServiceClient.ApiContract.OperatorsParams.opCodeKey));

                                    operators.add(data);
                                }
                            }
                        } else {
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException connectException) {
                        // Checked before the general catch, so connection failures report 902 and
                        // not 903.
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
        // On success the fragment field receives this list object directly. On other codes it
        // keeps whatever it held before.
        if (errorCode == 0) {
            RewardFragment.operators = operators;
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
        operators.clear();
        if (callback != null) {
            callback.onStart();
        }
        super.onPreExecute();
    }

    public interface Callback {
        public void onStart();

        public void onResult(int errorCode, String message);
    }
}
