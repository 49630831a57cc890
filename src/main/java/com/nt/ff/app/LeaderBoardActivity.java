/*
 * Shows a leaderboard fetched from the web service and, when the signed-in user's entry is not
 * among the listed rows, a separate line with that user's rank. onCreate builds a custom toolbar
 * with the formatted coin balance and starts the first load, and pull-to-refresh reloads. Both
 * paths go through loadLeaderBoard into fetchLeaderBoard, which prepares the views and enqueues
 * the request. Its Retrofit callback then replaces the two static lists and picks which views to
 * show. Tapping the coin count opens GetCoinsActivity, and onActivityResult redraws the count when
 * that screen returns.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.adapter.LeaderBoardAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.LeaderBoardData;
import com.nt.ff.app.webservices.callback.CallbackLeaderBoard;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderBoardActivity extends AppCompatActivity {



    private Toolbar toolbar;

    /**
     * Custom toolbar content holding the coin count and page title. onActivityResult finds the
     * coin view in it again, and it is only set when onCreate found a network.
     */
    private ViewGroup actionBarView;
    /**
     * Header row above the list: visible whenever entries are shown, and hidden while loading or
     * when an error code comes back.
     */
    private RelativeLayout linesLayout;
    private ProgressBar progressBar;
    /**
     * Separate line with the user's own rank, shown only when the user's ID is absent from the
     * listed entries (see fetchLeaderBoard).
     */
    private LinearLayout currentUserRankLayout;
    private ListView leaderBoardView;
    private TextView yourRankText;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so every instance shares it and it keeps the last response's entries after this
     * screen closes. The refresh path reads it before new data arrives, and onResponse swaps in a
     * new list rather than filling this one.
     */
    public static ArrayList<LeaderBoardData> leaderBoardList = new ArrayList<>();
    /**
     * Only index 0 is ever read. onResponse replaces the list with the server's rank data, or,
     * when that is missing, inserts a rank-0 placeholder at the front of whatever list is held.
     */
    public static ArrayList<LeaderBoardData.CurrentUserRank> currentUserRankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        // The screen view is sent before the network check, so it is counted even when the screen
        // then closes for lack of network.
        Tracker t = ((Application) getApplication()).getTracker();// Obtain the tracker
        t.setScreenName("LeaderBoardActivity");// Set screen name.
        t.send(new HitBuilders.ScreenViewBuilder().build());// Send a screen view.

        // With no network nothing but the layout is set up, and the dialog's confirm button calls
        // onBackPressed, which finishes the screen.
        if (AppUtils.isNetworkAvailable(LeaderBoardActivity.this)) {

            actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, null);

            TextView coinTextView = (TextView) actionBarView.findViewById(R.id.tvCoin);

            // Stays null when the stored balance is blank, so parseDouble never receives a blank
            // string and the label simply shows no text.
            String coinText = null;
            if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                // DecimalFormat takes its grouping size from the last group (three digits) and
                // shows no decimals, so "1234567" is displayed as 1,234,567.
                DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                coinText = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
            }

            coinTextView.setText(coinText);
            coinTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("startActivityForResult", "LeaderBoardActivity.java to GetCoinsActivity.java");

                    Intent intent = new Intent(LeaderBoardActivity.this, GetCoinsActivity.class);
                    // Request code 0 is the one onActivityResult checks before redrawing the
                    // count.
                    startActivityForResult(intent, 0);
                }
            });
            coinTextView.setVisibility(View.VISIBLE);

            TextView tvPageTitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
            tvPageTitle.setText(getString(R.string.nav_menu_leader_board));
            toolbar = (Toolbar) findViewById(R.id.toolbarLeaderBoard);
            // An empty title leaves only the inflated custom view's page title visible in the
            // toolbar.
            toolbar.setTitle("");

            toolbar.addView(actionBarView);

            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            linesLayout = (RelativeLayout) findViewById(R.id.horizontalRow);
            currentUserRankLayout = (LinearLayout) findViewById(R.id.llCurrentUserRank);
            yourRankText = (TextView) findViewById(R.id.tvYourRank);
            noDataText = (TextView) findViewById(R.id.tvNoDataFound);

            progressBar = (ProgressBar) findViewById(R.id.processLeaderBoard);
            leaderBoardView = (ListView) findViewById(R.id.lvLeaderBoard);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlLeaderBoard);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.orange,
                    R.color.primaryDark, R.color.green, R.color.blue);
            // The spinner shows at once and is cleared in onResponse, onFailure or when there is no network.
            swipeRefreshLayout.setRefreshing(true);
            // A pull checks the network again because it may have dropped since onCreate; without
            // one, the spinner is stopped and a dialog is shown instead of a request.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(LeaderBoardActivity.this)) {
                        loadLeaderBoard(true);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        new MessageDialog(LeaderBoardActivity.this, R.string.no_internet);
                    }
                }
            });

            // The first load is not a refresh, so the full-screen progress bar is used rather than
            // relying on the swipe spinner.
            if (AppUtils.isNetworkAvailable(LeaderBoardActivity.this)) {
                loadLeaderBoard(false);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(LeaderBoardActivity.this, R.string.no_internet);
            }
        } else {
            new MessageDialog(LeaderBoardActivity.this, R.string.no_internet, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Shared entry point for the first load (false) and pull-to-refresh (true); it only delegates.
     */
    public void loadLeaderBoard(boolean isRefresh) {
        fetchLeaderBoard(isRefresh);
    }

    /**
     * Sets the views up for the kind of load, then enqueues the request, whose callback fills the
     * lists and settles visibility. isRefresh is final because onFailure reads it.
     */
    private void fetchLeaderBoard(final boolean isRefresh) {
        // True means the user's separate rank line stays hidden.
        boolean isCurrentUserExist = true;
        noDataText.setVisibility(View.GONE);
        // On refresh the old list stays visible under the spinner, and the rank-line decision is
        // made again from the static lists the last response left.
        if (isRefresh) {
            progressBar.setVisibility(View.GONE);
            leaderBoardView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(true);

            if (leaderBoardList != null && leaderBoardList.size() > 0) {

                // Scans the whole list without stopping at the first match, comparing user IDs
                // while ignoring case.
                boolean isCurrentUserInList = false;
                for (int i = 0; i < leaderBoardList.size(); i++) {
                    if (Application.preferences.getUserID().equalsIgnoreCase(leaderBoardList.get(i).getUserId())) {
                        isCurrentUserInList = true;
                    }
                }

                //Check current User Has Zero rank

                if (currentUserRankList.get(0).getUserRank() != 0) {
                    // A rank of 0 keeps the flag true, so the rank line stays hidden. Otherwise
                    // the line is hidden only if the user is in the list. Example: rank 42 and no
                    // matching ID gives false, so the line is shown.
                    isCurrentUserExist = isCurrentUserInList;
                }
            } else {
                isCurrentUserExist = false;
            }

            // An empty list hides both the rank line and the header row.
            if (leaderBoardList.size() <= 0) {
                currentUserRankLayout.setVisibility(View.INVISIBLE);
                linesLayout.setVisibility(View.INVISIBLE);
            } else {
                if (!isCurrentUserExist) {
                    currentUserRankLayout.setVisibility(View.VISIBLE);
                } else {
                    currentUserRankLayout.setVisibility(View.GONE);
                }
                linesLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // On the first load only the progress bar is visible until the callback runs.
            progressBar.setVisibility(View.VISIBLE);
            currentUserRankLayout.setVisibility(View.INVISIBLE);
            linesLayout.setVisibility(View.INVISIBLE);
            leaderBoardView.setVisibility(View.INVISIBLE);
        }

        // The request carries the stored user ID. enqueue runs it off the main thread, and
        // Retrofit on Android delivers the callbacks on the main thread, so they can touch views.
        Call<CallbackLeaderBoard> callbackCall = WebServiceClient.createApiService().getLeaderBoard(
                Application.preferences.getUserID());
        callbackCall.enqueue(new Callback<CallbackLeaderBoard>() {

            @Override
            public void onResponse(Call<CallbackLeaderBoard> call, Response<CallbackLeaderBoard> response) {
                // Local to the callback; it shadows the outer flag, which only governed the
                // refresh layout.
                boolean isCurrentUserExist = true;
                if (response.isSuccessful()) {
                    // errorCode is the service's own status inside a successful HTTP reply: 0
                    // carries data, and 1, 902 and 903 get messages below. Any other code only
                    // gets the toast, and the views stay as they were apart from the cleared
                    // progress bar and spinner.
                    int errorCode = response.body().getErrorCode();
                    Log.e("", "errorCode = " + errorCode);
                    if (errorCode == 0) {
                        //Get Leader Board Data
                        leaderBoardList = response.body().getData();
                        if (leaderBoardList == null) {
                            leaderBoardList = new ArrayList<>();
                        }

                        //Get Current User FF score and Rank
                        if (response.body().getRankData() != null) {
                            currentUserRankList = response.body().getRankData();
                        } else {
                            // With no rank data, a placeholder with 0 points and rank 0 is put at
                            // index 0, the element the visibility check reads. That keeps the rank
                            // line hidden when entries exist, or shows rank 0 when none do.
                            LeaderBoardData.CurrentUserRank leaderboard = new LeaderBoardData.CurrentUserRank();
                            leaderboard.setFFPoint("0");
                            leaderboard.setUserRank(0);
                            currentUserRankList.add(0, leaderboard);
                        }
                    } else {
                        // Any non-zero code gets the retry toast before the code-specific handling
                        // below.
                        if (AppUtils.isNotBlank(getString(R.string.msg_try_again)))
                            Toast.makeText(LeaderBoardActivity.this, getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
                    }

                    // Both loading indicators are cleared whatever code came back.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    if (errorCode == 0) {
                        noDataText.setVisibility(View.GONE);

                        linesLayout.setVisibility(View.VISIBLE);

                        leaderBoardView.setVisibility(View.VISIBLE);

                        // Same rule as the refresh path, now applied to the fresh lists.
                        if (leaderBoardList != null && leaderBoardList.size() > 0) {

                            boolean isCurrentUserInList = false;
                            for (int i = 0; i < leaderBoardList.size(); i++) {
                                if (Application.preferences.getUserID().equalsIgnoreCase(leaderBoardList.get(i).getUserId())) {
                                    isCurrentUserInList = true;
                                }
                            }

                            //Check current User Has Zero rank

                            if (currentUserRankList.get(0).getUserRank() != 0) {
                                isCurrentUserExist = isCurrentUserInList;
                            }
                        } else {
                            isCurrentUserExist = false;
                        }

                        // The text is the user_ff_score label, a space, then the rank number, for
                        // example the label followed by " 42".
                        if (!isCurrentUserExist) {
                            currentUserRankLayout.setVisibility(View.VISIBLE);
                            yourRankText.setText(getResources().getString(R.string.user_ff_score)
                                    + " " + currentUserRankList.get(0).getUserRank());
                        } else {
                            currentUserRankLayout.setVisibility(View.GONE);
                        }

                        // A new adapter is built on each successful response instead of the old
                        // one being updated.
                        leaderBoardView.setAdapter(new LeaderBoardAdapter(LeaderBoardActivity.this, leaderBoardList));
                    } else if (errorCode == 1) {
                        // Codes 1 and 903 show the retry message in place of entries. The list
                        // view stays visible and keeps any adapter it already had.
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(R.string.msg_try_again));
                        currentUserRankLayout.setVisibility(View.INVISIBLE);
                        linesLayout.setVisibility(View.INVISIBLE);
                        leaderBoardView.setVisibility(View.VISIBLE);
                    } else if (errorCode == 903) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(R.string.msg_try_again));
                        currentUserRankLayout.setVisibility(View.INVISIBLE);
                        linesLayout.setVisibility(View.INVISIBLE);
                        leaderBoardView.setVisibility(View.VISIBLE);
                    } else if (errorCode == 902) {
                        noDataText.setVisibility(View.VISIBLE);
                        // Code 902 shows the time-out message with the same layout as codes 1 and
                        // 903.
                        noDataText.setText(R.string.msg_time_out);
                        currentUserRankLayout.setVisibility(View.INVISIBLE);
                        linesLayout.setVisibility(View.INVISIBLE);
                        leaderBoardView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An HTTP-level failure only clears the indicators and shows a toast, so the
                    // list and labels keep their previous state.
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(LeaderBoardActivity.this, getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CallbackLeaderBoard> call, Throwable t) {
                // Runs when no response arrived at all. The first load shows the retry message,
                // while a refresh leaves the old list on screen.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (!isRefresh) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.msg_try_again));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home (up) button leaves through onBackPressed, which also finishes the screen.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // finish after super closes the screen whenever this runs, including from the toolbar and
        // menu handlers.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the coin screen started with request code 0 is handled; any other result is
        // ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.e("RESULT_OK", "Coins Updated");
                TextView coinTextView = (TextView) actionBarView.findViewById(R.id.tvCoin);
                //Update Coin Text
                DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                // The balance is read again from preferences rather than from the returned intent,
                // and formatted with the same pattern as in onCreate.
                String coinText = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
                coinTextView.setText(coinText);
            } else {
                Log.e("RESULT_CANCELED", "Coins Not Updated");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics activity reporting is paired: start here, stop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
