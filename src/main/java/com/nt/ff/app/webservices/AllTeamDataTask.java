/*
 * Posts the league id to the all-teams endpoint and turns the JSON reply into AllTeamData rows.
 * onPreExecute clears the list and calls onStart on the main thread. doInBackground starts a
 * second thread for the request and waits on it with join, so the list, errorCode and message are
 * in place when onPostExecute runs. onPostResult publishes the list only on code 0, then reports
 * the code and message to the callback, which must be set before execute for onStart to fire.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.LeagueTeamsFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.AllTeamData;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads every team of one league and, on success, publishes them to LeagueTeamsFragment.allTeams.
 */
public class AllTeamDataTask extends AsyncTask<Void, Void, Void> {
    /**
     * Holds only the league id, added once in the constructor.
     */
    private List<RequestParam> params = new ArrayList<>();

    private Context context;
    private AllTeamCallback callback;
    private String response;
    // 0 = success, 1 = no data, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";
    private boolean isRefresh;

    /**
     * Filled by the worker thread and handed by reference, not copied, to
     * LeagueTeamsFragment.allTeams on success.
     */
    private ArrayList<AllTeamData> teams = new ArrayList<>();

    /**
     * isRefresh is only handed to onStart. The league id is the only form parameter sent.
     */
    public AllTeamDataTask(boolean isRefresh, Context context, String leagueId) {
        this.isRefresh = isRefresh;
        this.context = context;
        params.add(new RequestParam(WebServiceClient.ApiContract.AllTeamParams.leagueIdKey, leagueId));
    }

    /**
     * Returns this so the call can be chained before execute().
     */
    public AllTeamDataTask setCallback(AllTeamCallback callback) {
        this.callback = callback;
        return this;
    }

    protected Void fetchInBackground(Void... params) {
        try {
            // Checked and runtime exceptions raised inside run are turned into codes there; the
            // outer catch only sees failures of start or join.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.AllTeamParams.getAllTeamMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, AllTeamDataTask.this.params);

                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // A reply without an errorcode field gives 901, which skips parsing
                            // but keeps the server message; for example {"message":"x"} yields
                            // code 901 and message "x".
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");
                            if (errorCode == 0) {
                                teams.clear();
                                // A missing array comes back as null, the length call throws, and
                                // the general catch below reports 903 with the retry message; a
                                // non-object element fails the same way.
                                JSONArray jsonArray = jsonObjData.optJSONArray(WebServiceClient.ApiContract.AllTeamParams.myTeamKey);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);

                                    AllTeamData data = new AllTeamData();

                                    // optString returns an empty string for an absent key, so each
                                    // row gets all five fields, blank where the reply lacks them.
                                    data.setPlayerUserID(jsonObj.optString(WebServiceClient.ApiContract.AllTeamParams.userIdKey));
                                    data.setPlayerTeamName(jsonObj.optString(WebServiceClient.ApiContract.AllTeamParams.teamNameKey));
                                    data.setPlayerScore(jsonObj.optString(WebServiceClient.ApiContract.AllTeamParams.totalFfScoreKey));
                                    data.setInPlayCount(jsonObj.optString(WebServiceClient.ApiContract.AllTeamParams.inPlayCountKey));
                                    data.setHighScorerPlayer(jsonObj.optString(WebServiceClient.ApiContract.AllTeamParams.highScorerPlayerKey));

                                    teams.add(data);
                                }
                            }
                        } else {
                            errorCode = 1;
                            // An empty or blank body is reported as code 1 with a local message.
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException connectException) {
                        // The message is not set here, so it keeps whatever it held before the
                        // failure.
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
            // On any non-zero code the fragment keeps whatever list it already had.
            LeagueTeamsFragment.allTeams = teams;
        }

        if (callback != null) {
            callback.onResult(errorCode, message);
        }

        // Called after the callback; the base AsyncTask implementation does nothing.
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
        // The list starts empty on the main thread; the worker clears it again before adding rows.
        teams.clear();
        if (callback != null) {
            callback.onStart(isRefresh);
        }
        super.onPreExecute();
    }

    /**
     * onStart tells the UI whether a refresh or a first load has begun. onResult carries the final
     * code and message.
     */
    public interface AllTeamCallback {
        public void onStart(boolean isRefresh);

        public void onResult(int result, String msg);
    }
}
