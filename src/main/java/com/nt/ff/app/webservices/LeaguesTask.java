/*
 * Fetches the user's leagues for one league id from the web service, parses each entry into a
 * MyLeagueDataItem, and reports the outcome to a LeagueCallback on the UI thread. The constructor
 * fixes the request parameters and the caller's list to fill, and setListener has to run before
 * execute() for onStart to fire. doInBackground calls fetchLeagues, which does the request on a
 * second thread and waits for it. That leaves statusCode, statusMessage and the filled list in
 * fields that showResult reads from onPostExecute. Codes are 0 for success, 1 for a blank body,
 * 901 when errorcode is absent, 902 for a connection failure, 903 for any other exception, or any
 * nonzero code the server sends.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.LeagueDetailFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask to fetch/load the leagues list from url.
 */
public class LeaguesTask extends AsyncTask<Void, Void, Void> {

    /**
     * Starts at 0 and is overwritten by the worker's run before showResult reads it, either from
     * the server's errorcode or with the fixed codes 1, 902 or 903.
     */
    private int statusCode = 0;

    /**
     * Caller-owned list that is filled in place. It is cleared and refilled only on success, so on
     * any other outcome it keeps its previous items. The caller sees the new items through its own
     * reference.
     */
    private ArrayList<MyLeagueDataItem> leagues;
    private Context context;

    /**
     * Optional. Every callback call checks it for null, so a task without a listener still runs
     * the request and still shows the error dialogs.
     */
    private LeagueCallback listener;
    /**
     * Form fields posted with the request, built once in the constructor from the user id and the
     * league id.
     */
    List<RequestParam> requestParams = new ArrayList<>();
    /**
     * Holds the server's message field once a response is parsed, or the no-data text when the
     * body is blank. It is left as it stood when an exception ends the worker.
     */
    private String statusMessage = "";

    /**
     * userId and leagueId are posted under the MyLeagueParams key names. The context supplies
     * string resources and is the host for the MessageDialog shown in showResult.
     */
    public LeaguesTask(String userId, String leagueId, Context context,
                       ArrayList<MyLeagueDataItem> leagues) {
        requestParams.add(new RequestParam(WebServiceClient.ApiContract.MyLeagueParams.userIdKey, userId));
        requestParams.add(new RequestParam(WebServiceClient.ApiContract.MyLeagueParams.leagueIdKey, leagueId));
        this.context = context;
        this.leagues = leagues;
    }

    /**
     * Returns this so the call can be chained between the constructor and execute(). onPreExecute
     * runs inside execute(), so a listener set after execute() misses onStart.
     */
    public LeaguesTask setListener(LeagueCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs the whole request and parse on a new Thread and blocks on join until it ends.
     * doInBackground therefore returns only after every field the worker writes is final, and the
     * join makes those writes visible to the thread that reads them next. Always returns null.
     */
    protected Void fetchLeagues(Void... params) {
        try {
            Thread t = new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                String url = WebServiceClient.buildRequestUrl(
                                        WebServiceClient.ApiContract.MyLeagueParams.myLeagueMethod);
                                // Posts the two form parameters. A ConnectException thrown here
                                // maps to 902, and any other exception maps to 903.
                                String result = WebServiceClient.postFormWithParams(url, requestParams);

                                // A blank body counts as no data (code 1), not as an error code.
                                if (AppUtils.isNotBlank(result)) {
                                    JSONObject jsonObj = new JSONObject(result);

                                    // A missing errorcode falls back to 901, which gets no dialog
                                    // in showResult but is still passed to onResult. Any nonzero
                                    // server code keeps the server's message and skips parsing, so
                                    // the caller's list keeps its old items.
                                    statusCode = jsonObj.optInt("errorcode", 901);
                                    statusMessage = jsonObj.optString("message");
                                    if (statusCode == 0) {
                                        // Cleared only after the server reports success, so a
                                        // failed refresh does not empty the caller's list. If the
                                        // data array is missing after this point, getJSONArray
                                        // throws and the task ends with 903 and an empty list.
                                        leagues.clear();
                                        JSONArray leaguesArray = jsonObj.getJSONArray(
                                                WebServiceClient.ApiContract.MyLeagueParams.dataKey);
                                        for (int i = 0; i < leaguesArray.length(); i++) {
                                            // Each league is parsed in its own try. A missing
                                            // required key or a bad number skips only that league,
                                            // and it is added to neither list at the
                                            // end.
                                            try {
                                                JSONObject lObj = leaguesArray.getJSONObject(i);
                                                MyLeagueDataItem myLeagueObj = new MyLeagueDataItem();
                                                myLeagueObj.setLeagueID(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueIdItemKey));
                                                myLeagueObj.setLeagueName(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueNameKey));
                                                myLeagueObj.setTournamentID(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueTourIdKey));
                                                myLeagueObj.setTournamentName(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.tourNameKey));
                                                myLeagueObj.setTour_type(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.tourTypeKey));
                                                myLeagueObj.setTournamentStartDate(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.tourStartDateKey));
                                                myLeagueObj.setTournamentEndDate(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.tourEndDateKey));
                                                myLeagueObj.setDraftDateTime(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueDateTimeKey));
                                                myLeagueObj.setLeagueCreatedDateTime(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueCreatedDateKey));
                                                // The team count arrives as a string: "8" becomes 8,
                                                // while a non-numeric value makes parseInt throw.
                                                myLeagueObj.setTotalNoOfTeam(Integer.parseInt(
                                                        lObj.getString(WebServiceClient.ApiContract.MyLeagueParams.leagueNoOfTeamKey)));
                                                myLeagueObj.setLeagueType(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueTypeKey));
                                                myLeagueObj.setMyRole(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueUserTypeKey));
                                                myLeagueObj.setIsLeagueDraftComplete(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueCompleteKey));
                                                myLeagueObj.setLeagueDraftCompleteDateTime(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueCompleteTimeKey));
                                                myLeagueObj.setTotalMyTeam(Integer.parseInt(
                                                        lObj.getString(WebServiceClient.ApiContract.MyLeagueParams.totalMemberKey)));


                                                // isNull is true both for an absent key and for JSON
                                                // null, so a league with no winner stores an empty
                                                // string instead of being dropped.
                                                if (!lObj.isNull(WebServiceClient.ApiContract.MyLeagueParams.winner1Key)) {
                                                    myLeagueObj.setLeagueWinnerFirst(lObj.getString(
                                                            WebServiceClient.ApiContract.MyLeagueParams.winner1Key));
                                                } else {
                                                    myLeagueObj.setLeagueWinnerFirst("");
                                                }

                                                if (!lObj.isNull(WebServiceClient.ApiContract.MyLeagueParams.winner2Key)) {
                                                    myLeagueObj.setLeagueWinnerSecond(lObj.getString(
                                                            WebServiceClient.ApiContract.MyLeagueParams.winner2Key));
                                                } else {
                                                    myLeagueObj.setLeagueWinnerSecond("");
                                                }

                                                myLeagueObj.setIs8PlayerBoughted(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.displayLeagueKey));
                                                myLeagueObj.setMatchId(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.matchIdKey));
                                                myLeagueObj.setMatchStartDate(lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.matchStartDateKey));
                                                // Read from the top-level response, not from the
                                                // league object, so every league carries the same
                                                // server time. If that key is missing, getString
                                                // throws for each league, and the list ends up empty
                                                // while the code stays 0.
                                                myLeagueObj.setServerCurrentDateTime(jsonObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.currentTimeKey));


                                                // The role check ignores case: "admin" or "ADMIN"
                                                // gives "own", and any other value gives "member".
                                                if ((lObj.getString(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueUserTypeKey))
                                                        .equalsIgnoreCase("Admin")) {
                                                    myLeagueObj.setLeagueJoinType("own");
                                                } else {
                                                    myLeagueObj.setLeagueJoinType("member");
                                                }

                                                // optJSONArray yields null when the key is absent or
                                                // is not an array. In that case neither the
                                                // availability flag nor the score list is set, and
                                                // the item keeps its defaults.
                                                JSONArray ffScore = lObj.optJSONArray(
                                                        WebServiceClient.ApiContract.MyLeagueParams.leagueFfScoreKey);
                                                if (ffScore != null) {
                                                    if (ffScore.length() == 0) {
                                                        myLeagueObj.setIsUserFFScoreAvailable(false);
                                                    } else {
                                                        myLeagueObj.setIsUserFFScoreAvailable(true);
                                                        // The size is the array length, taken before the
                                                        // entries are parsed. It can exceed the stored list:
                                                        // three entries with one non-object give a size of 3
                                                        // and two items.
                                                        myLeagueObj.setUserFFScoreSize(ffScore.length());

                                                        ArrayList<LeagueUserFFScoreDataItem> leagueUserFFScoreDataItems =
                                                                new ArrayList<LeagueUserFFScoreDataItem>(ffScore.length());

                                                        for (int j = 0; j < ffScore.length(); j++) {

                                                            // Per-entry try. optJSONObject returns null for a
                                                            // non-object entry, the next call then throws, and
                                                            // only that entry is skipped. Missing fields inside
                                                            // an object read as empty strings through optString.
                                                            try {

                                                                JSONObject ffSObject = ffScore.optJSONObject(j);
                                                                LeagueUserFFScoreDataItem leagueUserFFScoreDataItem =
                                                                        new LeagueUserFFScoreDataItem();

                                                                leagueUserFFScoreDataItem.setFFScoreFFScoreID(
                                                                        ffSObject.optString(WebServiceClient.ApiContract.MyLeagueParams.ffScoreUserIdKey));
                                                                leagueUserFFScoreDataItem.setFFScoreUserID(
                                                                        ffSObject.optString(WebServiceClient.ApiContract.MyLeagueParams.userIdItemKey));
                                                                leagueUserFFScoreDataItem.setFFScoreUserFirstName(
                                                                        ffSObject.optString(WebServiceClient.ApiContract.MyLeagueParams.userFirstNameKey));
                                                                leagueUserFFScoreDataItem.setFFScoreUserLastName(
                                                                        ffSObject.optString(WebServiceClient.ApiContract.MyLeagueParams.userLastNameKey));
                                                                leagueUserFFScoreDataItem.setFFScoreUserFFScore(
                                                                        ffSObject.optString(WebServiceClient.ApiContract.MyLeagueParams.ffScorePointKey));


                                                                leagueUserFFScoreDataItems.add(leagueUserFFScoreDataItem);
                                                            } catch (Exception ee) {
                                                                ee.printStackTrace();
                                                            }
                                                        }

                                                        myLeagueObj.setFfscore(leagueUserFFScoreDataItems);
                                                    }
                                                }

                                                // The same object goes into two places: the shared
                                                // AppUtils store and the caller's list.
                                                AppUtils.addLeagueItem(myLeagueObj);
                                                leagues.add(myLeagueObj);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    // A blank body becomes code 1 with the localized no-data text,
                                    // which showResult shows in a dialog.
                                    statusCode = 1;
                                    statusMessage = context.getResources().getString(
                                            R.string.response_no_data_found);
                                }
                            } catch (ConnectException ce) {
                                // Connection failures map to 902, which shows the time-out dialog.
                                // Every other exception, including a malformed top-level JSON
                                // body, maps to 903.
                                statusCode = 902;
                                ce.printStackTrace();
                            } catch (Exception e) {
                                statusCode = 903;
                                e.printStackTrace();
                            }
                        }
                    });
            t.start();
            // join makes the request synchronous within doInBackground. An interrupt here is only
            // logged, and the task goes on to onPostExecute with whatever the fields hold.
            t.join();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread through onPostExecute. A success with at least one league first
     * reports the first league's tournament id and then calls onResult. For example, leagues A
     * (tournament "7") and B (tournament "9") give onTournamentSelected("7") and then onResult(0,
     * message). Codes 1, 902 and 903 each show one dialog, and any other nonzero code shows none.
     */
    protected void showResult(Void result) {
        if (statusCode == 0) {
            if (listener != null
                    && leagues != null
                    && leagues.size() > 0) {
                listener.onTournamentSelected(leagues.get(0).getTournamentID());
            }
        } else if (statusCode == 1) {
            new MessageDialog(context, statusMessage);
        } else if (statusCode == 903) {
            new MessageDialog(context, context.getResources().getString(R.string.msg_try_again));
        } else if(statusCode==902){
            new MessageDialog(context,R.string.msg_time_out);
        }
        // onResult is called for every failure code, and for success only while the list is
        // non-empty.
        if (listener != null
                && leagues != null
                && (leagues.size() > 0 || statusCode != 0)) {
            listener.onResult(statusCode, statusMessage);
        }
        // Calls AsyncTask's own onPostExecute, not this class's override, so showResult is not
        // entered again.
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchLeagues(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
        super.onPreExecute();
    }

    /**
     * Callbacks for one task run, all delivered on the UI thread. onStart fires once before the
     * request, and onTournamentSelected fires only for a non-empty success. onResult fires for
     * every failure and for a non-empty success, so a successful empty result calls neither of the
     * last two.
     */
    public interface LeagueCallback {

        void onStart();

        void onResult(int statusCode, String statusMessage);

        void onTournamentSelected(String tournamentId);
    }
}
