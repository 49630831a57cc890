/*
 * Fetches the user's leagues of one status (draft, upcoming, live or completed) and fills
 * MyLeagueFragment's static lists and the given views from the reply. The constructor builds the
 * user, league and type parameters and keeps the views. onPreExecute hides the message views and
 * shows either the swipe indicator or the progress bar. doInBackground posts the form on a joined
 * worker thread, parses each league and recounts the remaining-draft preference. onPostExecute
 * then picks a branch by errorCode: code 0 fills the status tab's list and calls onLoaded, while
 * 1, 902 and every other code attach a new adapter over leagueItems and call onFailed. Since both
 * UI callbacks touch views, execute() must be called on the UI thread.
 */
package com.nt.ff.app.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.adapter.MyLeagueAdapter;
import com.nt.ff.app.fragment.MyLeagueFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.MyLeagueParams;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyLeagueDataItem;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLeagueFetchTask extends AsyncTask<Void, String, Void> {

    /**
     * Status values compared case-insensitively with leagueStatus in onPostExecute to pick which
     * tab list to fill; the same string is also sent as the request's type.
     */
    public static String DRAFT = "draft";
    public static String LIVE = "live";
    public static String UPCOMING = "upcoming";
    public static String COMPLETED = "completed";

    List<RequestParam> requestParams = new ArrayList<>();
    /**
     * Holds 0 or the server's code, 901 when the reply has none, 1 for a blank reply, 902 for
     * ConnectException, and 903 for other failures; onPostExecute branches on it.
     */
    private int errorCode = 0;
    private String message = "";

    private String leagueStatus;
    private boolean isPullToRefresh;

    /**
     * Leagues parsed in this run, handed by reference to MyLeagueFragment.items and to the
     * adapters built in the failure branches.
     */
    private ArrayList<MyLeagueDataItem> leagueItems = new ArrayList<>();
    /**
     * Receives each parsed league alongside leagueItems and is never cleared; each task creates a
     * new one.
     */
    private MyLeagueData leagueData = new MyLeagueData();

    private TextView emptyMessageView;
    private TextView noDataView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private HorizontalScrollView horizontalScrollView;

    private SwipeRefreshLayout refreshLayout;
    private Spinner spinner;
    private Context context;
    private MyLeagueCallback callback;
    /**
     * Passed only to MyLeagueAdapter in the failure branches.
     */
    private android.support.v7.app.AppCompatActivity itemLayoutHelper;

    public interface MyLeagueCallback {
        public void onLoaded();
        public void onFailed();
    }

    /**
     * Returns this for chaining; the callback is read only in onPostExecute.
     */
    public MyLeagueFetchTask setCallback(MyLeagueCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Every view argument is used without null checks in onPreExecute and onPostExecute, in both
     * refresh modes, so each must be non-null.
     */
    public MyLeagueFetchTask(String userId, String leagueID, String leagueStatus, boolean isPullToRefresh, Context context, android.support.v7.app.AppCompatActivity itemLayoutHelper,
                             SwipeRefreshLayout refreshLayout, RecyclerView recyclerView,
                             HorizontalScrollView horizontalScrollView, Spinner spinner,
                             TextView emptyMessageView, TextView noDataView, ProgressBar progressBar) {

        Log.e("GetMyLeagueWSCall", "GetMyLeagueWSCall");

        requestParams.add(new RequestParam(WebServiceClient.ApiContract.MyLeagueParams.userIdKey, userId));
        requestParams.add(new RequestParam(WebServiceClient.ApiContract.MyLeagueParams.leagueIdKey, leagueID));
        // leagueStatus is both sent as the type filter and kept to choose the tab list in
        // onPostExecute.
        requestParams.add(new RequestParam(WebServiceClient.ApiContract.MyLeagueParams.typeKey, leagueStatus));
        this.isPullToRefresh = isPullToRefresh;
        this.context = context;
        this.itemLayoutHelper = itemLayoutHelper;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.horizontalScrollView = horizontalScrollView;
        this.spinner = spinner;
        this.emptyMessageView = emptyMessageView;
        this.noDataView = noDataView;
        this.progressBar = progressBar;
        this.leagueStatus = leagueStatus;
    }

    @Override
    protected void onPreExecute() {
        emptyMessageView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);

        // Pull-to-refresh shows the swipe indicator and hides the progress bar, while a plain load
        // shows the progress bar. Both modes keep the recycler INVISIBLE, so it still holds its
        // layout space, and keep the tab scroller and spinner visible.
        if (isPullToRefresh) {
            refreshLayout.setRefreshing(true);
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            emptyMessageView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);

        } else {
            emptyMessageView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
        }

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The request runs on a separate thread joined at once, so the AsyncTask's background
            // thread only blocks; the join makes the worker's writes to errorCode, message and the
            // lists visible to onPostExecute.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = WebServiceClient.buildRequestUrl(MyLeagueParams.myLeagueMethod);
                        String resultMyLeague = WebServiceClient.postFormWithParams(url, requestParams);


                        // Emptied before the blank check, so a blank reply or a server code other
                        // than 0 leaves this list with no rows.
                        leagueItems.clear();
                        if (AppUtils.isNotBlank(resultMyLeague)) {
                            Log.e("GetMyLeagueWSCall", "resultMyLeague:" + resultMyLeague);
                            JSONObject myLeagueObject = new JSONObject(resultMyLeague);
                            // A response without "errorcode" counts as 901, which onPostExecute
                            // shows as a failure, like 903.
                            errorCode = myLeagueObject.optInt("errorcode", 901);
                            message = myLeagueObject.optString("message");

                            if (errorCode == 0) {

                                int validNumberOfDraft = 0;

                                // The stored remaining-draft count is reset to 0 before the loop
                                // and rewritten after each counted league, so it ends equal to the
                                // final count, or 0 with no leagues. Example: for three leagues,
                                // two with the complete flag "0" and AppUtils.hasPassed false for
                                // one of those two, the stored value ends at 1.
                                Application.preferences.setMyLeagueRemainingDraft(validNumberOfDraft);

                                // getJSONArray throws when the data key is missing or not an
                                // array, turning a code-0 reply into 903 after the count was
                                // already reset.
                                JSONArray myLeagueArray = myLeagueObject.getJSONArray(MyLeagueParams.dataKey);
                                for (int i = 0; i < myLeagueArray.length(); i++) {
                                    // Each league is parsed in its own try, so a missing key
                                    // (getString throws) or a non-numeric count (parseInt throws)
                                    // drops only that league and the loop goes on.
                                    try {
                                        JSONObject mLObj = myLeagueArray.getJSONObject(i);
                                        MyLeagueDataItem myLeagueDataItem = new MyLeagueDataItem();
                                        myLeagueDataItem.setLeagueID(mLObj.getString(MyLeagueParams.leagueIdItemKey));
                                        myLeagueDataItem.setLeagueName(mLObj.getString(MyLeagueParams.leagueNameKey));
                                        myLeagueDataItem.setTournamentID(mLObj.getString(MyLeagueParams.leagueTourIdKey));
                                        myLeagueDataItem.setTournamentName(mLObj.getString(MyLeagueParams.tourNameKey));
                                        myLeagueDataItem.setTour_type(mLObj.getString(MyLeagueParams.tourTypeKey));
                                        myLeagueDataItem.setTournamentStartDate(mLObj.getString(MyLeagueParams.tourStartDateKey));
                                        myLeagueDataItem.setTournamentEndDate(mLObj.getString(MyLeagueParams.tourEndDateKey));
                                        myLeagueDataItem.setDraftDateTime(mLObj.getString(MyLeagueParams.leagueDateTimeKey));
                                        myLeagueDataItem.setLeagueCreatedDateTime(mLObj.getString(MyLeagueParams.leagueCreatedDateKey));
                                        myLeagueDataItem.setTotalNoOfTeam(Integer.parseInt(mLObj.getString(MyLeagueParams.leagueNoOfTeamKey)));
                                        myLeagueDataItem.setLeagueType(mLObj.getString(MyLeagueParams.leagueTypeKey));
                                        myLeagueDataItem.setMyRole(mLObj.getString(MyLeagueParams.leagueUserTypeKey));
                                        myLeagueDataItem.setIsLeagueDraftComplete(mLObj.getString(MyLeagueParams.leagueCompleteKey));
                                        myLeagueDataItem.setLeagueDraftCompleteDateTime(mLObj.getString(MyLeagueParams.leagueCompleteTimeKey));
                                        myLeagueDataItem.setTotalMyTeam(Integer.parseInt(mLObj.getString(MyLeagueParams.totalMemberKey)));
                                        myLeagueDataItem.setLeagueJoinType(mLObj.getString(MyLeagueParams.leagueJoinTypeKey));
                                        // isNull covers both an absent winner key and a JSON null;
                                        // either one stores an empty string.
                                        if (!mLObj.isNull(MyLeagueParams.winner1Key)) {
                                            myLeagueDataItem.setLeagueWinnerFirst(mLObj.getString(MyLeagueParams.winner1Key));
                                        } else {
                                            myLeagueDataItem.setLeagueWinnerFirst("");
                                        }
                                        if (!mLObj.isNull(MyLeagueParams.winner2Key)) {
                                            myLeagueDataItem.setLeagueWinnerSecond(mLObj.getString(MyLeagueParams.winner2Key));
                                        } else {
                                            myLeagueDataItem.setLeagueWinnerSecond("");
                                        }
                                        myLeagueDataItem.setIs8PlayerBoughted(mLObj.getString(MyLeagueParams.displayLeagueKey));
                                        myLeagueDataItem.setMatchId(mLObj.getString(MyLeagueParams.matchIdKey));
                                        myLeagueDataItem.setMatchStartDate(mLObj.getString(MyLeagueParams.matchStartDateKey));

                                        // The same top-level server time is copied into every
                                        // item; if that key is missing, getString throws and every
                                        // league is dropped.
                                        myLeagueDataItem.setServerCurrentDateTime(myLeagueObject.getString(MyLeagueParams.currentTimeKey));

                                        // Both stamps are parsed with the same pattern and the
                                        // default time zone, so they compare consistently. A parse
                                        // failure only skips the draft count for this league, and
                                        // the league is still added.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        try {
                                            String serverCurrentDateTimeSt = myLeagueObject.getString(MyLeagueParams.currentTimeKey);
                                            String tourEndDateSt = mLObj.getString(MyLeagueParams.tourEndDateKey);
                                            Date serverCDate = simpleDateFormat.parse(serverCurrentDateTimeSt);
                                            Date tourEndDate = simpleDateFormat.parse(tourEndDateSt);

                                            // Only leagues whose complete flag is "0" are counted
                                            // toward the remaining drafts.
                                            if (mLObj.getString(MyLeagueParams.leagueCompleteKey).equalsIgnoreCase("0")) {
                                                //comparing remaining draft
                                                if(!AppUtils.hasPassed(serverCDate,tourEndDate)){
                                                    validNumberOfDraft++;
                                                    Application.preferences.setMyLeagueRemainingDraft(validNumberOfDraft);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // optJSONArray gives null for an absent or non-array score
                                        // key, leaving the availability flag unset; an empty array
                                        // sets it false.
                                        JSONArray ffscoreArray = mLObj.optJSONArray(MyLeagueParams.leagueFfScoreKey);
                                        if (ffscoreArray != null) {
                                            if (ffscoreArray.length() == 0) {
                                                myLeagueDataItem.setIsUserFFScoreAvailable(false);
                                            } else {
                                                myLeagueDataItem.setIsUserFFScoreAvailable(true);
                                                // The size stored is the array length, taken before
                                                // any entry is parsed.
                                                myLeagueDataItem.setUserFFScoreSize(ffscoreArray.length());

                                                ArrayList<LeagueUserFFScoreDataItem> ffscores = new ArrayList<LeagueUserFFScoreDataItem>(ffscoreArray.length());

                                                for (int j = 0; j < ffscoreArray.length(); j++) {
                                                    // An entry that is not an object gives null from
                                                    // optJSONObject; the next call throws and only that
                                                    // score is skipped.
                                                    try {
                                                        JSONObject jobj = ffscoreArray.optJSONObject(j);
                                                        LeagueUserFFScoreDataItem ffscore = new LeagueUserFFScoreDataItem();
                                                        ffscore.setFFScoreFFScoreID(jobj.optString(MyLeagueParams.ffScoreUserIdKey));
                                                        ffscore.setFFScoreUserID(jobj.optString(MyLeagueParams.userIdItemKey));
                                                        ffscore.setFFScoreUserFirstName(jobj.optString(MyLeagueParams.userFirstNameKey));
                                                        ffscore.setFFScoreUserLastName(jobj.optString(MyLeagueParams.userLastNameKey));
                                                        ffscore.setFFScoreUserFFScore(jobj.optString(MyLeagueParams.ffScorePointKey));

                                                        ffscores.add(ffscore);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                myLeagueDataItem.setFfscore(ffscores);
                                            }
                                        }

                                        // The league is added to both collections only after all
                                        // of its parsing has succeeded.
                                        leagueItems.add(myLeagueDataItem);

                                        leagueData.addItem(myLeagueDataItem);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                            }
                        } else {
                            // A blank body becomes code 1 with the local no-data text and takes
                            // the same branch as a server code 1.
                            errorCode = 1;
                            message = context.getResources().getString(R.string.response_no_data_found);
                        }
                    } catch (ConnectException e) {
                        errorCode = 902;
                        e.printStackTrace();
                    } catch (Exception e) {
                        errorCode = 903;
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Both indicators are stopped for every outcome, whichever one onPreExecute showed.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        Log.e("GetMyLeagueWSCall", "errorCodeMyLeague:" + errorCode);
        if (errorCode == 0) {
            recyclerView.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            horizontalScrollView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            // The fragment's shared lists are replaced by reference before the tab list is filled
            // from the same items.
            MyLeagueFragment.items = leagueItems;
            MyLeagueFragment.myLeagueData = leagueData;

            if (leagueStatus.equalsIgnoreCase(DRAFT)) {

                // Marks the draft tab as loaded; each other branch does the same for its own flag.
                MyLeagueFragment.draftNeedsLoad = false;

                try {

                    // Cleared before the refill so a repeated fetch does not append duplicates;
                    // the tab list holds the same item objects as items but is a separate list.
                    MyLeagueFragment.draftItems.clear();

                    for (int i = 0; i < leagueItems.size(); i++) {
                        String currentDate  = leagueItems.get(i).getServerCurrentDateTime();
                        String startDate    = leagueItems.get(i).getTournamentStartDate();
                        String endDate      = leagueItems.get(i).getTournamentEndDate();
                        try {
                            Date cd             = simpleDateFormat.parse(currentDate);
                            Date sd             = simpleDateFormat.parse(startDate);
                            Date ed             = simpleDateFormat.parse(endDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //showing all my league in draft tab
                        MyLeagueFragment.draftItems.add(leagueItems.get(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (leagueStatus.equalsIgnoreCase(UPCOMING)) {

                MyLeagueFragment.upcomingNeedsLoad = false;

                try {
                    MyLeagueFragment.upcomingItems.clear();

                    for (int i = 0; i < leagueItems.size(); i++) {

                        String currentDate  = leagueItems.get(i).getServerCurrentDateTime();
                        String startDate    = leagueItems.get(i).getTournamentStartDate();
                        try {
                            Date cd             = simpleDateFormat.parse(currentDate);
                            Date sd             = simpleDateFormat.parse(startDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Every fetched league is added, in server order, as in the draft branch.
                        MyLeagueFragment.upcomingItems.add(leagueItems.get(i));



                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (leagueStatus.equalsIgnoreCase(LIVE)) {

                MyLeagueFragment.liveNeedsLoad = false;

                try {
                    // Cleared and then refilled with every fetched league, in server order.
                    MyLeagueFragment.liveItems.clear();


                    for (int i = 0; i < leagueItems.size(); i++) {

                        String currentDate      = leagueItems.get(i).getServerCurrentDateTime();
                        String startDate        = leagueItems.get(i).getTournamentStartDate();
                        String endDate          = leagueItems.get(i).getTournamentEndDate();
                        try {
                            Date cd                 = simpleDateFormat.parse(currentDate);
                            Date sd                 = simpleDateFormat.parse(startDate);
                            Date ed                 = simpleDateFormat.parse(endDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MyLeagueFragment.liveItems.add(leagueItems.get(i));



                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (leagueStatus.equalsIgnoreCase(COMPLETED)) {

                MyLeagueFragment.completedNeedsLoad = false;

                try {
                    // Cleared and then refilled with every fetched league, in server order.
                    MyLeagueFragment.completedItems.clear();


                    for (int i = 0; i < leagueItems.size(); i++) {

                        String currentDate  = leagueItems.get(i).getServerCurrentDateTime();
                        String endDate      = leagueItems.get(i).getTournamentEndDate();
                        try {
                            Date cd             = simpleDateFormat.parse(currentDate);
                            Date ed = simpleDateFormat.parse(endDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        MyLeagueFragment.completedItems.add(leagueItems.get(i));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // onLoaded fires only for code 0. Every other code calls onFailed instead.
            if (callback != null) {
                callback.onLoaded();
            }

        } else if (errorCode == 1) {

            // Matched against the exact lowercase literals, unlike the equalsIgnoreCase checks of
            // the success branch, so a status written in another case leaves every load flag set.
            switch (leagueStatus) {
                case "draft":
                    MyLeagueFragment.draftNeedsLoad = false;
                    break;
                case "upcoming":
                    MyLeagueFragment.upcomingNeedsLoad = false;
                    break;
                case "live":
                    MyLeagueFragment.liveNeedsLoad = false;
                    break;
                case "completed":
                    MyLeagueFragment.completedNeedsLoad = false;
                    break;
            }
            // Empties the list the fragment held before, such as an earlier task's leagueItems,
            // and then points items at this task's list, which has no rows on code 1. Any other
            // holder of the old list therefore sees it empty too.
            MyLeagueFragment.items.clear();
            MyLeagueFragment.items = leagueItems;
            MyLeagueFragment.myLeagueData = leagueData;

            // Only this exact server message, ignoring case, resets the remaining-draft count to
            // 0; any other code-1 message keeps the stored count.
            if (message.equalsIgnoreCase("No Record found in League")) {
                Application.preferences.setMyLeagueRemainingDraft(0);
            }
            // A new adapter over the empty list replaces whatever the recycler showed, and the
            // empty-message view shows the server's message or the no-data text. The spinner and
            // scroller stay visible here, while the generic failure branch below hides them.
            MyLeagueAdapter adap = new MyLeagueAdapter(context, itemLayoutHelper, leagueItems);
            recyclerView.setAdapter(adap);
            recyclerView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(message);
            noDataView.setVisibility(View.GONE);


            if (callback != null) {
                callback.onFailed();
            }

        } else if (errorCode != 902) {
            // 903, and any other code from the server (901 when it sent none), shows the failure.

            MyLeagueFragment.items.clear();
            // The old list was cleared just above and is now replaced, as in the code-1 branch.
            // The message shown is the server's text, or for 903 whatever was set before the
            // exception, which may be empty.
            MyLeagueFragment.items = leagueItems;
            MyLeagueFragment.myLeagueData = leagueData;
            MyLeagueAdapter adap = new MyLeagueAdapter(context, itemLayoutHelper, leagueItems);
            recyclerView.setAdapter(adap);

            recyclerView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);
            horizontalScrollView.setVisibility(View.INVISIBLE);

            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(message);

            noDataView.setVisibility(View.GONE);

            if (callback != null) {
                callback.onFailed();
            }

        } else if (errorCode == 902) {

            // A connection failure leaves the recycler INVISIBLE and the empty-message view gone,
            // as onPreExecute set them. Apart from resetting the lists and adapter, it only
            // constructs a MessageDialog with the time-out text.
            MyLeagueFragment.items.clear();
            MyLeagueFragment.items = leagueItems;
            MyLeagueFragment.myLeagueData = leagueData;
            MyLeagueAdapter adap = new MyLeagueAdapter(context, itemLayoutHelper, leagueItems);
            recyclerView.setAdapter(adap);
            MessageDialog messageDialog = new MessageDialog(context, R.string.msg_time_out);


            if (callback != null) {
                callback.onFailed();
            }

        }

        super.onPostExecute(aVoid);
    }
}
