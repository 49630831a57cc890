/*
 * Loads the tournament list and the joinable open leagues in one background pass, then fills the
 * given spinner, list and empty view with the results. The constructor builds the league request
 * from the user, tournament, league id and league code, and keeps the views it will update.
 * onPreExecute shows either the refresh indicator or the full progress bar. doInBackground runs
 * both requests one after the other on a joined worker thread, and onPostExecute shows the
 * outcome. Results go into OpenLeagueFragment's static tournaments and leagues lists. Each request
 * keeps its own error code, so a tournament failure does not stop the league request.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.adapter.OpenLeagueAdapter;
import com.nt.ff.app.adapter.TournamentSpinnerAdapter;
import com.nt.ff.app.fragment.OpenLeagueFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.GetLeagueParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.TournamentDetailParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.TournamentParams;
import com.nt.ff.app.setter_getter.OpenLeagueDataItem;
import com.nt.ff.app.setter_getter.TournamentData;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenLeagueLoadTask extends AsyncTask<Void, Void, Void> {
    private static final String LOG_TAG = OpenLeagueLoadTask.class.getSimpleName();
    private ProgressBar progressBar;
    List<RequestParam> requestParams = new ArrayList<>();
    private Context context;
    /**
     * Each code is 0 on success, 901 when the reply has no errorcode field, 902 on a connection
     * failure and 903 on any other exception. openLeagueErrorCode also uses 1 for a blank reply.
     */
    private int openLeagueErrorCode = 0, tournamentErrorCode = 0;
    /**
     * True for a pull-to-refresh reload, which keeps the list visible and uses the refresh layout
     * instead of the progress bar.
     */
    private boolean refreshing;
    private String openLeagueMessage = "", sourceTag;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<TournamentData> tournaments = new ArrayList<>();
    /**
     * Holds only the leagues that passed the filters in doInBackground. onPostExecute gives this
     * same list to the adapter and to OpenLeagueFragment.leagues.
     */
    private ArrayList<OpenLeagueDataItem> openLeagues = new ArrayList<>();
    private android.support.v7.app.AppCompatActivity host;
    private Spinner tournamentSpinner;
    private ListView leagueList;
    private TextView emptyView;

    /**
     * The four strings become the league request parameters. The views are touched only from
     * onPreExecute and onPostExecute, which run on the UI thread.
     */
    public OpenLeagueLoadTask(final String leagueUserId, final String leagueTourId, final String leagueId,
                              final String leagueCode, boolean isRefresh, Context context, android.support.v7.app.AppCompatActivity host,
                              Spinner tournamentSpinner, ListView leagueList, ProgressBar progressBar,
                              SwipeRefreshLayout refreshLayout, TextView emptyView
    ) {
        requestParams.add(new RequestParam(GetLeagueParams.userIdKey, leagueUserId));
        requestParams.add(new RequestParam(GetLeagueParams.tourIdKey, leagueTourId));
        requestParams.add(new RequestParam(GetLeagueParams.leagueIdKey, leagueId));
        requestParams.add(new RequestParam(GetLeagueParams.leagueCodeKey, leagueCode));
        refreshing = isRefresh;
        // sourceTag only labels the log lines with the tournament id of this request.
        sourceTag = leagueTourId;
        this.context = context;
        this.host = host;
        this.tournamentSpinner = tournamentSpinner;
        this.leagueList = leagueList;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.e("Dana - ", "OnPost" + System.currentTimeMillis());
        progressBar.setVisibility(View.GONE);
        // Both loading indicators are stopped first, whatever the outcome.
        refreshLayout.setRefreshing(false);
        if (tournamentErrorCode == 0) {
            // The fragment gets the same list object, so the placeholder inserted next at index 0
            // also appears in OpenLeagueFragment.tournaments.
            OpenLeagueFragment.tournaments = tournaments;
            // With two available tournaments the spinner shows three rows, and selection 0 picks
            // the placeholder. A blank tournament reply leaves the code at 0, so the spinner then
            // holds only the placeholder.
            tournaments.add(0, new TournamentData("Select Tournament"));
            tournamentSpinner.setAdapter(new TournamentSpinnerAdapter(context, tournaments));
            tournamentSpinner.setSelection(0);
        }
        // On an empty result the empty view is shown with the no-data text. A league code of 901
        // matches no branch, so the views stay as
        // onPreExecute left them.
        if (openLeagueErrorCode == 0) {
            tournamentSpinner.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            leagueList.setVisibility(View.VISIBLE);
            OpenLeagueFragment.leagues = openLeagues;
            // An empty list still gets an adapter so that old rows are replaced. The spinner is
            // hidden and the empty view shows the no-data text.
            if (openLeagues.size() <= 0) {
                tournamentSpinner.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.response_no_data_found);
                leagueList.setVisibility(View.VISIBLE);
                OpenLeagueFragment.leagues = openLeagues;
                leagueList.setAdapter(new OpenLeagueAdapter(context, host,
                        openLeagues
                ));
            } else {
                tournamentSpinner.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                leagueList.setVisibility(View.VISIBLE);
                OpenLeagueFragment.leagues = openLeagues;
                leagueList.setAdapter(new OpenLeagueAdapter(context, host,
                        openLeagues
                ));
            }
        } else if (openLeagueErrorCode == 1) {
            // The old list object is cleared before it is replaced, so any other holder of it sees
            // it empty too. Here the empty view shows the no-data text set for a blank reply.
            OpenLeagueFragment.leagues.clear();
            OpenLeagueFragment.leagues = openLeagues;
            leagueList.setAdapter(new OpenLeagueAdapter(context, host,
                    openLeagues
            ));
            tournamentSpinner.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(openLeagueMessage);
            leagueList.setVisibility(View.VISIBLE);
        } else if (openLeagueErrorCode == 903) {
            // The empty view shows openLeagueMessage. That is the server message if the reply was
            // parsed before the exception, and empty otherwise.
            tournamentSpinner.setVisibility(View.INVISIBLE);
            OpenLeagueFragment.leagues.clear();
            OpenLeagueFragment.leagues = openLeagues;
            leagueList.setAdapter(new OpenLeagueAdapter(context, host,
                    openLeagues
            ));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(openLeagueMessage);
            leagueList.setVisibility(View.VISIBLE);
        } else if (openLeagueErrorCode == 902) {
            // A connection failure empties the list and shows a timeout dialog, but leaves view
            // visibility as onPreExecute set it.
            OpenLeagueFragment.leagues.clear();
            OpenLeagueFragment.leagues = openLeagues;
            leagueList.setAdapter(new OpenLeagueAdapter(context, host,
                    openLeagues
            ));
            new MessageDialog(context,
                    R.string.msg_time_out);
        }
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Both requests run in sequence inside this thread, and the join below keeps
            // doInBackground from returning until they finish. As a result, onPostExecute sees
            // every field written here.
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This local long shadows the thread variable t1 and only times each request
                    // for the log lines.
                    long t1 = System.currentTimeMillis();
                    try {
                        String url = WebServiceClient.buildRequestUrl(TournamentParams.getTournamentMethod);
                        // The tournament request is sent without parameters; requestParams is used
                        // only for the league request.
                        String response = WebServiceClient.postForResponse(url);
                        Log.e("", "result tournamnet list==" + response + " " + sourceTag);
                        if (AppUtils.isNotBlank(response)) {
                            JSONObject parent = new JSONObject(response);
                            tournamentErrorCode = parent.optInt("errorcode", 901);
                            // The list is cleared after the code is read, so on a nonzero code the
                            // tournament list ends up empty.
                            tournaments.clear();
                            if (tournamentErrorCode == 0) {
                                // getJSONArray and getJSONObject throw when the data is missing or
                                // of the wrong type, and the catch below turns that into 903.
                                JSONArray dataArray = parent.getJSONArray(TournamentParams.dataKey);
                                final int length = dataArray.length();
                                for (int i = 0; i < length; i++) {

                                    JSONObject dataItem = dataArray.getJSONObject(i);

                                    TournamentData item = new TournamentData();
                                    item.setTournamentID(dataItem.optString(TournamentParams.tourIdKey));
                                    item.setTour_type(dataItem.optString(TournamentParams.tourTypeKey));
                                    item.setTournamentName(dataItem.optString(TournamentParams.tourNameKey));
                                    item.setTournamentStartDate(dataItem.optString(TournamentParams.tourStartDateKey));
                                    // The team count must parse as an integer. An empty or
                                    // non-numeric value throws NumberFormatException, which ends
                                    // the loop with code 903 and keeps only the tournaments added
                                    // before it.
                                    item.setTournamentTotalTeam(Integer.parseInt(dataItem.optString(TournamentParams.tourTotalTeamKey)));
                                    item.setIsPlayersAvail(dataItem.optInt(TournamentDetailParams.playerAvailableKey));
                                    item.setServerDateTime(
                                            parent.optString(TournamentDetailParams.currentTimeKey));

                                    // Only tournaments whose player-available value is non-zero
                                    // are kept. A missing value reads as 0, so the item is
                                    // dropped.
                                    boolean hasData = !(dataItem.optInt(TournamentDetailParams
                                            .playerAvailableKey) == 0);
                                    if (hasData)
                                        tournaments.add(item);
                                }
                            }
                        }
                    } catch (ConnectException e) {
                        tournamentErrorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        tournamentErrorCode = 903;
                        e.printStackTrace();
                    }
                    Log.e("yyyyyyyyyyyyy11111", (System.currentTimeMillis() - t1) + "");
                    // Reset so that the second log line measures only the league request.
                    t1 = System.currentTimeMillis();
                    try {
                        String url = WebServiceClient.buildRequestUrl(GetLeagueParams.getLeagueMethod);
                        String response = WebServiceClient.postFormWithParams(
                                url, requestParams);
                        Log.e("", "result openleague==" + response + " " + sourceTag);
                        if (AppUtils.isNotBlank(response)) {
                            JSONObject parent = new JSONObject(response);
                            openLeagueErrorCode = parent.optInt("errorcode", 901);
                            // The server message is read even on a nonzero code.
                            openLeagueMessage = parent.optString("message");
                            if (openLeagueErrorCode == 0) {
                                openLeagues.clear();
                                JSONArray dataArray = parent.getJSONArray(GetLeagueParams.dataKey);

                                final int length = dataArray.length();
                                for (int i = 0; i < length; i++) {

                                    JSONObject dataItem = dataArray.getJSONObject(i);

                                    OpenLeagueDataItem item = new OpenLeagueDataItem();
                                    item.setLeagueOwnerID(dataItem.optString(GetLeagueParams.leagueUserIdKey));
                                    item.setLeagueID(dataItem.optString(GetLeagueParams.leagueIdItemKey));
                                    item.setLeagueName(dataItem.optString(GetLeagueParams.leagueNameKey));
                                    item.setLeagueType(dataItem.optString(GetLeagueParams.leagueTypeKey));
                                    item.setLeagueCreatedDateTime(dataItem.optString(GetLeagueParams.leagueCreatedDateKey));
                                    item.setUserJoinLeagueStatus(dataItem.optString(GetLeagueParams.userMemberKey));
                                    item.setTournamentID(dataItem.optString(GetLeagueParams.leagueTourIdKey));
                                    item.setTournamentName(dataItem.optString(GetLeagueParams.tourNameKey));
                                    item.setTournamentStartDate(dataItem.optString(GetLeagueParams.tourStartDateKey));
                                    item.setTournamentEndDate(dataItem.optString(GetLeagueParams.tourEndDateKey));
                                    item.setDraftDateTime(dataItem.optString(GetLeagueParams.leagueDateTimeKey));
                                    item.setOwnerFirstName(dataItem.optString(GetLeagueParams.userFirstNameKey));
                                    item.setOwnerLastName(dataItem.optString(GetLeagueParams.userLastNameKey));
                                    item.setTotalNoOfTeam(dataItem.optString(GetLeagueParams.leagueNoOfTeamKey));
                                    item.setMyRole(dataItem.optString(GetLeagueParams.leagueUserTypeKey));
                                    item.setDraftCompleteStatus(dataItem.optString(GetLeagueParams.leagueCompleteKey));
                                    item.setDraftCompleteDateTime(dataItem.optString(GetLeagueParams.leagueCompleteTimeKey));
                                    item.setTotalJoinedOpenLeague(dataItem.optString(GetLeagueParams.totalMemberKey));
                                    item.setMatchId(dataItem.optString(GetLeagueParams.matchIdKey));
                                    item.setMatchStartDate(dataItem.optString(GetLeagueParams.matchStartDateKey));
                                    item.setCurrentServerDateTime(parent.optString(GetLeagueParams.currentTimeKey));

                                    // Skip leagues that are full, already joined, drafted, or whose draft has started
                                    boolean hasData = true;
                                    // Open places are the team count minus the member count. With
                                    // 8 teams and 8 members the result is 0 and the league is
                                    // skipped; with 8 and 5 it is 3 and the later checks decide.
                                    // Either value failing to parse throws out of the loop to the
                                    // 903 catch. A user-member value or a complete value of "1"
                                    // also drops the item.
                                    if ((Integer.parseInt(dataItem.optString(GetLeagueParams.leagueNoOfTeamKey)
                                    )-Integer.parseInt(dataItem.optString(GetLeagueParams.totalMemberKey)))<=0){
                                        hasData = false;
                                        Log.e(LOG_TAG,"Open position 1");
                                    } else if (dataItem.optString(GetLeagueParams.userMemberKey)
                                            .equals("1")) {
                                        hasData = false;
                                        Log.e(LOG_TAG, "currently joined 1");
                                    } else if (dataItem.optString(GetLeagueParams.leagueCompleteKey)
                                            .equals("1")) {
                                        hasData = false;
                                        Log.e(LOG_TAG, "draft completed 1");
                                    }
                                    // This check runs even for items already rejected; it can only
                                    // clear hasData, never set it. If either date does not match
                                    // yyyy-MM-dd HH:mm:ss, the parse throws and is caught here,
                                    // and the checks above alone decide the item.
                                    try {
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        Date serverDateTimeObj = dateFormat.parse(parent.optString(GetLeagueParams.currentTimeKey));
                                        Date draftDate = dateFormat.parse(dataItem.optString(GetLeagueParams.leagueDateTimeKey));
                                        // The item is dropped when AppUtils.hasReached returns
                                        // true for the server time and the league's draft time.
                                        if (AppUtils.hasReached(serverDateTimeObj,draftDate)) {
                                            hasData = false;
                                            Log.e(LOG_TAG, "draft started 1");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    if (hasData)
                                        openLeagues.add(item);
                                }
                            }
                        } else {
                            // A blank reply becomes code 1 with the no-data text, which
                            // onPostExecute shows in the empty view.
                            openLeagueErrorCode = 1;
                            openLeagueMessage = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException e) {
                        openLeagueErrorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        openLeagueErrorCode = 903;
                        e.printStackTrace();
                    }
                    Log.e("yyyyyyyyyyyyy222222", (System.currentTimeMillis() - t1) + "");
                }
            });
            t1.start();
            t1.join();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        Log.e("Dana - ", "OnPre" + System.currentTimeMillis());
        // Both lists are emptied on the UI thread before the worker starts, so results come only
        // from this run.
        tournaments.clear();
        openLeagues.clear();
        if (refreshing) {
            refreshLayout.setRefreshing(true);
            progressBar.setVisibility(View.GONE);
            leagueList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            // During a refresh the spinner stays visible only if the fragment already holds
            // leagues from an earlier load.
            if (OpenLeagueFragment.leagues.size() == 0)
                tournamentSpinner.setVisibility(View.INVISIBLE);
            else
                tournamentSpinner.setVisibility(View.VISIBLE);
        } else {
            // A first load hides the spinner and the list behind the progress bar until
            // onPostExecute decides what to show.
            progressBar.setVisibility(View.VISIBLE);
            tournamentSpinner.setVisibility(View.INVISIBLE);
            leagueList.setVisibility(View.INVISIBLE);
        }
        super.onPreExecute();
    }
}
