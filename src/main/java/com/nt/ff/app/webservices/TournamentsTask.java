/*
 * Loads a tournament list and a tournament-match list from the web service and shows them in an
 * expandable list, switching caller-supplied views between loading, content and message states.
 * onPreExecute sets the loading state, using either the pull-to-refresh spinner or the progress
 * bar depending on showRefresh. fetchTournaments runs the request on a second thread, joins it,
 * and leaves errorCode, message and both lists in fields. showResult then points
 * TournamentFragment's static fields at those lists, sorts them in place, and builds a new
 * TournamentExpandableListAdapter for codes 0, 1, 902 and 903. Codes are 0 for success, 1 for a
 * blank body, 901 when errorcode is absent, 902 for a connection failure and 903 for other
 * exceptions.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.adapter.TournamentExpandableListAdapter;
import com.nt.ff.app.fragment.TournamentFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.TournamentData;
import com.nt.ff.app.setter_getter.TournamentMatchesData;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask to fetch/load the tournaments lists from url.
 */
public class TournamentsTask extends AsyncTask<Void, Void, Void> {

    /**
     * True for a pull-to-refresh reload. In that case onPreExecute shows the SwipeRefreshLayout
     * spinner instead of the progress bar and keeps the list visible.
     */
    private boolean showRefresh;
    /**
     * Written on the inner thread and read in showResult. Any value other than 0, 1, 902 and 903,
     * such as 901 or a server code, leaves the adapter alone and shows no message.
     */
    private int errorCode = 0;
    /**
     * Holds the server message or the no-data text, and is shown in messageView for codes 1 and
     * 903. A 903 raised before the response was parsed therefore shows an empty text.
     */
    private String message = "";
    private Context context;
    private android.support.v7.app.AppCompatActivity owner;
    private ViewPager viewPager;
    private RelativeLayout emptyLayout;
    private TextView messageView;
    private EditText searchBox;
    private ExpandableListView expandableList;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    /**
     * Owned by this task until showResult assigns these same objects to TournamentFragment's
     * static fields. From then on the fragment and the adapter read these instances.
     */
    private ArrayList<TournamentData> tournaments = new ArrayList<>();
    private ArrayList<TournamentMatchesData> tournamentMatches = new ArrayList<>();

    /**
     * Only stores references. Every view except viewPager has its visibility or state set later,
     * so those views must not be null.
     */
    public TournamentsTask(boolean showRefresh, Context context, android.support.v7.app.AppCompatActivity owner, ViewPager viewPager,
            RelativeLayout emptyLayout, TextView messageView,
            ExpandableListView expandableList, ListView listView,
            SwipeRefreshLayout refreshLayout, ProgressBar progressBar, EditText searchBox) {
        this.showRefresh = showRefresh;
        this.context = context;
        this.owner = owner;
        this.viewPager = viewPager;
        this.emptyLayout = emptyLayout;
        this.messageView = messageView;
        this.expandableList = expandableList;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.progressBar = progressBar;
        this.searchBox = searchBox;
    }


    /**
     * The request runs on a new Thread while this method waits on join, so when it returns the
     * fields hold the final result. Unlike LeaguesTask, there is no per-item try: one bad
     * tournament or match ends the whole parse with 903, and the items added before it are kept.
     */
    protected Void fetchTournaments(Void... params) {
        try {

            Thread t = new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                long startTime = System.currentTimeMillis();
                                String url = WebServiceClient.buildRequestUrl(
                                        WebServiceClient.ApiContract.TournamentDetailParams.getTournamentDetailMethod);
                                // Posts with no parameters, and the full response body is logged
                                // before any check.
                                String result = WebServiceClient.postForResponse(url);

                                Log.e("response---",""+result);

                                if (AppUtils.isNotBlank(result)) {
                                    JSONObject jsonObj = new JSONObject(result);
                                    // A missing errorcode becomes 901. A nonzero server code skips
                                    // parsing, so both lists stay empty for this task.
                                    errorCode = jsonObj.optInt("errorcode", 901);
                                    message = jsonObj.optString("message");
                                    if (errorCode == 0) {

                                        tournaments.clear();
                                        tournamentMatches.clear();

                                        // dataKey must hold an array. If it is missing, the outer
                                        // catch sets 903 while message already holds the server's
                                        // text.
                                        JSONArray tournamentsArray = jsonObj.getJSONArray(
                                                WebServiceClient.ApiContract.TournamentDetailParams.dataKey);

                                        for (int i = 0; i < tournamentsArray.length(); i++) {
                                            JSONObject tObj = tournamentsArray.getJSONObject(i);
                                            TournamentData tournamentObj = new TournamentData();
                                            tournamentObj.setTournamentID(
                                                    tObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourIdKey));
                                            // Type is read with the TournamentParams key, while
                                            // the other fields use TournamentDetailParams keys.
                                            // optString gives an empty string when the key is
                                            // absent.
                                            tournamentObj.setTour_type(
                                                    tObj.optString(WebServiceClient.ApiContract.TournamentParams.tourTypeKey));
                                            tournamentObj.setTournamentName(
                                                    tObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourNameKey));
                                            tournamentObj.setTournamentStartDate(
                                                    tObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourStartDateKey));
                                            tournamentObj.setTournamentEndDate(
                                                    tObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourEndDateKey));
                                            tournamentObj.setTournamentNoOfMatches(
                                                    tObj.optString(WebServiceClient.ApiContract.TournamentDetailParams.totalMatchKey));
                                            // optString returns an empty string for a missing
                                            // total-team key, and parseInt("") throws. This field
                                            // is therefore required in practice, and its absence
                                            // ends the parse with 903.
                                            tournamentObj.setTournamentTotalTeam(
                                                    Integer.parseInt(tObj.optString(
                                                            WebServiceClient.ApiContract.TournamentDetailParams.tourTotalTeamKey)));
                                            // optInt gives 0 when the key is absent. This value
                                            // drives the sort order in showResult.
                                            tournamentObj.setIsPlayersAvail(
                                                    tObj.optInt(WebServiceClient.ApiContract.TournamentDetailParams.playerAvailableKey));
                                            tournamentObj.setServerDateTime(
                                                    jsonObj.optString(WebServiceClient.ApiContract.TournamentDetailParams.currentTimeKey));


                                            // Starts false, so a tournament whose dates fail to
                                            // parse is still listed. It becomes true, and the
                                            // tournament is left out, only when
                                            // AppUtils.isBeforeDayBefore(current, start) returns
                                            // false.
                                            boolean isAfterList = false;
                                            try {
                                                // Both timestamps must match yyyy-MM-dd HH:mm:ss
                                                // exactly. Locale.US keeps parsing independent of
                                                // the device locale, and a mismatch lands in the
                                                // catch below.
                                                DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                                Date current = df.parse(jsonObj.optString(WebServiceClient.ApiContract.TournamentDetailParams.currentTimeKey)) ;
                                                Date tstart = df.parse(tObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourStartDateKey)) ;
                                                isAfterList = !AppUtils.isBeforeDayBefore(current,tstart);
                                            } catch (Exception ignored) {
                                                ignored.printStackTrace();
                                            }

                                            if(!isAfterList){
                                                tournaments.add(tournamentObj);
                                            }


                                        }

                                        JSONArray matchArray = jsonObj.getJSONArray(
                                                WebServiceClient.ApiContract.TournamentDetailParams.matchesKey);

                                        // Matches use the same required keys as tournaments. Every
                                        // match that parses is added, with no date filter on the
                                        // list.
                                        for (int i = 0; i < matchArray.length(); i++) {
                                            JSONObject tmObj = matchArray.getJSONObject(i);
                                            TournamentMatchesData tournamentMatchesObj = new TournamentMatchesData();
                                            tournamentMatchesObj.setTournamentID(
                                                    tmObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourIdKey));
                                            tournamentMatchesObj.setTournamentName(
                                                    tmObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourNameKey));
                                            tournamentMatchesObj.setTournamentStartDate(
                                                    tmObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourStartDateKey));
                                            tournamentMatchesObj.setTournamentEndDate(
                                                    tmObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourEndDateKey));
                                            tournamentMatchesObj.setTournamentNoOfMatches(
                                                    tmObj.optString(WebServiceClient.ApiContract.TournamentDetailParams.totalMatchKey));
                                            tournamentMatchesObj.setTournamentTotalTeam(
                                                    Integer.parseInt(tmObj.optString(
                                                            WebServiceClient.ApiContract.TournamentDetailParams.tourTotalTeamKey)));
                                            tournamentMatchesObj.setIsPlayersAvail(
                                                    tmObj.optInt(WebServiceClient.ApiContract.TournamentDetailParams.playerAvailableKey));
                                            tournamentMatchesObj.setServerDateTime(
                                                    jsonObj.optString(WebServiceClient.ApiContract.TournamentDetailParams.currentTimeKey));

                                            try {
                                                DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                                Date current = df.parse(jsonObj.optString(WebServiceClient.ApiContract.TournamentDetailParams.currentTimeKey)) ;
                                                Date tstart = df.parse(tmObj.getString(WebServiceClient.ApiContract.TournamentDetailParams.tourStartDateKey)) ;
                                                AppUtils.isBeforeDayBefore(current,tstart);
                                            } catch (Exception ignored) {
                                                ignored.printStackTrace();
                                            }

                                            tournamentMatches.add(tournamentMatchesObj);
                                        }
                                    }
                                } else {
                                    // A blank body is code 1 with the localized no-data text,
                                    // which showResult puts into messageView.
                                    errorCode = 1;
                                    message = context.getResources().getString(R.string.response_no_data_found);
                                }
                                // Elapsed milliseconds for the request and parse, used only for
                                // logging. An exception skips this log.
                                long endTime = System.currentTimeMillis() - startTime;
                                Log.e("yyyyyyyyyyyyyyyyyy", endTime + "");
                            } catch (ConnectException ce) {
                                // ConnectException gives 902 and the time-out dialog. Any other
                                // exception, including the getString and parseInt failures above,
                                // gives 903.
                                errorCode = 902;
                                ce.printStackTrace();
                            } catch (Exception e) {
                                errorCode = 903;
                                e.printStackTrace();
                            }
                        }
                    });
            t.start();
            // Blocks the AsyncTask worker until parsing ends. An interrupt is only logged.
            t.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * UI-thread step. The first three calls reset the loading state for every code, and after that
     * only codes 0, 1, 903 and 902 touch the list. For any other code, such as 901, the expandable
     * list keeps the visibility onPreExecute gave it: INVISIBLE on a first load and VISIBLE on a
     * refresh.
     */
    protected void showResult(Void result) {
        progressBar.setVisibility(View.GONE);
        // Hidden here and made visible again only on success, so for 902 and for unhandled codes
        // it stays GONE.
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);

        if (errorCode == 0) {
            messageView.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);


            // The fragment's fields now point at these lists, so the in-place sorts below reorder
            // what the fragment holds as well.
            TournamentFragment.tournaments = tournaments;
            TournamentFragment.tournamentMatches = tournamentMatches;

            // Orders by the string form of isPlayersAvail, descending. Collections.sort is stable,
            // so equal values keep server order: 0, 1, 0, 1 becomes 1, 1, 0, 0, with both 1s in
            // their original order. Because this is a string comparison, a value of 10 would come
            // after 9.
            Collections.sort(tournaments, new Comparator<TournamentData>() {
                @Override
                public int compare(TournamentData lhs, TournamentData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });

            Collections.sort(tournamentMatches, new Comparator<TournamentMatchesData>() {
                @Override
                public int compare(TournamentMatchesData lhs, TournamentMatchesData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });

            // A fresh adapter replaces any earlier one and holds the same list instances the
            // fragment now references.
            expandableList.setAdapter(new TournamentExpandableListAdapter(
                    context, owner, tournaments, tournamentMatches, viewPager));

        } else if (errorCode == 1) {
            // Empties the fragment's previous list objects before the fields are pointed at this
            // task's lists, so any other reference to those old objects also sees them empty.
            TournamentFragment.tournaments.clear();
            TournamentFragment.tournaments = tournaments;
            TournamentFragment.tournamentMatches.clear();
            TournamentFragment.tournamentMatches = tournamentMatches;

            // Uses the same ordering as on success. After a blank body both lists are empty, so
            // the sorts and the new adapter only reset the list.
            Collections.sort(tournaments, new Comparator<TournamentData>() {
                @Override
                public int compare(TournamentData lhs, TournamentData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });

            Collections.sort(tournamentMatches, new Comparator<TournamentMatchesData>() {
                @Override
                public int compare(TournamentMatchesData lhs, TournamentMatchesData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });
            expandableList.setAdapter(new TournamentExpandableListAdapter(
                    context, owner, tournaments, tournamentMatches, viewPager));
            // Message state: the no-data text is shown, the expandable list stays visible but
            // empty, and the search box and plain list are hidden.
            emptyLayout.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            expandableList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            searchBox.setVisibility(View.INVISIBLE);

        } else if (errorCode == 903) {

            // For 903 the lists may hold the items parsed before the exception, and those are
            // still shown under the message. If the failure came before the response was parsed,
            // the message is empty.
            TournamentFragment.tournaments.clear();
            TournamentFragment.tournaments = tournaments;
            TournamentFragment.tournamentMatches.clear();
            TournamentFragment.tournamentMatches = tournamentMatches;

            Collections.sort(tournaments, new Comparator<TournamentData>() {
                @Override
                public int compare(TournamentData lhs, TournamentData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });

            Collections.sort(tournamentMatches, new Comparator<TournamentMatchesData>() {
                @Override
                public int compare(TournamentMatchesData lhs, TournamentMatchesData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });
            expandableList.setAdapter(new TournamentExpandableListAdapter(
                    context, owner, tournaments, tournamentMatches, viewPager));
            emptyLayout.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            expandableList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            searchBox.setVisibility(View.INVISIBLE);
        } else if (errorCode == 902) {

            // A time-out handles the lists the same way but leaves messageView and the search box
            // as they were, showing a dialog instead.
            TournamentFragment.tournaments.clear();
            TournamentFragment.tournaments = tournaments;
            TournamentFragment.tournamentMatches.clear();
            TournamentFragment.tournamentMatches = tournamentMatches;

            Collections.sort(tournaments, new Comparator<TournamentData>() {
                @Override
                public int compare(TournamentData lhs, TournamentData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });

            Collections.sort(tournamentMatches, new Comparator<TournamentMatchesData>() {
                @Override
                public int compare(TournamentMatchesData lhs, TournamentMatchesData rhs) {
                    return String.valueOf(rhs.getIsPlayersAvail()).compareToIgnoreCase(
                            String.valueOf(lhs.getIsPlayersAvail()));
                }
            });
            expandableList.setAdapter(new TournamentExpandableListAdapter(
                    context, owner, tournaments, tournamentMatches, viewPager));
            new MessageDialog(context,R.string.msg_time_out);
        }

        // Calls AsyncTask's base onPostExecute, not this class's override, so showResult runs
        // once.
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchTournaments(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        tournaments.clear();

        // On a refresh the current content stays on screen under the spinner, and emptyLayout
        // stays visible unless the fragment has nothing in either list. On a first load,
        // everything except the progress bar is hidden.
        if (showRefresh) {
            refreshLayout.setRefreshing(true);
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.INVISIBLE);
            expandableList.setVisibility(View.VISIBLE);
            if (TournamentFragment.tournaments.size() == 0 && TournamentFragment.tournamentMatches.size() == 0) {
                emptyLayout.setVisibility(View.INVISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.GONE);
            expandableList.setVisibility(View.INVISIBLE);
        }
        super.onPreExecute();
    }
}
