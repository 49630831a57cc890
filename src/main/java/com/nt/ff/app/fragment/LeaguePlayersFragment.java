/*
 * Shows a league's cricket players and lets the user buy them while the league is drafting, or bid
 * to exchange them afterwards. newInstance stores the league data, host views and list position in
 * static fields. onCreateView copies the league's values from them, computes the remaining budget
 * by waiting on UserBidPointTask, then starts AsyncTasks that load the user's exchanges,
 * per-category bid counts, the draft status and the player list. PlayerListAdapter draws each
 * row's colour and button from the fields those tasks fill. A click either confirms a purchase
 * through BuyPlayerTask or opens the exchange dialog, whose bid goes through ScoreSubmitTask and
 * then repeats the load sequence.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nt.ff.app.Application;
import com.nt.ff.app.MyLeagueActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.BidPointsByMemberParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.LeagueCompleteTimeParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.OpenWindowBidParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.OpenWindowPlayersStatusParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.PlayerExchangeRecordsParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.UserInfoParams;
import com.nt.ff.app.setter_getter.ExchangePlayerTransactionData;
import com.nt.ff.app.setter_getter.LeaguePlayers;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueData;
import com.nt.ff.app.webservices.ExchangeTransactionFetchTask;
import com.nt.ff.app.webservices.ScoreSubmitTask;

import java.net.ConnectException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.nt.ff.app.helper.AppUtils.isNetworkAvailable;
import static com.nt.ff.app.helper.AppUtils.isNotBlank;
import static com.nt.ff.app.helper.WebServiceClient.buildRequestUrl;
import static com.nt.ff.app.helper.WebServiceClient.postFormWithParams;

/**
 * Fragment whose context, host activity, container, league data, list position and source screen
 * live in static fields, so every instance reads the values passed to the most recent newInstance
 * call, and newInstance must run before the view is created. The instance fields hold the league
 * values chosen in onCreateView and the state that the AsyncTasks fill and the adapter reads.
 */
@SuppressLint("NewApi")
public class LeaguePlayersFragment extends Fragment {
    /**
     * Set only by newInstance; used for resources, dialogs, network checks and the adapter's
     * inflater.
     */
    private static Context appContext;
    /**
     * Host view group passed to newInstance; onCreateView looks up the page title in it rather
     * than in this fragment's own layout.
     */
    private static ViewGroup container;
    private static android.support.v7.app.AppCompatActivity activity;
    /**
     * Index of the selected league inside openLeagueData or myLeagueData; it is also handed to the
     * exchange dialog.
     */
    private static int position;
    private static MyLeagueData myLeagueData;
    /**
     * Chooses the data source in onCreateView, compared ignoring case: "FromOpenLeague" reads
     * openLeagueData, and each of the other recognised values reads myLeagueData.
     */
    private static String sourceScreen;
    private static OpenLeagueData openLeagueData;
    /**
     * Player to give up in an exchange; the bid listener in showExchangeDialog refuses to submit
     * while it is blank. Every add-button click and every failed ScoreSubmitTask set it to an
     * empty string.
     */
    public static String exchangeWithPlayerId = null;
    /**
     * Shared list checked in getView: a player whose id matches any entry's exchange player ID
     * gets no exchange button. Nothing in this class adds to it.
     */
    public static ArrayList<ExchangePlayerTransactionData> exchangedPlayers = new ArrayList<>();
    private ListView playersListView;
    /**
     * Rebuilt by parseLeaguePlayers on the task thread, and kept between onCreateView calls so a
     * recreated view can be drawn from it without a network fetch.
     */
    private ArrayList<LeaguePlayers> leaguePlayers;
    /**
     * Starts at 1; only LeagueStatusTask sets it to 0, and nothing in this class sets it back.
     */
    private int draftPhase = 1; // 0 while the league is still in its drafting phase
    private String tournamentId;
    private String tournamentStartDate;
    private String matchId;
    private String matchStartDate;
    private String leagueId;
    private String joinType;
    private String myRole;
    /**
     * String flag copied from the league data; "1" is treated as draft complete, which selects the
     * LeagueStatusTask path on load and is required before the exchange button can appear.
     */
    private String draftCompleteStatus;
    private String draftDateTime;
    /**
     * Server time copied from the league data in "yyyy-MM-dd HH:mm:ss" form; it is not updated in
     * this class, so every time check compares against this stored value.
     */
    private String serverCurrentDateTime;
    private TextView noDataText;
    private ProgressBar progressBar;
    private TextView statusText;
    private RelativeLayout horizontalRowLayout;
    private RelativeLayout positionDetailLayout;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Current user's id from preferences, set in onCreateView and sent by UserCoinTask,
     * BidCountTask and the buy confirmation.
     */
    private String userId;
    private LoadingDialog loadingDialog;
    /**
     * The max fields are per-category limits read from preferences in onCreateView; the count
     * fields are bought players per category, filled by BidCountTask and raised by BuyPlayerTask.
     * A buy is offered only while a category's count is below its limit, and the add icon
     * disappears once the four counts sum to the four limits.
     */
    private int maxBatsmen = 0;
    private int batsmanCount = 0;
    private int maxBowlers = 0;
    private int bowlerCount = 0;
    private int wicketKeeperCount = 0;
    private int maxWicketKeepers = 0;
    private int maxAllRounders = 0;
    private int allRounderCount = 0;
    /**
     * remainingBudget is initialBudget minus the user's summed bid points, lowered to the user's
     * coin balance when that is smaller; BuyPlayerTask subtracts 1000 after each purchase.
     * Example: 20000 minus 3000 used gives 17000, and a balance of 15000 then caps it at 15000.
     */
    private long remainingBudget = 20000;
    private long initialBudget = 20000;
    /**
     * Up to two exchange records for this user, league and match, replaced by ExchangeListTask;
     * getView uses them for row colours and to hide the exchange button, and the click handler
     * uses them to refuse a second exchange of the same player.
     */
    private ArrayList<ExchangePlayerTransactionData> userExchanges = new ArrayList<>();
    private View rootView;
    /**
     * Written by UserBidPointTask with the last record's bid points; the task's returned sum, not
     * this field, is what feeds the budget.
     */
    private String userBidPoints;

    // newInstance constructor for creating fragment with arguments
    public static Fragment newInstance(String fromScreen, OpenLeagueData openLeagueDataPassed, ViewGroup viewGroup, Context context, android.support.v7.app.AppCompatActivity fragmentActivity, String title, MyLeagueData myLeagueDataPassed, int selectedPosition) {
        // These assignments overwrite the shared static fields, so an instance created earlier
        // also sees the new league and position afterwards. The title is placed in the fragment
        // arguments under the key "title".
        appContext = context;
        activity = fragmentActivity;
        container = viewGroup;
        myLeagueData = myLeagueDataPassed;
        position = selectedPosition;
        sourceScreen = fromScreen;
        openLeagueData = openLeagueDataPassed;
        LeaguePlayersFragment leaguePlayersFragment = new LeaguePlayersFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        leaguePlayersFragment.setArguments(args);
        return leaguePlayersFragment;
    }

    /**
     * Opens ExchangePlayerDialog on the child fragment manager with the league data and the tapped
     * player's category, then registers the bid listener. The listener needs an amount of at least
     * 1000 and a non-blank exchangeWithPlayerId, asks for confirmation, submits through
     * ScoreSubmitTask and, on success or on failure, reloads the budget, exchanges, counts and
     * players in the same way as a pull to refresh. Both parameters are final so the anonymous
     * listeners can capture them.
     */
    private void showExchangeDialog(final String playerId, final String playerCategory) {
        FragmentManager fm = getChildFragmentManager();
        final ExchangePlayerDialog ExchangePlayerDialog = new ExchangePlayerDialog();
        ExchangePlayerDialog.setCancelable(false);
        ExchangePlayerDialog.setSelectedPosition(position);
        ExchangePlayerDialog.setMyLeagueData(myLeagueData);
        ExchangePlayerDialog.setOpenLeagueData(openLeagueData);
        ExchangePlayerDialog.setFromScreen(sourceScreen);
        ExchangePlayerDialog.setPlayerCategory(playerCategory);
        ExchangePlayerDialog.show(fm, "Exchange Player Dialog");
        ExchangePlayerDialog.setBidListener(new ExchangePlayerDialog.BidSubmitListener() {
            @Override
            public void submitBid(String passedLeagueId, String passedMatchId, String passedUserId, String bidAmount, String passedMatchStartDate) {
                // The amount arrives as text and is parsed as an int. Example: "1500" moves on to
                // the confirmation, while "900" shows the default bid-amount toast instead.
                if (Integer.parseInt(bidAmount) >= 1000) {
                    // Place bid for the exchange player
                    if (AppUtils.isNotBlank(exchangeWithPlayerId)) {
                        // The confirmation message is the exchange bid string with the entered
                        // amount inserted; it cannot be dismissed by tapping outside.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
                        alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.bid_place_title));
                        // Setting Dialog Message
                        alertDialogBuilder.setMessage(appContext.getResources().getString(R.string.exchange_player_bid_place_msg, bidAmount)).setCancelable(false)
                                .setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Logs every value the submission sends, under separate
                                        // tags, before the task starts.
                                        dialog.dismiss();
                                        Log.e("League ID", "" + passedLeagueId);
                                        Log.e("Match ID", "" + passedMatchId);
                                        Log.e("User ID", "" + passedUserId);
                                        Log.e("Player ID", "" + playerId);
                                        Log.e("Player Category", "" + playerCategory);
                                        Log.e("Exchange With Player ID", "" + exchangeWithPlayerId);
                                        Log.e("Bid Amount", "" + bidAmount);
                                        Log.e("Match Start Date", "" + passedMatchStartDate);
                                        // ScoreSubmitTask receives the dialog as well as the bid
                                        // details; its listener reports the outcome back to this
                                        // method.
                                        new ScoreSubmitTask(appContext, passedLeagueId, passedMatchId, passedUserId, playerId, playerCategory, exchangeWithPlayerId, bidAmount, passedMatchStartDate, ExchangePlayerDialog).setListener(new ScoreSubmitTask.OnResultListener() {
                                            @Override
                                            public void onFailure(int errorCode) {
                                                // Clearing the target on failure means the next bid
                                                // from the dialog is refused until a player to give
                                                // up is chosen again.
                                                exchangeWithPlayerId = "";
                                                if (isNetworkAvailable(appContext)) {
                                                    // Same branch as a pull to refresh: a completed
                                                    // draft re-checks the league status, which then
                                                    // reloads the players itself; otherwise the player
                                                    // list is reloaded directly.
                                                    if (draftCompleteStatus.equals("1")) {
                                                        try {
                                                            // execute().get() blocks until UserBidPointTask
                                                            // returns the summed bid points as text, so the
                                                            // budget is settled before the following tasks
                                                            // start.
                                                            String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                                                            Log.e("PlayerTab", "coin_used == " + coin_used);
                                                            remainingBudget = initialBudget - Long.parseLong(coin_used);
                                                            if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                                                remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                                                            }
                                                        } catch (Exception e) {
                                                            // Any failure here, including a non-numeric coin
                                                            // balance, sets the budget to 0, which makes every
                                                            // buy during drafting show the budget toast.
                                                            remainingBudget = 0;
                                                        }
                                                        // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                                                        new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                                                        // true selects refresh mode, so these tasks drive
                                                        // the swipe indicator instead of the progress bar
                                                        // and keep the list visible.
                                                        new LeagueStatusTask(true).execute();
                                                        new BidCountTask(true).execute();
                                                        // Fetches exchange transactions with an empty
                                                        // callback; nothing in this class reads its result.
                                                        new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            public void onComplete(int errorCode, String errorMessage) {
                                                            }
                                                        }).execute();
                                                    } else {
                                                        // View the player list in view only mode
                                                        try {
                                                            String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                                                            Log.e("PlayerTab", "coin_used == " + coin_used);
                                                            remainingBudget = initialBudget - Long.parseLong(coin_used);
                                                            if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                                                remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                                                            }
                                                        } catch (Exception e) {
                                                            remainingBudget = 0;
                                                        }
                                                        // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                                                        new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                                                        new LeaguePlayersTask(true, false).execute();
                                                        new BidCountTask(true).execute();
                                                        new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            public void onComplete(int errorCode, String errorMessage) {
                                                            }
                                                        }).execute();
                                                    }
                                                } else {
                                                    // Without a network none of the reloads start, so
                                                    // the refresh indicator is turned off here and the
                                                    // no-internet message is shown.
                                                    swipeRefresh.setRefreshing(false);
                                                    new MessageDialog(appContext, R.string.no_internet);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(int errorCode, String errorMessage) {
                                                // Success runs the same reload as failure but keeps
                                                // exchangeWithPlayerId as it was.
                                                if (isNetworkAvailable(appContext)) {
                                                    if (draftCompleteStatus.equals("1")) {
                                                        try {
                                                            String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                                                            Log.e("PlayerTab", "coin_used == " + coin_used);
                                                            remainingBudget = initialBudget - Long.parseLong(coin_used);
                                                            if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                                                remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                                                            }
                                                        } catch (Exception e) {
                                                            remainingBudget = 0;
                                                        }
                                                        // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                                                        new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                                                        new LeagueStatusTask(true).execute();
                                                        new BidCountTask(true).execute();
                                                        new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            public void onComplete(int errorCode, String errorMessage) {
                                                            }
                                                        }).execute();
                                                    } else {
                                                        // View the player list in view only mode
                                                        try {
                                                            String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                                                            Log.e("PlayerTab", "coin_used == " + coin_used);
                                                            remainingBudget = initialBudget - Long.parseLong(coin_used);
                                                            if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                                                remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                                                            }
                                                        } catch (Exception e) {
                                                            remainingBudget = 0;
                                                        }
                                                        // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                                                        new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                                                        new LeaguePlayersTask(true, false).execute();
                                                        new BidCountTask(true).execute();
                                                        new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            public void onComplete(int errorCode, String errorMessage) {
                                                            }
                                                        }).execute();
                                                    }
                                                } else {
                                                    swipeRefresh.setRefreshing(false);
                                                    new MessageDialog(appContext, R.string.no_internet);
                                                }
                                            }
                                        }).execute();
                                    }
                                }).setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close the dialog box and do nothing
                                dialog.dismiss();
                            }
                        });
                        // Create and show Alert Dialog
                        alertDialogBuilder.create();
                        // show() on the builder creates the dialog and displays it.
                        alertDialogBuilder.show();
                    } else {
                        // Reached when no player to give up has been chosen for the exchange.
                        Toast.makeText(getActivity(), R.string.exchange_player_drop_confirmation, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Amounts below 1000 never reach the confirmation dialog.
                    Toast.makeText(getActivity(), R.string.exchange_player_bid_amount_default, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces leaguePlayers with a new list built from the response's players array, one
     * LeaguePlayers per JSON object in array order. Called from LeaguePlayersTask.doInBackground
     * only when errorcode is 0. If the array key is missing the old list stays; if an element
     * fails, the new list keeps only the players parsed before it. An empty array gives an empty
     * list, which the adapter draws as no rows.
     */
    private void parseLeaguePlayers(JSONObject responseObj) {
        try {
            JSONArray leaguePlayersArray = responseObj.getJSONArray(OpenWindowPlayersStatusParams.playersKey);
            leaguePlayers = new ArrayList<>(leaguePlayersArray.length());
            for (int i = 0; i < leaguePlayersArray.length(); i++) {
                LeaguePlayers league = new LeaguePlayers(leaguePlayersArray.getJSONObject(i));
                leaguePlayers.add(league);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts UserCoinTask only when a network is available; called after a successful purchase so
     * the coin label reflects the points just spent.
     */
    private void refreshUserCoins() {
        if (AppUtils.isNetworkAvailable(activity)) {
            new UserCoinTask().execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the soft keyboard, then, only when online, inflates the layout, reads the category
     * limits and copies the league's fields from the source chosen by sourceScreen. It wires the
     * swipe-to-refresh handler and either redraws the cached leaguePlayers or starts the load
     * sequence. Offline it shows a message and returns rootView, which is null unless an earlier
     * call inflated it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hiding the keyboard is best effort; any exception while doing it is ignored.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
        if (isNetworkAvailable(appContext)) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_player, container, false);
            // The user id and the four limits are read from preferences on every view creation.
            userId = Application.preferences.getUserID();
            maxBatsmen = Application.preferences.getSettingPlayerCategoryBatsman();
            maxBowlers = Application.preferences.getSettingPlayerCategoryBowler();
            maxAllRounders = Application.preferences.getSettingPlayerCategoryAllRounder();
            maxWicketKeepers = Application.preferences.getSettingPlayerCategoryWicketKeeper();
            // The title view lives in the host container from newInstance, not in this fragment's
            // layout.
            TextView tvPageTitle = (TextView) LeaguePlayersFragment.container.findViewById(R.id.tvPageTitle);
            // An open league always sets joinType to "member"; the other recognised screens copy
            // every field, the join type included, from myLeagueData at the same position.
            if (sourceScreen.equalsIgnoreCase("FromOpenLeague")) {
                tvPageTitle.setText(openLeagueData.getItem(position).getLeagueName());
                joinType = "member";
                myRole = openLeagueData.getItem(position).getMyRole();
                draftCompleteStatus = openLeagueData.getItem(position).getDraftCompleteStatus();
                draftDateTime = openLeagueData.getItem(position).getDraftDateTime();
                serverCurrentDateTime = openLeagueData.getItem(position).getCurrentServerDateTime();
                leagueId = openLeagueData.getItem(position).getLeagueID();
                tournamentId = openLeagueData.getItem(position).getTournamentID();
                tournamentStartDate = openLeagueData.getItem(position).getTournamentStartDate();
                matchId = openLeagueData.getItem(position).getMatchId();
                matchStartDate = openLeagueData.getItem(position).getMatchStartDate();
            } else if (sourceScreen.equalsIgnoreCase("FromMyLeague")) {
                tvPageTitle.setText(myLeagueData.getItem(position).getLeagueName());
                joinType = myLeagueData.getItem(position).getLeagueJoinType();
                myRole = myLeagueData.getItem(position).getMyRole();
                draftCompleteStatus = myLeagueData.getItem(position).getIsLeagueDraftComplete();
                draftDateTime = myLeagueData.getItem(position).getDraftDateTime();
                serverCurrentDateTime = myLeagueData.getItem(position).getServerCurrentDateTime();
                leagueId = myLeagueData.getItem(position).getLeagueID();
                tournamentId = myLeagueData.getItem(position).getTournamentID();
                tournamentStartDate = myLeagueData.getItem(position).getTournamentStartDate();
                matchId = myLeagueData.getItem(position).getMatchId();
                matchStartDate = myLeagueData.getItem(position).getMatchStartDate();
            } else if (sourceScreen.equalsIgnoreCase("from_push_Notification_my_team")) {
                tvPageTitle.setText(myLeagueData.getItem(position).getLeagueName());
                joinType = myLeagueData.getItem(position).getLeagueJoinType();
                myRole = myLeagueData.getItem(position).getMyRole();
                draftCompleteStatus = myLeagueData.getItem(position).getIsLeagueDraftComplete();
                draftDateTime = myLeagueData.getItem(position).getDraftDateTime();
                serverCurrentDateTime = myLeagueData.getItem(position).getServerCurrentDateTime();
                leagueId = myLeagueData.getItem(position).getLeagueID();
                tournamentId = myLeagueData.getItem(position).getTournamentID();
                tournamentStartDate = myLeagueData.getItem(position).getTournamentStartDate();
                matchId = myLeagueData.getItem(position).getMatchId();
                matchStartDate = myLeagueData.getItem(position).getMatchStartDate();
            } else if (sourceScreen.equalsIgnoreCase("from_push_Notification_players")) {
                tvPageTitle.setText(myLeagueData.getItem(position).getLeagueName());
                joinType = myLeagueData.getItem(position).getLeagueJoinType();
                myRole = myLeagueData.getItem(position).getMyRole();
                draftCompleteStatus = myLeagueData.getItem(position).getIsLeagueDraftComplete();
                draftDateTime = myLeagueData.getItem(position).getDraftDateTime();
                serverCurrentDateTime = myLeagueData.getItem(position).getServerCurrentDateTime();
                leagueId = myLeagueData.getItem(position).getLeagueID();
                tournamentId = myLeagueData.getItem(position).getTournamentID();
                tournamentStartDate = myLeagueData.getItem(position).getTournamentStartDate();
                matchId = myLeagueData.getItem(position).getMatchId();
                matchStartDate = myLeagueData.getItem(position).getMatchStartDate();
            } else if (sourceScreen.equalsIgnoreCase("from_push_Notification_player_exchange")) {
                tvPageTitle.setText(myLeagueData.getItem(position).getLeagueName());
                joinType = myLeagueData.getItem(position).getLeagueJoinType();
                myRole = myLeagueData.getItem(position).getMyRole();
                draftCompleteStatus = myLeagueData.getItem(position).getIsLeagueDraftComplete();
                draftDateTime = myLeagueData.getItem(position).getDraftDateTime();
                serverCurrentDateTime = myLeagueData.getItem(position).getServerCurrentDateTime();
                leagueId = myLeagueData.getItem(position).getLeagueID();
                tournamentId = myLeagueData.getItem(position).getTournamentID();
                tournamentStartDate = myLeagueData.getItem(position).getTournamentStartDate();
                matchId = myLeagueData.getItem(position).getMatchId();
                matchStartDate = myLeagueData.getItem(position).getMatchStartDate();
            } else if (sourceScreen.equalsIgnoreCase("FromDrafting")) {
                tvPageTitle.setText(myLeagueData.getItem(position).getLeagueName());
                joinType = myLeagueData.getItem(position).getLeagueJoinType();
                myRole = myLeagueData.getItem(position).getMyRole();
                draftCompleteStatus = myLeagueData.getItem(position).getIsLeagueDraftComplete();
                draftDateTime = myLeagueData.getItem(position).getDraftDateTime();
                serverCurrentDateTime = myLeagueData.getItem(position).getServerCurrentDateTime();
                leagueId = myLeagueData.getItem(position).getLeagueID();
                tournamentId = myLeagueData.getItem(position).getTournamentID();
                tournamentStartDate = myLeagueData.getItem(position).getTournamentStartDate();
                matchId = myLeagueData.getItem(position).getMatchId();
                matchStartDate = myLeagueData.getItem(position).getMatchStartDate();
            } else if (sourceScreen.equalsIgnoreCase("from_push_Notification")) {
                tvPageTitle.setText(myLeagueData.getItem(position).getLeagueName());
                joinType = myLeagueData.getItem(position).getLeagueJoinType();
                myRole = myLeagueData.getItem(position).getMyRole();
                draftCompleteStatus = myLeagueData.getItem(position).getIsLeagueDraftComplete();
                draftDateTime = myLeagueData.getItem(position).getDraftDateTime();
                serverCurrentDateTime = myLeagueData.getItem(position).getServerCurrentDateTime();
                leagueId = myLeagueData.getItem(position).getLeagueID();
                tournamentId = myLeagueData.getItem(position).getTournamentID();
                tournamentStartDate = myLeagueData.getItem(position).getTournamentStartDate();
                matchId = myLeagueData.getItem(position).getMatchId();
                matchStartDate = myLeagueData.getItem(position).getMatchStartDate();
            }
            horizontalRowLayout = (RelativeLayout) rootView.findViewById(R.id.horizontalRow);
            positionDetailLayout = (RelativeLayout) rootView.findViewById(R.id.rlPositionDetail);
            playersListView = (ListView) rootView.findViewById(R.id.my_league_player_cardList);
            progressBar = (ProgressBar) rootView.findViewById(R.id.processMyLeaguePlayer);
            noDataText = (TextView) rootView.findViewById(R.id.tvNoDataFound);
            statusText = (TextView) rootView.findViewById(R.id.tvPlayersCurrentStatus);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.myLeaguePlayerSwipeRefreshLayout);
            // Refreshing is switched on before any task runs; the tasks' onPostExecute methods
            // turn it off.
            swipeRefresh.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            swipeRefresh.setRefreshing(true);
            // Pull to refresh repeats the load sequence in refresh mode. Example: with
            // draftCompleteStatus "1" it runs UserBidPointTask, ExchangeListTask,
            // LeagueStatusTask(true) and BidCountTask(true); otherwise LeaguePlayersTask(true,
            // false) takes the place of LeagueStatusTask.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (isNetworkAvailable(appContext)) {
                        if (draftCompleteStatus.equals("1")) {
                            // Draft in complete status. Call snippet code to get user's budget and exchanges
                            try {
                                // Blocks for the bid-point total so the budget is set before the
                                // other tasks start.
                                String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                                Log.e("PlayerTab", "coin_used == " + coin_used);
                                remainingBudget = initialBudget - Long.parseLong(coin_used);
                                if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                    remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                                }
                            } catch (Exception e) {
                                remainingBudget = 0;
                            }
                            // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                            new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                            new LeagueStatusTask(true).execute();
                            new BidCountTask(true).execute();
                            new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(int errorCode, String errorMessage) {
                                }
                            }).execute();
                        } else {
                            // Draft in incomplete status. View the player list for now
                            try {
                                String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                                Log.e("PlayerTab", "coin_used == " + coin_used);
                                remainingBudget = initialBudget - Long.parseLong(coin_used);
                                if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                    remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                                }
                            } catch (Exception e) {
                                remainingBudget = 0;
                            }
                            // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                            new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                            new LeaguePlayersTask(true, false).execute();
                            new BidCountTask(true).execute();
                            new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(int errorCode, String errorMessage) {
                                }
                            }).execute();
                        }
                    } else {
                        swipeRefresh.setRefreshing(false);
                        new MessageDialog(appContext, R.string.no_internet);
                    }
                }
            });
            // A non-empty cache is drawn straight away with the stored budget and counts, and no
            // task runs; a null or empty list falls through to the network fetch.
            if (leaguePlayers != null && leaguePlayers.size() > 0) {
                // Show Data from existing leaguePlayers arraylist created previously minimizing the server fetching in every render or layout change
                noDataText.setVisibility(View.GONE);
                positionDetailLayout.setVisibility(View.VISIBLE);
                horizontalRowLayout.setVisibility(View.VISIBLE);
                playersListView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                try {
                    playersListView.setAdapter(new PlayerListAdapter(appContext, leaguePlayers));
                    // Example: a budget of 17000 gives "Remaining Budget: 17000 C" and a newline,
                    // followed by the player_position_detail string filled with count and limit
                    // pairs for batsmen, bowlers, all-rounders and wicket keepers, in that order.
                    String statusMessage = "Remaining Budget: " + remainingBudget + " C" + "\n";
                    statusMessage += String.format(appContext.getResources().getString(R.string.player_position_detail), batsmanCount, maxBatsmen, bowlerCount, maxBowlers, allRounderCount, maxAllRounders, wicketKeeperCount, maxWicketKeepers);
                    statusText.setText(statusMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The first fetch uses non-refresh mode, so the progress bar shows while the list
                // and header rows are hidden.
                if (isNetworkAvailable(appContext)) {
                    // No players available in cache. Need to fetch the player list from server and build the listview
                    if (draftCompleteStatus.equals("1")) {
                        // Draft in complete status. Call snippet code to get user's budget and exchanges
                        try {
                            String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                            Log.e("PlayerTab", "coin_used == " + coin_used);
                            remainingBudget = initialBudget - Long.parseLong(coin_used);
                            if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                            }
                        } catch (Exception e) {
                            remainingBudget = 0;
                        }
                        // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                        new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                        // LeagueStatusTask starts LeaguePlayersTask itself once it knows the draft
                        // phase, so no players task is started on this path.
                        new LeagueStatusTask(false).execute();
                        new BidCountTask(false).execute();
                        new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(int errorCode, String errorMessage) {
                            }
                        }).execute();
                    } else {
                        // Draft in incomplete status. View the player list for now
                        try {
                            String coin_used = new UserBidPointTask(leagueId, Application.preferences.getUserID()).execute().get();
                            Log.e("PlayerTab", "coin_used == " + coin_used);
                            remainingBudget = initialBudget - Long.parseLong(coin_used);
                            if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                                remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
                            }
                        } catch (Exception e) {
                            remainingBudget = 0;
                        }
                        // Fetch list of exchanges made by current user so far and modify the status of the player in player listing accordingly
                        new ExchangeListTask(leagueId, matchId, Application.preferences.getUserID()).execute();
                        // Neither a refresh nor an initial load, so the progress bar shows during
                        // the fetch. The counts are fetched first so that LeaguePlayersTask, which
                        // hides the progress bar, finishes last as on the draft-complete path.
                        new BidCountTask(false).execute(); // Fetch bid counts based on category
                        // Both flags false: non-refresh mode, so its onPreExecute only shows the
                        // progress bar.
                        new LeaguePlayersTask(false, false).execute();
                        new ExchangeTransactionFetchTask(appContext, leagueId, matchId).setCallback(new ExchangeTransactionFetchTask.ExchangeCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(int errorCode, String errorMessage) {
                            }
                        }).execute();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    new MessageDialog(appContext, R.string.no_internet);
                }
            }
        } else {
            // Offline: no layout is inflated on this call.
            new MessageDialog(appContext, R.string.no_internet);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fetches the user's info, stores the coin balance in preferences and shows it formatted in
     * MyLeagueActivity's coin label. The request runs on a separate thread that doInBackground
     * starts and joins, so the result fields are set by the time doInBackground returns.
     */
    public class UserCoinTask extends AsyncTask<Void, Void, String> {

        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        private String response = null;
        private String userCoin = null;
        private int errorCode = 0;

        UserCoinTask() {
            // Uses the fragment's userId, so onCreateView must have set it before this task is
            // built.
            requestParams.add(new RequestParam(UserInfoParams.userIdKey, userId));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String webUrl = buildRequestUrl(UserInfoParams.getUserInfoMethod);
                            response = postFormWithParams(webUrl, requestParams);
                            if (isNotBlank(response)) {
                                JSONObject responseObj = new JSONObject(response);
                                // A reply without "errorcode" counts as 901; connection failures
                                // become 902 and any other exception 903.
                                errorCode = responseObj.optInt("errorcode", 901);
                                if (errorCode == 0) {
                                    JSONObject jsonObject = responseObj.getJSONObject("data");
                                    userCoin = jsonObject.optString("user_coin");
                                    Application.preferences.setUserCoin(jsonObject.optString("user_coin"));
                                }
                            }
                        } catch (ConnectException e) {
                            errorCode = 902;
                            e.printStackTrace();
                        } catch (Exception ex) {
                            errorCode = 903;
                            ex.printStackTrace();
                        }
                    }
                });
                thread.start();
                // Exceptions inside the thread are caught there, so join returns normally after a
                // failure and the error code carries the outcome.
                thread.join();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only errorcode 0 updates the label. The format groups the integer part with commas
            // and shows no decimals; example: "1500.75" becomes "1,501". When the balance is
            // blank, amount stays null.
            if (errorCode == 0) {
                String amount = null;
                if (isNotBlank(userCoin)) {
                    DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                    amount = myFormatter.format(Double.parseDouble(userCoin));
                    Log.e("amount", amount);
                    Application.preferences.setUserCoin(userCoin);
                }
                // coinsText is a static view on MyLeagueActivity, updated directly from here.
                MyLeagueActivity.coinsText.setText(amount);
                MyLeagueActivity.coinsText.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches how many players the user already holds in each category of this league and stores
     * them in the four count fields, which the status line, the add icon and the buy checks all
     * read. isRefresh picks the UI mode as in the other tasks: swipe indicator with the list
     * shown, or progress bar with the list and header rows hidden.
     */
    public class BidCountTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        private int errorCode = 0;
        private String errorMessage = "";
        boolean isRefresh;

        BidCountTask(boolean refresh) {
            isRefresh = refresh;
            requestParams.add(new RequestParam(OpenWindowBidsByPlayersParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(OpenWindowBidsByPlayersParams.userIdKey, userId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String webUrl = buildRequestUrl(OpenWindowBidsByPlayersParams.getBidsByPlayersMethod);
                String response = postFormWithParams(webUrl, requestParams);
                if (isNotBlank(response)) {
                    JSONObject responseObj = new JSONObject(response);
                    errorCode = responseObj.optInt("errorcode", 901);
                    errorMessage = responseObj.optString("message");
                    if (errorCode == 0) {
                        // A reply with errorcode 0 but no bids array throws here and ends as 903
                        // with the counts unchanged.
                        JSONArray bidsArray = responseObj.getJSONArray(OpenWindowBidsByPlayersParams.bidsByPlayersCategoryKey);
                        int bidListSize = bidsArray.length();
                        // Category names match ignoring case and other names are skipped. Counts
                        // are not reset first, so a category missing from the reply keeps its
                        // previous value. Example: an entry with category "bowler" and count "3"
                        // sets bowlerCount to 3.
                        for (int i = 0; i < bidListSize; i++) {
                            JSONObject json = bidsArray.getJSONObject(i);
                            String playerCategory = json.optString(OpenWindowBidsByPlayersParams.playerCategoryKey);
                            String bidCount = json.optString(OpenWindowBidsByPlayersParams.playerByCategoryCountKey);
                            if (playerCategory.equalsIgnoreCase("Batsman")) {
                                batsmanCount = Integer.parseInt(bidCount);
                            } else if (playerCategory.equalsIgnoreCase("Bowler")) {
                                bowlerCount = Integer.parseInt(bidCount);
                            } else if (playerCategory.equalsIgnoreCase("All Rounder")) {
                                allRounderCount = Integer.parseInt(bidCount);
                            } else if (playerCategory.equalsIgnoreCase("Wicket Keeper")) {
                                wicketKeeperCount = Integer.parseInt(bidCount);
                            }
                        }
                    }
                }
            } catch (ConnectException e) {
                errorCode = 902;
                e.printStackTrace();
            } catch (Exception ex) {
                Log.e("bidForPlayerWSCall exc.", "" + ex);
                errorCode = 903;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            if (isRefresh) {
                playersListView.setVisibility(View.VISIBLE);
                positionDetailLayout.setVisibility(View.VISIBLE);
                horizontalRowLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(true);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                playersListView.setVisibility(View.GONE);
                positionDetailLayout.setVisibility(View.INVISIBLE);
                horizontalRowLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * In non-refresh mode the progress bar is left visible; LeaguePlayersTask's onPostExecute
         * hides it. The status line is rebuilt in both modes with the current budget and counts.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isRefresh) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            String statusMessage = "Remaining Budget: " + remainingBudget + " C" + "\n";
            statusMessage += String.format(appContext.getResources().getString(R.string.player_position_detail), batsmanCount, maxBatsmen, bowlerCount, maxBowlers, allRounderCount, maxAllRounders, wicketKeeperCount, maxWicketKeepers);
            statusText.setText(statusMessage);
        }
    }

    /**
     * Fetches the league's players for the tournament, parses them into leaguePlayers and sets a
     * new adapter on success. isRefresh selects the swipe indicator; isInitialLoad only matters in
     * refresh mode, where it decides whether the progress bar also shows.
     */
    public class LeaguePlayersTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        private int errorCode = 0;
        private String errorMessage = "";
        boolean isRefresh;
        boolean isInitialLoad;

        LeaguePlayersTask(boolean refresh, boolean initialLoad) {
            isRefresh = refresh;
            isInitialLoad = initialLoad;
            // The league and tournament ids come from the fragment fields, so onCreateView must
            // have set them first.
            requestParams.add(new RequestParam(OpenWindowPlayersStatusParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(OpenWindowPlayersStatusParams.tournamentIdKey, tournamentId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String webUrl = buildRequestUrl(OpenWindowPlayersStatusParams.getPlayersStatusMethod);
                String response = postFormWithParams(webUrl, requestParams);
                if (isNotBlank(response)) {
                    JSONObject responseObj = new JSONObject(response);
                    errorCode = responseObj.optInt("errorcode", 901);
                    errorMessage = responseObj.optString("message");
                    if (errorCode == 0) {
                        parseLeaguePlayers(responseObj);
                    }
                }
            } catch (ConnectException e) {
                errorCode = 902;
                e.printStackTrace();
            } catch (Exception ex) {
                errorCode = 903;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.INVISIBLE);
            if (isRefresh) {
                playersListView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(true);
                // In refresh mode the header rows stay hidden while there are no players to show
                // yet.
                if (leaguePlayers == null || leaguePlayers.size() == 0) {
                    horizontalRowLayout.setVisibility(View.INVISIBLE);
                    positionDetailLayout.setVisibility(View.INVISIBLE);
                } else {
                    horizontalRowLayout.setVisibility(View.VISIBLE);
                    positionDetailLayout.setVisibility(View.VISIBLE);
                }
                if (!isInitialLoad) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both indicators stop whatever the outcome, ending the loading state that the other
            // tasks leave on.
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            try {
                // errorcode 0 draws the list; 1 and 903 show the server message; 902 shows the
                // timeout text; any other code, such as 901 for a reply without errorcode, changes
                // nothing but the indicators. After an exception, errorMessage holds whatever was
                // read before it, possibly "".
                if (errorCode == 0) {
                    noDataText.setVisibility(View.GONE);
                    playersListView.setVisibility(View.VISIBLE);
                    horizontalRowLayout.setVisibility(View.VISIBLE);
                    positionDetailLayout.setVisibility(View.VISIBLE);
                    // onPostExecute already runs on the main thread, where runOnUiThread runs the
                    // block at once.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A new adapter each time, so getView reads the latest counts,
                                // budget, exchanges and draft phase.
                                playersListView.setAdapter(new PlayerListAdapter(appContext, leaguePlayers));
                                playersListView.requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (errorCode == 1) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(errorMessage);
                    playersListView.setVisibility(View.VISIBLE);
                    positionDetailLayout.setVisibility(View.INVISIBLE);
                    horizontalRowLayout.setVisibility(View.INVISIBLE);
                } else if (errorCode == 903) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(errorMessage);
                    playersListView.setVisibility(View.VISIBLE);
                    positionDetailLayout.setVisibility(View.INVISIBLE);
                    horizontalRowLayout.setVisibility(View.INVISIBLE);
                } else if (errorCode == 902) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(R.string.msg_time_out);
                    playersListView.setVisibility(View.VISIBLE);
                    positionDetailLayout.setVisibility(View.INVISIBLE);
                    horizontalRowLayout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for the league's completion time, compares it with serverCurrentDateTime to
     * set draftPhase, then starts LeaguePlayersTask. Example: a completion time 20 hours before
     * the server time gives 20, so draftPhase becomes 0 and buying is offered; 30 hours leaves it
     * at 1. toHours truncates, so 24 hours 59 minutes still counts as 24, and a completion time
     * after the server time gives a negative value, also at most 24.
     */
    public class LeagueStatusTask extends AsyncTask<Void, Void, Void> {

        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        private int errorCode = 0;
        boolean isRefresh;

        LeagueStatusTask(boolean refresh) {
            isRefresh = refresh;
            requestParams.add(new RequestParam(LeagueCompleteTimeParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String webUrl = buildRequestUrl(LeagueCompleteTimeParams.getLeagueCompleteTimeMethod);
                String response = postFormWithParams(webUrl, requestParams);
                if (isNotBlank(response)) {
                    JSONObject responseObj = new JSONObject(response);
                    errorCode = responseObj.optInt("errorcode", 901);
                    if (errorCode == 0) {
                        // Both times must be in this pattern; a parse failure becomes error 903
                        // and leaves draftPhase unchanged.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date startDate = dateFormat.parse(responseObj.optString(LeagueCompleteTimeParams.leagueCompleteTimeKey));
                        Date endDate = dateFormat.parse(serverCurrentDateTime);
                        Log.e("start date", endDate.toString());
                        Log.e("end date", startDate.toString());
                        long difference = endDate.getTime() - startDate.getTime();
                        long hours = TimeUnit.MILLISECONDS.toHours(difference);
                        Log.e("Hours == ", "" + hours);
                        if (hours <= 24) {
                            // If the CurrentDateTime minus League Complete DateTime is equal to or less than 24 hours then we are still in drafting phase
                            draftPhase = 0;
                        }
                    }
                }
            } catch (ConnectException e) {
                errorCode = 902;
                e.printStackTrace();
            } catch (Exception ex) {
                errorCode = 903;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isRefresh) {
                playersListView.setVisibility(View.VISIBLE);
                positionDetailLayout.setVisibility(View.VISIBLE);
                horizontalRowLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(true);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                playersListView.setVisibility(View.GONE);
                positionDetailLayout.setVisibility(View.INVISIBLE);
                horizontalRowLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Non-refresh mode keeps the progress bar on; the LeaguePlayersTask started
                    // below hides it.
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Both phases load the list the same way, in non-refresh mode with initialLoad
                // set; the adapter, not this task, acts on draftPhase.
                if (draftPhase == 0) {
                    // Load the player list for the drafting phase
                    new LeaguePlayersTask(false, true).execute();
                } else {
                    // Load the player list after the drafting phase
                    new LeaguePlayersTask(false, true).execute();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Submits a buy bid for one player with the given points and, on success, lowers the local
     * budget, raises the category count, shows a toast, refreshes the coin label and reloads the
     * list. A loading dialog covers the request. When the bought total reaches the sum of the four
     * limits, a message naming the tournament start date follows. Any non-zero errorcode shows a
     * try-again toast and reloads the list.
     */
    public class BuyPlayerTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        private int errorCode = 0;
        String positionName = "";

        BuyPlayerTask(String leagueId, String userId, String player_id, String playerBidPoints, String position) {
            requestParams.add(new RequestParam(OpenWindowBidParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(OpenWindowBidParams.userIdKey, userId));
            requestParams.add(new RequestParam(OpenWindowBidParams.playerIdKey, player_id));
            requestParams.add(new RequestParam(OpenWindowBidParams.playerBidPointsKey, playerBidPoints));
            // positionName picks which category count rises when the buy succeeds.
            positionName = position;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String webUrl = buildRequestUrl(OpenWindowBidParams.setBidForOpenWindowMethod);
                String response = postFormWithParams(webUrl, requestParams);
                if (isNotBlank(response)) {
                    JSONObject responseObj = new JSONObject(response);
                    errorCode = responseObj.optInt("errorcode", 901);
                }
            } catch (ConnectException e) {
                errorCode = 902;
                e.printStackTrace();
            } catch (Exception ex) {
                errorCode = 903;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so onPostExecute can dismiss it; it is not shown when
            // the activity is finishing.
            loadingDialog = new LoadingDialog(activity);
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (errorCode == 0) {
                    // A fixed 1000 is subtracted, matching the "1000" points that
                    // showBuyConfirmation sends.
                    remainingBudget -= 1000;
                    // Count the bought player in its category
                    switch (positionName) {
                        case "Batsman":
                            batsmanCount++;
                            break;
                        case "Bowler":
                            bowlerCount++;
                            break;
                        case "All Rounder":
                            allRounderCount++;
                            break;
                        case "Wicket Keeper":
                            wicketKeeperCount++;
                            break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, appContext.getResources().getString(R.string.Player_Purchased_Success_msg), Toast.LENGTH_LONG).show();
                            String statusMessage = "Remaining Budget: " + remainingBudget + " C" + "\n";
                            statusMessage += String.format(appContext.getResources().getString(R.string.player_position_detail), batsmanCount, maxBatsmen, bowlerCount, maxBowlers, allRounderCount, maxAllRounders, wicketKeeperCount, maxWicketKeepers);
                            statusText.setText(statusMessage);
                            refreshUserCoins();
                            new LeaguePlayersTask(false, true).execute();
                        }
                    });
                    // Example: limits of 4, 4, 2 and 1 give 11, so the message appears after the
                    // eleventh purchase.
                    int totalPlayersBought = batsmanCount + bowlerCount + allRounderCount + wicketKeeperCount;
                    int maxAllowedPlayers = maxBatsmen + maxBowlers + maxAllRounders + maxWicketKeepers;
                    if (maxAllowedPlayers == totalPlayersBought) {
                        new MessageDialog(activity, String.format(appContext.getResources().getString(R.string.Allowed_player_owned_message), tournamentStartDate), new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {
                            }
                        });
                    }
                } else {
                    // The list is reloaded on failure too, so the rows reflect the server's state.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, appContext.getResources().getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
                            new LeaguePlayersTask(false, true).execute();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads this user's exchange records for the league and match into userExchanges, copying at
     * most the first two records field by field into ExchangePlayerTransactionData rows.
     * onPreExecute and onPostExecute add nothing, so the records take effect only when the adapter
     * next draws rows.
     */
    public class ExchangeListTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        private int errorCode = 0;

        ExchangeListTask(String leagueId, String matchId, String userId) {
            requestParams.add(new RequestParam(PlayerExchangeRecordsParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(PlayerExchangeRecordsParams.matchIdKey, matchId));
            requestParams.add(new RequestParam(PlayerExchangeRecordsParams.userIdKey, userId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String webUrl = buildRequestUrl(PlayerExchangeRecordsParams.getRecordsMethod);
                final String response = postFormWithParams(webUrl, requestParams);
                if (isNotBlank(response)) {
                    JSONObject responseObj = new JSONObject(response);
                    errorCode = responseObj.optInt("errorcode", 901);
                    // The list is emptied for any non-blank reply, error or not; a blank reply or
                    // a failed request leaves the previous records in place.
                    userExchanges.clear();
                    if (errorCode == 0) {
                        JSONArray recordsArray = responseObj.getJSONArray(PlayerExchangeRecordsParams.recordsListKey);
                        // At most two records are read
                        int rawSize = recordsArray.length();
                        // Example: five records give arrSize 2, one record gives 1 and an empty
                        // array gives 0.
                        int arrSize = 2;
                        if (rawSize > 2) {
                            arrSize = 2;
                        } else {
                            arrSize = recordsArray.length();
                        }
                        for (int i = 0; i < arrSize; i++) {
                            JSONObject recordObj = recordsArray.getJSONObject(i);
                            ExchangePlayerTransactionData row = new ExchangePlayerTransactionData();
                            // optString gives "" for a missing key, so a record with absent fields
                            // is still added.
                            row.setExchangeID(recordObj.optString(PlayerExchangeRecordsParams.pexIdKey));
                            row.setExchangeLeagueID(recordObj.optString(PlayerExchangeRecordsParams.pexLeagueIdKey));
                            row.setExchangeMatchID(recordObj.optString(PlayerExchangeRecordsParams.pexMatchIdKey));
                            row.setExchangeUserID(recordObj.optString(PlayerExchangeRecordsParams.pexUserIdKey));
                            row.setExchangePlayerID(recordObj.optString(PlayerExchangeRecordsParams.pexPlayerIdKey));
                            row.setExchangePlayerCategory(recordObj.optString(PlayerExchangeRecordsParams.pexPlayerCategoryKey));
                            row.setExchangeWithPlayerID(recordObj.optString(PlayerExchangeRecordsParams.pexExchangeWithPlayerIdKey));
                            row.setExchangeBidPoint(recordObj.optString(PlayerExchangeRecordsParams.pexPlayerBidPointsKey));
                            row.setExchangeFinalist(recordObj.optString(PlayerExchangeRecordsParams.pexFinalistKey));
                            row.setExchangeCreatedDate(recordObj.optString(PlayerExchangeRecordsParams.pexCreatedDateKey));
                            row.setExchangeMatchStartDate(recordObj.optString(PlayerExchangeRecordsParams.pexMatchStartTimeKey));
                            row.setExchangeProcessedListByCronjob(recordObj.optString(PlayerExchangeRecordsParams.pexProcessedByCronjobKey));
                            userExchanges.add(row);
                        }
                    }
                }
            } catch (ConnectException e) {
                errorCode = 902;
                e.printStackTrace();
            } catch (Exception ex) {
                errorCode = 903;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sums the bid points the user has spent in this league and returns the total as text; callers
     * wait for it with execute().get(). The request runs on a separate thread that doInBackground
     * joins, so its writes are visible afterwards. Example: records of 1000 and 1500 return
     * "2500"; a blank or error reply returns "0", and a non-numeric entry ends the loop with the
     * sum so far.
     */
    private class UserBidPointTask extends AsyncTask<Void, Void, String> {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        String response = "";
        private int errorCode = 0;
        private String errorMessage = "";
        long totalBidPoints = 0;

        UserBidPointTask(String leagueId, String userId) {
            requestParams.add(new RequestParam(BidPointsByMemberParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(BidPointsByMemberParams.userIdKey, userId));
        }

        protected String doInBackground(Void... params) {
            try {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String webUrl = buildRequestUrl(BidPointsByMemberParams.getBidPointsByMemberMethod);
                            response = postFormWithParams(webUrl, requestParams);
                            Log.e("PlayerTab", "GetUserBidPointWSCall " + response);
                            if (isNotBlank(response)) {
                                JSONObject responseObj = new JSONObject(response);
                                errorCode = responseObj.optInt("errorcode", 901);
                                errorMessage = responseObj.optString("message");
                                if (errorCode == 0) {
                                    JSONArray userBidPointJSONArray = responseObj.getJSONArray(BidPointsByMemberParams.bidPointsByMemberKey);
                                    int bidListSize = userBidPointJSONArray.length();
                                    for (int i = 0; i < bidListSize; i++) {
                                        JSONObject json = userBidPointJSONArray.getJSONObject(i);
                                        // userBidPoints ends holding the last record's value.
                                        userBidPoints = json.optString(BidPointsByMemberParams.bidPointsKey);
                                        totalBidPoints += Long.parseLong(userBidPoints);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return totalBidPoints + "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Success is only logged; the caller uses the returned total.
            if (errorCode == 0) {
                Log.e("PlayerTab", "errorMessage getUserBidPointWSCall: " + errorMessage);
            }
            super.onPostExecute(result);
        }
    }

    // Player custom list adapter
    public class PlayerListAdapter extends BaseAdapter {
        /**
         * The adapter draws each player row from the list it is given: rank, name, category, owner
         * initials, team, a colour from userExchanges, and a button that buys, exchanges or is
         * hidden depending on the fragment's role, join type, draft phase, counts and times. The
         * inflater comes from the context passed to the constructor.
         */
        private LayoutInflater inflater;
        /**
         * The same list object the fragment passes in; the adapter keeps the reference.
         */
        private List<LeaguePlayers> players;

        public PlayerListAdapter(Context context, List<LeaguePlayers> playersArr) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            players = playersArr;
        }

        /**
         * Asks for confirmation and, on yes, starts BuyPlayerTask for the player at this position
         * with a fixed bid of "1000" points and its position name; no cancels the dialog and
         * nothing is sent.
         */
        private void showBuyConfirmation(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle(appContext.getResources().getString(R.string.bid_place_title));
            builder.setMessage(appContext.getResources().getString(R.string.bid_place_msg)).setCancelable(false).setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Place Bid
                    new LeaguePlayersFragment.BuyPlayerTask(leagueId, userId, players.get(position).getPlayer_id(), "1000", players.get(position).getPlayer_position()).execute();
                }
            }).setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // if this button is clicked, just close the dialog box and do nothing
                    dialog.cancel();
                }
            });
            // create alert dialog
            AlertDialog alertDialog = builder.create();
            // show it
            alertDialog.show();
        }

        /**
         * Takes a resolved colour value, as callers pass ContextCompat.getColor results, and
         * applies it to the five text views; the button is not tinted.
         */
        private void setRowTextColor(PlayerViewHolder holder, int colorId) {
            holder.rankText.setTextColor(colorId);
            holder.nameText.setTextColor(colorId);
            holder.categoryText.setTextColor(colorId);
            holder.teamText.setTextColor(colorId);
            holder.ownBuyText.setTextColor(colorId);
        }

        @Override
        public int getCount() {
            // The row count follows the list's size, so the list must be non-null when the adapter
            // is set.
            return players.size();
        }

        @Override
        public Object getItem(int position) {
            return players.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        /**
         * Binds one row in fixed steps: rank, name and category; owner initials; text colour from
         * userExchanges; button state; team; then the click listener. The colour and button checks
         * parse the server time and match start time, and work only while both parse.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PlayerViewHolder holder;
            // One formatter per call, also captured by this row's click listener.
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // first time
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_player, parent, false);
                holder = new PlayerViewHolder();
                holder.addButton = (ImageView) convertView.findViewById(R.id.btnAddPlayer);
                holder.rankText = (TextView) convertView.findViewById(R.id.tvPlayerRank);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvPlayerName);
                holder.categoryText = (TextView) convertView.findViewById(R.id.tvPlayerCategory);
                holder.teamText = (TextView) convertView.findViewById(R.id.tvPlayerTeam);
                holder.ownBuyText = (TextView) convertView.findViewById(R.id.tvPlayerOwnBuy);
                convertView.setTag(holder);
            } else {
                holder = (PlayerViewHolder) convertView.getTag();
            }
            // Display Rank
            holder.rankText.setText(String.format("%d", position + 1));
            // Display Player Name
            holder.nameText.setText(String.format("%s", PlayerTextUtils.formatInitialName(players.get(position).getPlayer_name())));
            // Display Player Category
            if (isNotBlank(players.get(position).getPlayer_position())) {
                holder.categoryText.setText(String.format("%s", PlayerTextUtils.abbreviatePosition(players.get(position).getPlayer_position())));
            } else {
                holder.categoryText.setText("");
            }
            // If Own Buy has some value then display it
            if (isNotBlank(players.get(position).getPlayer_own_buy())) {
                // Set the Own Buy Text
                holder.ownBuyText.setText(String.format("%s", PlayerTextUtils.formatInitials(players.get(position).getPlayer_own_buy())));
            } else {
                // Set the Own Buy Text
                holder.ownBuyText.setText("");
            }
            // Set the colour of the row
            try {
                // Inside the AppUtils.isWithinTwoHours check and with records present, a player
                // matching an unfinished record (finalist "0") as exchange player gets the
                // open-transaction colour, as exchange-with player gets dark red, and otherwise
                // black. A parse failure leaves the row's colours as they were.
                Date serverCurrentTime = dateFormat.parse(serverCurrentDateTime);
                Date matchStartDateTime = dateFormat.parse(matchStartDate);
                if (AppUtils.isWithinTwoHours(serverCurrentTime, matchStartDateTime)) {
                    if (userExchanges.size() > 0) {
                        boolean isInOpentransaction = false;
                        boolean isInExchange = false;
                        for (int i = 0; i < userExchanges.size(); i++) {
                            if (players.get(position).getPlayer_id().equalsIgnoreCase(userExchanges.get(i).getExchangePlayerID()) && userExchanges.get(i).getExchangeFinalist().equalsIgnoreCase("0")) {
                                isInOpentransaction = true;
                            }
                            if (AppUtils.isNotBlank(userExchanges.get(i).getExchangeWithPlayerID()) && (players.get(position).getPlayer_id().equalsIgnoreCase(userExchanges.get(i).getExchangeWithPlayerID()) && userExchanges.get(i).getExchangeFinalist().equalsIgnoreCase("0"))) {
                                isInExchange = true;
                            }
                        }
                        // The open-transaction colour wins when a player matches both checks.
                        if (isInOpentransaction) {
                            // set the row to the open transaction colour
                            setRowTextColor(holder, ContextCompat.getColor(appContext, R.color.open_transaction));
                        } else {
                            if (isInExchange) {
                                setRowTextColor(holder, ContextCompat.getColor(appContext, android.R.color.holo_red_dark));
                            } else {
                                setRowTextColor(holder, ContextCompat.getColor(appContext, android.R.color.black));
                            }
                        }
                    } else {
                        setRowTextColor(holder, ContextCompat.getColor(appContext, android.R.color.black));
                    }
                } else {
                    setRowTextColor(holder, ContextCompat.getColor(appContext, android.R.color.black));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // disable + button for players with no player position
            if (!isNotBlank(players.get(position).getPlayer_position())) {
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.addButton.setClickable(false);
            } else {
                try {
                    Date serverCurrentTime = dateFormat.parse(serverCurrentDateTime);
                    Date matchStartDateTime = dateFormat.parse(matchStartDate);
                    // Admins get a button only when joinType is "member"; other users reach the
                    // same rules without that check. An owned player has no button; while drafting
                    // the add icon shows until the four counts equal the four limits; after
                    // drafting the exchange icon needs a completed draft, the two-hour check, no
                    // match in userExchanges or exchangedPlayers, and a tour type of "tour".
                    if (myRole.equalsIgnoreCase("Admin")) {
                        if (joinType.equalsIgnoreCase("member")) {
                            // If Own Buy has some value then always display it
                            if (isNotBlank(players.get(position).getPlayer_own_buy())) {
                                // Set the Own Buy Text
                                holder.ownBuyText.setText(String.format("%s", PlayerTextUtils.formatInitials(players.get(position).getPlayer_own_buy())));
                                // disable + button for already bought players for user
                                holder.addButton.setVisibility(View.INVISIBLE);
                                holder.addButton.setClickable(false);
                            } else {
                                // If Own Buy is null then display it as blank
                                // Set the Own Buy Text
                                holder.ownBuyText.setText("");
                                // Example: with limits totalling 11 and 10 players bought the add
                                // icon shows; at 11 it is hidden.
                                if (draftPhase == 0) {
                                    // Still in Drafting mode
                                    int currentTotalBought = batsmanCount + bowlerCount + allRounderCount + wicketKeeperCount;
                                    int totalAllowedAuction = maxBatsmen + maxBowlers + maxAllRounders + maxWicketKeepers;
                                    if (totalAllowedAuction != currentTotalBought) {
                                        holder.addButton.setVisibility(View.VISIBLE);
                                        holder.addButton.setImageResource(R.drawable.ic_add_player);
                                        holder.addButton.setClickable(true);
                                    } else {
                                        holder.addButton.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (draftCompleteStatus.equalsIgnoreCase("1")) {
                                        if (AppUtils.isWithinTwoHours(serverCurrentTime, matchStartDateTime)) {
                                            try {
                                                if (userExchanges.size() > 0) {
                                                    boolean isInOpentransaction = false;
                                                    for (int i = 0; i < userExchanges.size(); i++) {
                                                        // Unlike the colouring, this match ignores the
                                                        // finalist flag, so any record for the player hides
                                                        // the button.
                                                        if (players.get(position).getPlayer_id().equalsIgnoreCase(userExchanges.get(i).getExchangePlayerID())) {
                                                            isInOpentransaction = true;
                                                        }
                                                    }
                                                    boolean isBoughtAuctionPlayer = false;
                                                    for (int i = 0; i < exchangedPlayers.size(); i++) {
                                                        if (players.get(position).getPlayer_id().equalsIgnoreCase(exchangedPlayers.get(i).getExchangePlayerID())) {
                                                            isBoughtAuctionPlayer = true;
                                                        }
                                                    }
                                                    if (isInOpentransaction) {
                                                        holder.addButton.setVisibility(View.INVISIBLE);
                                                        holder.addButton.setClickable(false);
                                                    } else {
                                                        if (AppUtils.isWithinTwoHours(serverCurrentTime, matchStartDateTime)) {
                                                            if (isBoughtAuctionPlayer) {
                                                                // disable + button for already bought players for the current user timeline
                                                                holder.addButton.setVisibility(View.INVISIBLE);
                                                                holder.addButton.setClickable(false);
                                                            } else {
                                                                // Set the + Button Visible for players other than bought auction players for the user timeline
                                                                if ((myLeagueData.getItem(0).getTour_type()).equalsIgnoreCase("tour")) {
                                                                    holder.addButton.setVisibility(View.VISIBLE);
                                                                    holder.addButton.setImageResource(R.drawable.ic_exchange_player);
                                                                    holder.addButton.setClickable(true);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    boolean isBoughtAuctionPlayer = false;
                                                    for (int i = 0; i < exchangedPlayers.size(); i++) {
                                                        if (players.get(position).getPlayer_id().equalsIgnoreCase(exchangedPlayers.get(i).getExchangePlayerID())) {
                                                            isBoughtAuctionPlayer = true;
                                                        }
                                                    }
                                                    if (isBoughtAuctionPlayer) {
                                                        // disable + button for already bought players for the current user timeline
                                                        holder.addButton.setVisibility(View.INVISIBLE);
                                                        holder.addButton.setClickable(false);
                                                    } else {
                                                        // Set the + Button Visible for players other than bought auction players for the user timeline
                                                        if ((myLeagueData.getItem(0).getTour_type()).equalsIgnoreCase("tour")) {
                                                            holder.addButton.setVisibility(View.VISIBLE);
                                                            holder.addButton.setImageResource(R.drawable.ic_exchange_player);
                                                            holder.addButton.setClickable(true);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            holder.addButton.setVisibility(View.INVISIBLE);
                                            holder.addButton.setClickable(false);
                                        }
                                    } else {
                                        holder.addButton.setVisibility(View.INVISIBLE);
                                        holder.addButton.setClickable(false);
                                    }
                                }
                            }
                        } else {
                            // An admin whose join type is not "member" gets no button for any
                            // player.
                            holder.addButton.setVisibility(View.INVISIBLE);
                            holder.addButton.setClickable(false);
                        }
                    } else {
                        // If Own Buy has some value then always display it
                        if (isNotBlank(players.get(position).getPlayer_own_buy())) {
                            // Set the Own Buy Text
                            holder.ownBuyText.setText(String.format("%s", PlayerTextUtils.formatInitials(players.get(position).getPlayer_own_buy())));
                            // disable + button for already bought players for user
                            holder.addButton.setVisibility(View.INVISIBLE);
                            holder.addButton.setClickable(false);
                        } else {
                            // If Own Buy is null then display it as blank
                            // Set the Own Buy Text
                            holder.ownBuyText.setText("");
                            // Non-admin users follow the same drafting rule: the add icon shows
                            // until the four counts reach the four limits.
                            if (draftPhase == 0) {
                                // Still in Drafting mode
                                int currentTotalBought = batsmanCount + bowlerCount + allRounderCount + wicketKeeperCount;
                                int totalAllowedAuction = maxBatsmen + maxBowlers + maxAllRounders + maxWicketKeepers;
                                if (totalAllowedAuction != currentTotalBought) {
                                    holder.addButton.setVisibility(View.VISIBLE);
                                    holder.addButton.setImageResource(R.drawable.ic_add_player);
                                    holder.addButton.setClickable(true);
                                } else {
                                    holder.addButton.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // After drafting, the same completed-draft, two-hour, exchange and
                                // tour-type checks as the admin path decide the exchange icon.
                                if (draftCompleteStatus.equalsIgnoreCase("1")) {
                                    if (AppUtils.isWithinTwoHours(serverCurrentTime, matchStartDateTime)) {
                                        try {
                                            if (userExchanges.size() > 0) {
                                                boolean isInOpentransaction = false;
                                                for (int i = 0; i < userExchanges.size(); i++) {
                                                    if (players.get(position).getPlayer_id().equalsIgnoreCase(userExchanges.get(i).getExchangePlayerID())) {
                                                        isInOpentransaction = true;
                                                    }
                                                }
                                                boolean isBoughtAuctionPlayer = false;
                                                for (int i = 0; i < exchangedPlayers.size(); i++) {
                                                    if (players.get(position).getPlayer_id().equalsIgnoreCase(exchangedPlayers.get(i).getExchangePlayerID())) {
                                                        isBoughtAuctionPlayer = true;
                                                    }
                                                }
                                                if (isInOpentransaction) {
                                                    holder.addButton.setVisibility(View.INVISIBLE);
                                                    holder.addButton.setClickable(false);
                                                } else {
                                                    if (AppUtils.isWithinTwoHours(serverCurrentTime, matchStartDateTime)) {
                                                        if (isBoughtAuctionPlayer) {
                                                            // disable + button for already bought players for the current user timeline
                                                            holder.addButton.setVisibility(View.INVISIBLE);
                                                            holder.addButton.setClickable(false);
                                                        } else {
                                                            // Set the + Button Visible for players other than bought auction players for the user timeline
                                                            if ((myLeagueData.getItem(0).getTour_type()).equalsIgnoreCase("tour")) {
                                                                holder.addButton.setVisibility(View.VISIBLE);
                                                                holder.addButton.setImageResource(R.drawable.ic_exchange_player);
                                                                holder.addButton.setClickable(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                boolean isBoughtAuctionPlayer = false;
                                                for (int i = 0; i < exchangedPlayers.size(); i++) {
                                                    if (players.get(position).getPlayer_id().equalsIgnoreCase(exchangedPlayers.get(i).getExchangePlayerID())) {
                                                        isBoughtAuctionPlayer = true;
                                                    }
                                                }
                                                if (isBoughtAuctionPlayer) {
                                                    // disable + button for already bought players for the current user timeline
                                                    holder.addButton.setVisibility(View.INVISIBLE);
                                                    holder.addButton.setClickable(false);
                                                } else {
                                                    // Set the + Button Visible for players other than bought auction players for the user timeline
                                                    if ((myLeagueData.getItem(0).getTour_type()).equalsIgnoreCase("tour")) {
                                                        holder.addButton.setVisibility(View.VISIBLE);
                                                        holder.addButton.setImageResource(R.drawable.ic_exchange_player);
                                                        holder.addButton.setClickable(true);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        holder.addButton.setVisibility(View.INVISIBLE);
                                        holder.addButton.setClickable(false);
                                    }
                                } else {
                                    holder.addButton.setVisibility(View.INVISIBLE);
                                    holder.addButton.setClickable(false);
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Display Team
            holder.teamText.setText(String.format("%s", players.get(position).getPlayer_country_id()));
            // Add Player Button
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkAvailable(appContext)) {
                        // The static dialog flags and the exchange target are reset on every
                        // click, so the exchange dialog starts without a chosen player to give up.
                        ExchangePlayerDialog.isExchanging = false;
                        ExchangePlayerDialog.hasExchangeRecord = false;
                        exchangeWithPlayerId = "";
                        try {
                            Date serverCurrentTime = dateFormat.parse(serverCurrentDateTime);
                            Date matchStartDateTime = dateFormat.parse(matchStartDate);
                            // While drafting, a buy needs a budget of at least 1000 and the
                            // player's category below its limit, then the confirmation opens.
                            // Example: remainingBudget 1500 passes; 900 shows the budget toast.
                            if (draftPhase == 0) {
                                // Still in Drafting mode
                                if (remainingBudget >= 1000) {
                                    if (players.get(position).getPlayer_position().equalsIgnoreCase("Batsman")) {
                                        // Example: maxBatsmen 4 with batsmanCount 4 shows the
                                        // full-category toast with 4 filled in.
                                        if (batsmanCount < maxBatsmen) {
                                            // Place Bid
                                            showBuyConfirmation(position);
                                        } else {
                                            Toast.makeText(activity, String.format(appContext.getResources().getString(R.string.Batsman_Cat_Full_1), maxBatsmen), Toast.LENGTH_LONG).show();
                                        }
                                    } else if (players.get(position).getPlayer_position().equalsIgnoreCase("Bowler")) {
                                        if (bowlerCount < maxBowlers) {
                                            showBuyConfirmation(position);
                                        } else {
                                            Toast.makeText(activity, String.format(appContext.getResources().getString(R.string.Bowler_Cat_Full_1), maxBowlers), Toast.LENGTH_LONG).show();
                                        }
                                    } else if (players.get(position).getPlayer_position().equalsIgnoreCase("All Rounder")) {
                                        if (allRounderCount < maxAllRounders) {
                                            showBuyConfirmation(position);
                                        } else {
                                            Toast.makeText(activity, String.format(appContext.getResources().getString(R.string.All_Rounder_Cat_Full_1), maxAllRounders), Toast.LENGTH_LONG).show();
                                        }
                                    } else if (players.get(position).getPlayer_position().equalsIgnoreCase("Wicket Keeper")) {
                                        if (wicketKeeperCount < maxWicketKeepers) {
                                            showBuyConfirmation(position);
                                        } else {
                                            Toast.makeText(activity, String.format(appContext.getResources().getString(R.string.Wicket_Keeper_Cat_Full_1), maxWicketKeepers), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // A position outside the four names cannot be bought.
                                        Toast.makeText(activity, "You can not purchase this player.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Display Message about shrinking budget
                                    Toast.makeText(appContext, R.string.Budget_coins_validation, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Check if the player was already exchanged for the user
                                boolean isInOpentransaction = false;
                                for (int i = 0; i < userExchanges.size(); i++) {
                                    if (players.get(position).getPlayer_id().equalsIgnoreCase(userExchanges.get(i).getExchangePlayerID())) {
                                        isInOpentransaction = true;
                                    }
                                }
                                if (isInOpentransaction) {
                                    Toast.makeText(appContext, "You have already exchanged this player...", Toast.LENGTH_SHORT).show();
                                } else if (AppUtils.isWithinTwoHours(serverCurrentTime, matchStartDateTime)) {
                                    // Show Exchange Option Dialog
                                    showExchangeDialog(players.get(position).getPlayer_id(), players.get(position).getPlayer_position());
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new MessageDialog(appContext, R.string.no_internet);
                    }
                }
            });
            return convertView;
        }

        // View Holder
        class PlayerViewHolder {
            /**
             * Child views of one row, looked up once when the row is inflated and reused on every
             * later bind.
             */
            public ImageView addButton;
            public TextView rankText;
            public TextView nameText;
            public TextView categoryText;
            public TextView teamText;
            public TextView ownBuyText;
        }
    }
}
