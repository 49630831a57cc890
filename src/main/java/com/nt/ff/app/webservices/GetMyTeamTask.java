/*
 * Fetches the current user's team for one tournament and league and hands the players to
 * MyTeamFragment. onPreExecute empties the player list and calls onLoading. The background step
 * posts the form fields on a worker thread and turns each array entry into a MyTeamData.
 * onPostExecute stores the list in MyTeamFragment.teamList on code 0, then reports the code and
 * message to the callback. The worker thread writes errorCode, message and teamPlayers, and the UI
 * thread reads them only after join has returned.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.fragment.MyTeamFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.MyTeamData;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyTeamTask extends AsyncTask<Void, Void, Void> {
    /**
     * Form fields for the team request, filled once in the constructor: user id from preferences,
     * then league id, then tournament id.
     */
    List<RequestParam> params = new ArrayList<>();
    List<RequestParam> secondaryParams = new ArrayList<>();


    Context context;
    private Callback callback;
    private String response;
    // 0 = success, 1 = no data, 901 = missing code, 902 = connection failure, 903 = other failure
    private int errorCode = 0;
    private String message = "";
    private boolean isRefresh;

    /**
     * Parsed players. Emptied in onPreExecute and again before parsing, so any non-zero code
     * leaves it empty.
     */
    private ArrayList<MyTeamData> teamPlayers = new ArrayList<>();

    /**
     * isRefresh only reaches onLoading. leagueId and tournamentId are sent as given.
     */
    public GetMyTeamTask(boolean isRefresh, Context context, String tournamentId, String leagueId) {
        this.context = context;
        this.isRefresh = isRefresh;
        Log.d("User_Id",Application.preferences.getUserID());
        Log.d("League_Id",Application.preferences.getUserID());
        Log.d("TOUR_Id",Application.preferences.getUserID());
        params.add(new RequestParam(WebServiceClient.ApiContract.MyTeamParams.userIdKey, Application.preferences.getUserID()));
        params.add(new RequestParam(WebServiceClient.ApiContract.MyTeamParams.leagueIdKey, leagueId));
        params.add(new RequestParam(WebServiceClient.ApiContract.MyTeamParams.tournamentIdKey, tournamentId));
        secondaryParams.add(new RequestParam(WebServiceClient.ApiContract.AllTeamParams.leagueIdKey, leagueId));


    }

    /**
     * Returns this so it can be chained before execute. It must be set before execute, because
     * onPreExecute already reads it.
     */
    public GetMyTeamTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Starts a worker thread and waits on join, so errorCode, message and the list are settled
     * when this returns. The return value is always null.
     */
    protected Void fetchInBackground(Void... params) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String actionUrl = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.MyTeamParams.getMyTeamMethod);
                        response = WebServiceClient.postFormWithParams(actionUrl, GetMyTeamTask.this.params);

                        if (AppUtils.isNotBlank(response)) {
                            JSONObject jsonObjData = new JSONObject(response);
                            // A body without an errorcode key counts as 901, and only 0 leads on
                            // to parsing.
                            errorCode = jsonObjData.optInt("errorcode", 901);
                            message = jsonObjData.optString("message");
                            if (errorCode == 0) {
                                teamPlayers.clear();
                                // If the key is absent this is null, and length() throws, which
                                // ends in the 903 catch below.
                                JSONArray jsonArray = jsonObjData.optJSONArray(WebServiceClient.ApiContract.MyTeamParams.myTeamKey);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);

                                    MyTeamData data = new MyTeamData();

                                    data.setPlayerID(jsonObj.optString(WebServiceClient.ApiContract.MyTeamParams.playerIdKey));
                                    data.setPlayerName(jsonObj.optString(WebServiceClient.ApiContract.MyTeamParams.playerNameKey));
                                    data.setPlayerCategory(jsonObj.optString(WebServiceClient.ApiContract.MyTeamParams.playerCategoryKey));
                                    data.setPlayerTeamID(jsonObj.optString(WebServiceClient.ApiContract.MyTeamParams.teamIdKey));
                                    data.setPlayerTeamName(jsonObj.optString(WebServiceClient.ApiContract.MyTeamParams.teamNameKey));
                                    data.setPlayerFFPoint(jsonObj.optString(WebServiceClient.ApiContract.MyTeamParams.ffScorePointKey));
                                    data.setPlayerPhoto(jsonObj.optString(WebServiceClient.ApiContract.MyTeamParams.playerPhotoKey));
                                    // The stat counts use optInt, so a missing or non-numeric
                                    // value becomes 0.
                                    data.setPlayerRuns(jsonObj.optInt(WebServiceClient.ApiContract.MyTeamParams.totalScoreRunsKey));
                                    data.setPlayerWickets(jsonObj.optInt(WebServiceClient.ApiContract.MyTeamParams.totalScoreWicketKey));
                                    data.setPlayerCatches(jsonObj.optInt(WebServiceClient.ApiContract.MyTeamParams.totalScoreCatchKey));
                                    data.setPlayerRunOuts(jsonObj.optInt(WebServiceClient.ApiContract.MyTeamParams.totalScoreRunOutKey));

                                    teamPlayers.add(data);
                                }
                            }
                        } else {
                            // A blank body becomes code 1, and the app's own no-data string
                            // replaces the server message.
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException connectException) {
                        // ConnectException is caught before the general Exception, so connection
                        // failures keep code 902 rather than 903.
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

    /**
     * The list is published only on code 0, and the fragment field receives this task's list
     * object itself. The callback hears the code and message whatever the code is.
     */
    protected void onPostResult(Void result) {
        if (errorCode == 0) {
            MyTeamFragment.teamList = teamPlayers;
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
        // Clears the list before the request, then tells the callback that loading has started and
        // passes isRefresh through.
        teamPlayers.clear();
        if (callback != null) {
            callback.onLoading(isRefresh);
        }
        super.onPreExecute();
    }

    /**
     * Both methods are called on the UI thread: onLoading before the request and onResult after
     * it.
     */
    public interface Callback {
        public void onLoading(boolean isRefresh);

        public void onResult(int errorCode, String message);
    }
}
