/*
 * Shows a dialog where the user can drop one team player of a given category and submit a bid,
 * checked against a budget worked out from earlier exchange records. onCreateView picks a branch
 * from the fromScreen string and starts three background loads for the selected league.
 * ExchangeFetchTask stores the exchange records and sets remainingBudget and playerBudget,
 * BidCountTask fills per-category counters, and GetMyTeamTask's callback filters
 * MyTeamFragment.teamList by category into filteredPlayers for PlayerAdapter. Most state is in
 * static fields shared by every instance, and the dialog also writes
 * LeaguePlayersFragment.exchangeWithPlayerId. Callers must set fromScreen, the league data, the
 * position, the category and the exchange player ID before the view is created, and set the bid
 * listener before the exchange button is pressed.
 */
package com.nt.ff.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nt.ff.app.Application;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.ExchangePlayerTransactionData;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.MyTeamData;
import com.nt.ff.app.setter_getter.OpenLeagueData;
import com.nt.ff.app.webservices.GetMyTeamTask;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog fragment handling exchange of same-category players and bidding.
 */
public class ExchangePlayerDialog extends DialogFragment {
    /**
     * Static, so every instance shares it. It is read only when fromScreen is FromOpenLeague,
     * where onCreateView and placeBid take league ID, match ID, tournament ID and match start date
     * from the item at selectedPosition.
     */
    private static OpenLeagueData openLeagueData;
    /**
     * Static like openLeagueData. It is read for every other fromScreen value (FromMyLeague,
     * FromDrafting and each push-notification value), so it must hold an item at selectedPosition
     * in those cases.
     */
    private static MyLeagueData myLeagueData;
    /**
     * The player whose exchange records are looked up. While isExchanging is true, onResult and
     * PlayerAdapter compare it, ignoring case, with each record's exchange player ID, so it must
     * be set before either runs in that mode.
     */
    private static String exchangePlayerId;
    /**
     * Static so the drop handler in PlayerAdapter can hide the table when the last row is removed.
     * It refers to the table of the dialog whose view was created most recently.
     */
    private static TableLayout exchangeTable;
    /**
     * Index into whichever league data fromScreen selects. Every task started in onCreateView and
     * every submitBid call reads the item at this index.
     */
    private static int selectedPosition;
    /**
     * Team players whose category matches playerCategory, rebuilt on each successful team load.
     * PlayerAdapter is given this same list object rather than a copy, so a row removed by a drop
     * is also gone from here.
     */
    private static ArrayList<MyTeamData> filteredPlayers = new ArrayList<>();
    /**
     * Exchange records for the league, match and user. ExchangeFetchTask's worker thread clears
     * and refills this list, and onResult and PlayerAdapter read it to price the budget and to
     * mark rows as taken.
     */
    private static ArrayList<ExchangePlayerTransactionData> exchangeTransactions = new ArrayList<>();
    /**
     * Compared, ignoring case, with each team player's category in onResult. With the default
     * empty string, only players whose category is empty would be kept.
     */
    private String playerCategory = "";
    /**
     * Chooses the branch in both onCreateView and placeBid. onCreateView calls equalsIgnoreCase on
     * it straight away, so it must be set before the dialog's view is created.
     */
    private String fromScreen;
    private EditText bidAmountInput;
    private TextView noDataText, budgetText;
    private Button exchangeButton, cancelButton;
    private ListView playerListView;
    private ProgressBar progressBar;
    /**
     * Receives the bid from placeBid, which calls it directly, so setBidListener must be called
     * before the exchange button is pressed.
     */
    private BidSubmitListener bidListener;

    /**
     * Points the user may still bid. It starts at 6000 and applyFetchResult recomputes it as
     * baseBudget minus the summed latest bids, capped at the user's coins. onResult raises it by
     * exchangeBidPoint, and any failed record fetch sets it to 0 so no positive bid passes
     * placeBid.
     */
    public static long remainingBudget = 6000;
    /**
     * Starting total from which applyFetchResult subtracts the summed latest bid per player.
     */
    public static long baseBudget = 6000;
    /**
     * The bid already stored for exchanging exchangePlayerId with a player in this list. Each
     * successful team load and the cancel button reset it to 0.
     */
    public static long exchangeBidPoint = 0;
    /**
     * playerBudget is 2 minus the number of distinct exchanged players in the records (0, 1 or 2),
     * and it gates both bidding and dropping. BidCountTask sets the four counters, and each
     * confirmed drop lowers one of them by 1.
     */
    public static int playerBudget = 2, batsmanCount = 0, bowlerCount = 0, wicketKeeperCount = 0, allRounderCount = 0;
    /**
     * isExchanging chooses how onResult and PlayerAdapter match records. hasExchangeRecord is set
     * by PlayerAdapter when a record pairs exchangePlayerId with a listed player, and it lets
     * placeBid skip the playerBudget check.
     */
    public static boolean isExchanging = false, hasExchangeRecord = false;

    /**
     * Passes the bid to the listener if it does not exceed the remaining budget.
     */
    private void placeBid(int amount) {
        // With no stored swap for this player, the user must still have an exchange slot. With
        // one, only the budget is checked, so an existing exchange can be rebid even when
        // playerBudget is 0.
        if (!hasExchangeRecord) {
            // Of the values this file assigns to playerBudget (0, 1 or 2), only 1 and 2 pass. 0
            // means two distinct players already have records or the last record fetch failed.
            if (playerBudget <= 2 && playerBudget != 0) {
                // The bound is inclusive. Example: with remainingBudget 3500 a bid of 3500 is
                // submitted, while 3501 gets the budget toast.
                if (amount <= remainingBudget) {
                    // Only FromOpenLeague reads openLeagueData; every branch below reads
                    // myLeagueData at the same index. A fromScreen that matches none of these
                    // strings passes the checks but submits nothing and shows no message.
                    if (getFromScreen().equalsIgnoreCase("FromOpenLeague")) {
                        // The amount is sent as its decimal string, so 1200 becomes "1200".
                        // placeBid neither dismisses the dialog nor lowers remainingBudget after
                        // the call.
                        bidListener.submitBid(getOpenLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                                getOpenLeagueData().getItem(getSelectedPosition()).getMatchId(),
                                Application.preferences.getUserID(), "" + amount,
                                getOpenLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                    } else if (getFromScreen().equalsIgnoreCase("FromMyLeague")) {
                        bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                                Application.preferences.getUserID(), "" + amount,
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                    } else if (getFromScreen().equalsIgnoreCase("from_push_Notification_my_team")) {
                        bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                                Application.preferences.getUserID(), "" + amount,
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                    } else if (getFromScreen().equalsIgnoreCase("from_push_Notification_players")) {
                        bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                                Application.preferences.getUserID(), "" + amount,
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                    } else if (getFromScreen().equalsIgnoreCase("FromDrafting")) {
                        bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                                Application.preferences.getUserID(), "" + amount,
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                    } else if (getFromScreen().equalsIgnoreCase("from_push_Notification") || getFromScreen().equalsIgnoreCase("from_push_Notification_player_exchange")) {
                        bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                                Application.preferences.getUserID(), "" + amount,
                                getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                    }
                } else {
                    // The message is formatted with the current remainingBudget, so it shows the
                    // largest bid allowed.
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.exchange_player_bid_amount, remainingBudget), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when playerBudget is 0, so there is no slot for another distinct
                // exchanged player.
                Toast.makeText(getActivity(), R.string.exchange_player_limit, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Path for an existing record: the same branch table as above, with only the budget
            // check.
            if (amount <= remainingBudget) {
                if (getFromScreen().equalsIgnoreCase("FromOpenLeague")) {
                    bidListener.submitBid(getOpenLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                            getOpenLeagueData().getItem(getSelectedPosition()).getMatchId(),
                            Application.preferences.getUserID(), "" + amount,
                            getOpenLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                } else if (getFromScreen().equalsIgnoreCase("FromMyLeague")) {
                    bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                            Application.preferences.getUserID(), "" + amount,
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                } else if (getFromScreen().equalsIgnoreCase("from_push_Notification_my_team")) {
                    bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                            Application.preferences.getUserID(), "" + amount,
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                } else if (getFromScreen().equalsIgnoreCase("from_push_Notification_players")) {
                    bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                            Application.preferences.getUserID(), "" + amount,
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                } else if (getFromScreen().equalsIgnoreCase("FromDrafting")) {
                    bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                            Application.preferences.getUserID(), "" + amount,
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                } else if (getFromScreen().equalsIgnoreCase("from_push_Notification") || getFromScreen().equalsIgnoreCase("from_push_Notification_player_exchange")) {
                    bidListener.submitBid(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(),
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchId(),
                            Application.preferences.getUserID(), "" + amount,
                            getMyLeagueData().getItem(getSelectedPosition()).getMatchStartDate());
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.exchange_player_bid_amount, remainingBudget), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns this so the call can be chained onto creating the dialog.
     */
    public ExchangePlayerDialog setBidListener(BidSubmitListener listener) {
        this.bidListener = listener;
        return this;
    }

    /**
     * Returns the static field, which every other instance sees too.
     */
    public MyLeagueData getMyLeagueData() {
        return myLeagueData;
    }

    /**
     * Writes the static field, so it changes the position for every instance. The index must be
     * valid for the league data that fromScreen selects.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Static, so the last league data set is the one every instance reads.
     */
    public void setMyLeagueData(MyLeagueData leagueData) {
        myLeagueData = leagueData;
    }

    /**
     * Static as well; it is used only in the FromOpenLeague branches.
     */
    public void setOpenLeagueData(OpenLeagueData leagueData) {
        openLeagueData = leagueData;
    }

    /**
     * Static; it is needed while isExchanging is true for the record matching in onResult and
     * PlayerAdapter.
     */
    public void setExchangePlayerId(String playerId) {
        exchangePlayerId = playerId;
    }

    public OpenLeagueData getOpenLeagueData() {
        return openLeagueData;
    }

    /**
     * An instance field, unlike most setters here. It must be set before the team load reports
     * back, because onResult filters with it.
     */
    public void setPlayerCategory(String category) {
        playerCategory = category;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Must be set before onCreateView, which branches on it immediately.
     */
    public void setFromScreen(String screen) {
        fromScreen = screen;
    }

    public String getExchangePlayerId() {
        return exchangePlayerId;
    }

    public String getPlayerCategory() {
        return playerCategory;
    }

    public String getFromScreen() {
        return fromScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_exchange_player, container);
        // The views are looked up here, before any task starts, because the task callbacks and
        // PlayerAdapter write to these fields.
        exchangeButton = (Button) rootView.findViewById(R.id.btnExchangePlayer);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        bidAmountInput = (EditText) rootView.findViewById(R.id.etBidAmount);
        playerListView = (ListView) rootView.findViewById(R.id.lvSameCategoryPlayer);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoDataFound);
        budgetText = (TextView) rootView.findViewById(R.id.tvExchangePlayerRemainingBudget);
        exchangeTable = (TableLayout) rootView.findViewById(R.id.tlExchangePlayerRow);
        progressBar = (ProgressBar) rootView.findViewById(R.id.processExchangePlayerDialog);
        // A stored swap found by an earlier dialog must not lift this dialog's two-player limit;
        // binding a row with a matching record sets it again.
        hasExchangeRecord = false;

        // A blank field only moves focus to the input and shows a prompt. Otherwise the text is
        // parsed as an int and passed to placeBid, which applies the slot and budget checks.
        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (AppUtils.isNotBlank(bidAmountInput.getText().toString())) {
                    placeBid(Integer.parseInt(bidAmountInput.getText().toString()));
                } else {
                    bidAmountInput.requestFocus();
                    Toast.makeText(getActivity(), R.string.exchange_player_enter_bid_amount, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel discards what this dialog built up: the stored bid and the dropped or matched
        // player ID that PlayerAdapter wrote. Without this, the next dialog would refuse drops
        // with the "already dropped" message.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeBidPoint = 0;
                LeaguePlayersFragment.exchangeWithPlayerId = "";
                // Hides the keyboard for whichever view has focus. Any failure here is ignored so
                // that dismiss still runs.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    View focusedView = getActivity().getCurrentFocus();
                    if (focusedView != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                } catch (Exception ignored) {
                }
                dismiss();
            }
        });

        // When offline, no task starts and only a message dialog appears, so the views keep their
        // layout defaults.
        if (AppUtils.isNetworkAvailable((Context) getActivity())) {
            // Each branch starts the same three loads for the selected league: exchange records
            // (budget and slots), per-category bid counts, then the team. Each task reports on the
            // main thread on its own, so the budget shown by onResult uses whatever
            // remainingBudget and exchangeTransactions hold when the team load returns.
            if (getFromScreen().equalsIgnoreCase("FromOpenLeague")) {
                // If creating or starting the record fetch throws, remainingBudget is set to 0, so
                // placeBid rejects any positive bid.
                try {
                    new ExchangeFetchTask(getOpenLeagueData().getItem(getSelectedPosition()).getLeagueID(), getOpenLeagueData().getItem(getSelectedPosition()).getMatchId(), Application.preferences.getUserID()).execute(new Void[0]);
                } catch (Exception e) {
                    remainingBudget = 0;
                    e.printStackTrace();
                }
                // Fills the static category counters that the drop confirmation lowers.
                new BidCountTask(getOpenLeagueData().getItem(getSelectedPosition()).getLeagueID(), Application.preferences.getUserID()).execute(new Void[0]);
                // GetMyTeamTask is built with false and this activity. Its callback is the only
                // place that makes the bid controls visible.
                new GetMyTeamTask(false, getActivity(), getOpenLeagueData().getItem(getSelectedPosition()).getTournamentID(),
                        getOpenLeagueData().getItem(getSelectedPosition()).getLeagueID())
                        .setCallback(new GetMyTeamTask.Callback() {
                            @Override
                            public void onResult(int code, String message) {
                                // The progress bar is hidden for every code. A code other than 0,
                                // 1, 902 or 903 changes nothing else.
                                progressBar.setVisibility(View.GONE);
                                // Code 0 shows the bid controls, filters the team and computes the
                                // budget that is displayed.
                                if (code == 0) {
                                    noDataText.setVisibility(View.GONE);
                                    bidAmountInput.setVisibility(View.VISIBLE);
                                    budgetText.setVisibility(View.VISIBLE);
                                    exchangeButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                    exchangeTable.setVisibility(View.VISIBLE);
                                    // Cleared first so a repeated load does not add duplicates to
                                    // the shared list.
                                    filteredPlayers.clear();
                                    // Keeps players whose category matches playerCategory,
                                    // ignoring case, so "bowler" matches "Bowler".
                                    for (int i = 0; i < MyTeamFragment.teamList.size(); i++) {
                                        if (MyTeamFragment.teamList.get(i).getPlayerCategory().equalsIgnoreCase(getPlayerCategory())) {
                                            filteredPlayers.add(MyTeamFragment.teamList.get(i));
                                        }
                                    }

                                    // An empty result leaves the input and buttons visible but
                                    // hides the list and the table; noDataText stays hidden too.
                                    if (filteredPlayers.size() != 0) {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.VISIBLE);
                                        playerListView.setVisibility(View.VISIBLE);
                                        // The adapter holds filteredPlayers itself, so a drop in
                                        // the adapter shortens this list.
                                        playerListView.setAdapter(new PlayerAdapter(getActivity(), filteredPlayers));
                                        Log.e("mExchanPlayerList.size", "" + exchangeTransactions.size());
                                        // Reset before the search so a bid found by an earlier
                                        // load is not added again.
                                        exchangeBidPoint = 0;
                                        // Only while isExchanging, this looks for a record where
                                        // exchangePlayerId was paired with a listed player. If
                                        // several records match, the last one in loop order sets
                                        // exchangeBidPoint.
                                        for (int i = 0; i < filteredPlayers.size(); i++) {
                                            for (int j = 0; j < exchangeTransactions.size(); j++) {
                                                if (isExchanging) {
                                                    if (AppUtils.isNotBlank(exchangeTransactions.get(j).getExchangeWithPlayerID())) {
                                                        if (getExchangePlayerId().equalsIgnoreCase(exchangeTransactions.get(j).getExchangePlayerID()) &&
                                                                exchangeTransactions.get(j).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(i).getPlayerID())) {
                                                            // The stored bid string must parse as a long.
                                                            exchangeBidPoint = Long.parseLong(exchangeTransactions.get(j).getExchangeBidPoint());
                                                            Log.e("bid budget in if", "" + exchangeBidPoint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The bid already placed on this exchange goes back into
                                        // the budget, so the user can rebid up to it. Example:
                                        // remainingBudget 3500 and a stored bid of 2000 give 5500.
                                        if (exchangeBidPoint > 0) {
                                            Log.e("bid budget in if if", "" + exchangeBidPoint);
                                            remainingBudget = remainingBudget + exchangeBidPoint;
                                        }
                                        Log.e("bid budget", "" + remainingBudget);
                                        if (!isExchanging) {
                                            // Produces text such as "Remaining Budget: 3500," with
                                            // "Player Budget: 1" on the next line. While
                                            // exchanging, the first part reads "Remaining Budget
                                            // for this Player: 5500".
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        } else {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget for this Player: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        }
                                    } else {
                                        // Only the list and the table are hidden; the bid input
                                        // and buttons shown above stay visible.
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.GONE);
                                        playerListView.setVisibility(View.GONE);
                                    }
                                } else if (code == 1) {
                                    // Codes 1 and 903 show the task's message. Only the cancel
                                    // button is made visible, so the user can leave the dialog.
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 903) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 902) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    // 902 shows the time-out string resource instead of the task's
                                    // message.
                                    noDataText.setText(R.string.msg_time_out);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoading(boolean show) {
                                // noDataText is hidden either way. With show true the progress bar
                                // is hidden and the list shown. With show false the progress bar
                                // appears and the input, budget text, buttons, table and list are
                                // hidden until onResult restores them.
                                noDataText.setVisibility(View.INVISIBLE);
                                if (show) {
                                    progressBar.setVisibility(View.GONE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    bidAmountInput.setVisibility(View.GONE);
                                    budgetText.setVisibility(View.GONE);
                                    exchangeButton.setVisibility(View.INVISIBLE);
                                    cancelButton.setVisibility(View.INVISIBLE);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).execute(new Void[0]);
            } else if (getFromScreen().equalsIgnoreCase("FromMyLeague")) {
                // This branch starts the same three loads with the same callbacks as the
                // FromOpenLeague branch, but takes league, match and tournament IDs from
                // myLeagueData.
                try {
                    new ExchangeFetchTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), getMyLeagueData().getItem(getSelectedPosition()).getMatchId(), Application.preferences.getUserID()).execute(new Void[0]);
                } catch (Exception e) {
                    // As in the first branch, a failure to start the record fetch leaves a zero
                    // budget.
                    remainingBudget = 0;
                    e.printStackTrace();
                }
                new BidCountTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), Application.preferences.getUserID()).execute(new Void[0]);
                new GetMyTeamTask(false, getActivity(), getMyLeagueData().getItem(getSelectedPosition()).getTournamentID(),
                        getMyLeagueData().getItem(getSelectedPosition()).getLeagueID())
                        .setCallback(new GetMyTeamTask.Callback() {
                            @Override
                            public void onResult(int code, String message) {
                                progressBar.setVisibility(View.GONE);
                                if (code == 0) {
                                    noDataText.setVisibility(View.GONE);
                                    bidAmountInput.setVisibility(View.VISIBLE);
                                    budgetText.setVisibility(View.VISIBLE);
                                    exchangeButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                    exchangeTable.setVisibility(View.VISIBLE);
                                    // Rebuilt from MyTeamFragment.teamList as loaded by the team
                                    // task, the same as in the first branch.
                                    filteredPlayers.clear();
                                    for (int i = 0; i < MyTeamFragment.teamList.size(); i++) {
                                        if (MyTeamFragment.teamList.get(i).getPlayerCategory().equalsIgnoreCase(getPlayerCategory())) {
                                            filteredPlayers.add(MyTeamFragment.teamList.get(i));
                                        }
                                    }
                                    if (filteredPlayers.size() != 0) {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.VISIBLE);
                                        playerListView.setVisibility(View.VISIBLE);
                                        playerListView.setAdapter(new PlayerAdapter(getActivity(), filteredPlayers));
                                        Log.e("mExchanPlayerList.size", "" + exchangeTransactions.size());
                                        exchangeBidPoint = 0;
                                        for (int i = 0; i < filteredPlayers.size(); i++) {
                                            for (int j = 0; j < exchangeTransactions.size(); j++) {
                                                if (isExchanging) {
                                                    if (AppUtils.isNotBlank(exchangeTransactions.get(j).getExchangeWithPlayerID())) {
                                                        if (getExchangePlayerId().equalsIgnoreCase(exchangeTransactions.get(j).getExchangePlayerID()) &&
                                                                exchangeTransactions.get(j).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(i).getPlayerID())) {
                                                            exchangeBidPoint = Long.parseLong(exchangeTransactions.get(j).getExchangeBidPoint());
                                                            Log.e("bid budget in if", "" + exchangeBidPoint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (exchangeBidPoint > 0) {
                                            Log.e("bid budget in if if", "" + exchangeBidPoint);
                                            // Adds back the stored bid exactly as in the first
                                            // branch.
                                            remainingBudget = remainingBudget + exchangeBidPoint;
                                        }
                                        Log.e("bid budget", "" + remainingBudget);
                                        if (!isExchanging) {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        } else {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget for this Player: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        }
                                    } else {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.GONE);
                                        playerListView.setVisibility(View.GONE);
                                    }
                                } else if (code == 1) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 903) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 902) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(R.string.msg_time_out);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoading(boolean show) {
                                noDataText.setVisibility(View.INVISIBLE);
                                if (show) {
                                    progressBar.setVisibility(View.GONE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    bidAmountInput.setVisibility(View.GONE);
                                    budgetText.setVisibility(View.GONE);
                                    exchangeButton.setVisibility(View.INVISIBLE);
                                    cancelButton.setVisibility(View.INVISIBLE);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).execute(new Void[0]);
            } else if (getFromScreen().equalsIgnoreCase("from_push_Notification_my_team")) {
                // from_push_Notification_my_team behaves the same as FromMyLeague and reads from
                // myLeagueData.
                try {
                    new ExchangeFetchTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), getMyLeagueData().getItem(getSelectedPosition()).getMatchId(), Application.preferences.getUserID()).execute(new Void[0]);
                } catch (Exception e) {
                    remainingBudget = 0;
                    e.printStackTrace();
                }
                new BidCountTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), Application.preferences.getUserID()).execute(new Void[0]);
                new GetMyTeamTask(false, getActivity(), getMyLeagueData().getItem(getSelectedPosition()).getTournamentID(),
                        getMyLeagueData().getItem(getSelectedPosition()).getLeagueID())
                        .setCallback(new GetMyTeamTask.Callback() {
                            @Override
                            public void onResult(int code, String message) {
                                progressBar.setVisibility(View.GONE);
                                if (code == 0) {
                                    noDataText.setVisibility(View.GONE);
                                    bidAmountInput.setVisibility(View.VISIBLE);
                                    budgetText.setVisibility(View.VISIBLE);
                                    exchangeButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                    exchangeTable.setVisibility(View.VISIBLE);
                                    filteredPlayers.clear();
                                    for (int i = 0; i < MyTeamFragment.teamList.size(); i++) {
                                        if (MyTeamFragment.teamList.get(i).getPlayerCategory().equalsIgnoreCase(getPlayerCategory())) {
                                            filteredPlayers.add(MyTeamFragment.teamList.get(i));
                                        }
                                    }
                                    if (filteredPlayers.size() != 0) {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.VISIBLE);
                                        playerListView.setVisibility(View.VISIBLE);
                                        playerListView.setAdapter(new PlayerAdapter(getActivity(), filteredPlayers));
                                        Log.e("mExchanPlayerList.size", "" + exchangeTransactions.size());
                                        exchangeBidPoint = 0;
                                        for (int i = 0; i < filteredPlayers.size(); i++) {
                                            for (int j = 0; j < exchangeTransactions.size(); j++) {
                                                if (isExchanging) {
                                                    if (AppUtils.isNotBlank(exchangeTransactions.get(j).getExchangeWithPlayerID())) {
                                                        if (getExchangePlayerId().equalsIgnoreCase(exchangeTransactions.get(j).getExchangePlayerID()) &&
                                                                exchangeTransactions.get(j).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(i).getPlayerID())) {
                                                            exchangeBidPoint = Long.parseLong(exchangeTransactions.get(j).getExchangeBidPoint());
                                                            Log.e("bid budget in if", "" + exchangeBidPoint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (exchangeBidPoint > 0) {
                                            Log.e("bid budget in if if", "" + exchangeBidPoint);
                                            remainingBudget = remainingBudget + exchangeBidPoint;
                                        }
                                        Log.e("bid budget", "" + remainingBudget);
                                        if (!isExchanging) {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        } else {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget for this Player: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        }
                                    } else {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.GONE);
                                        playerListView.setVisibility(View.GONE);
                                    }
                                } else if (code == 1) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 903) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 902) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(R.string.msg_time_out);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoading(boolean show) {
                                noDataText.setVisibility(View.INVISIBLE);
                                if (show) {
                                    progressBar.setVisibility(View.GONE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    bidAmountInput.setVisibility(View.GONE);
                                    budgetText.setVisibility(View.GONE);
                                    exchangeButton.setVisibility(View.INVISIBLE);
                                    cancelButton.setVisibility(View.INVISIBLE);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).execute(new Void[0]);
            } else if (getFromScreen().equalsIgnoreCase("from_push_Notification_players")) {
                // from_push_Notification_players behaves the same as FromMyLeague.
                try {
                    new ExchangeFetchTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), getMyLeagueData().getItem(getSelectedPosition()).getMatchId(), Application.preferences.getUserID()).execute(new Void[0]);
                } catch (Exception e) {
                    remainingBudget = 0;
                    e.printStackTrace();
                }
                new BidCountTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), Application.preferences.getUserID()).execute(new Void[0]);
                new GetMyTeamTask(false, getActivity(), getMyLeagueData().getItem(getSelectedPosition()).getTournamentID(),
                        getMyLeagueData().getItem(getSelectedPosition()).getLeagueID())
                        .setCallback(new GetMyTeamTask.Callback() {
                            @Override
                            public void onResult(int code, String message) {
                                progressBar.setVisibility(View.GONE);
                                if (code == 0) {
                                    noDataText.setVisibility(View.GONE);
                                    bidAmountInput.setVisibility(View.VISIBLE);
                                    budgetText.setVisibility(View.VISIBLE);
                                    exchangeButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                    exchangeTable.setVisibility(View.VISIBLE);
                                    filteredPlayers.clear();
                                    for (int i = 0; i < MyTeamFragment.teamList.size(); i++) {
                                        if (MyTeamFragment.teamList.get(i).getPlayerCategory().equalsIgnoreCase(getPlayerCategory())) {
                                            filteredPlayers.add(MyTeamFragment.teamList.get(i));
                                        }
                                    }
                                    if (filteredPlayers.size() != 0) {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.VISIBLE);
                                        playerListView.setVisibility(View.VISIBLE);
                                        playerListView.setAdapter(new PlayerAdapter(getActivity(), filteredPlayers));
                                        Log.e("mExchanPlayerList.size", "" + exchangeTransactions.size());
                                        exchangeBidPoint = 0;
                                        for (int i = 0; i < filteredPlayers.size(); i++) {
                                            for (int j = 0; j < exchangeTransactions.size(); j++) {
                                                if (isExchanging) {
                                                    if (AppUtils.isNotBlank(exchangeTransactions.get(j).getExchangeWithPlayerID())) {
                                                        if (getExchangePlayerId().equalsIgnoreCase(exchangeTransactions.get(j).getExchangePlayerID()) &&
                                                                exchangeTransactions.get(j).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(i).getPlayerID())) {
                                                            exchangeBidPoint = Long.parseLong(exchangeTransactions.get(j).getExchangeBidPoint());
                                                            Log.e("bid budget in if", "" + exchangeBidPoint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (exchangeBidPoint > 0) {
                                            Log.e("bid budget in if if", "" + exchangeBidPoint);
                                            remainingBudget = remainingBudget + exchangeBidPoint;
                                        }
                                        Log.e("bid budget", "" + remainingBudget);
                                        if (!isExchanging) {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        } else {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget for this Player: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        }
                                    } else {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.GONE);
                                        playerListView.setVisibility(View.GONE);
                                    }
                                } else if (code == 1) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 903) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 902) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(R.string.msg_time_out);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoading(boolean show) {
                                noDataText.setVisibility(View.INVISIBLE);
                                if (show) {
                                    progressBar.setVisibility(View.GONE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    bidAmountInput.setVisibility(View.GONE);
                                    budgetText.setVisibility(View.GONE);
                                    exchangeButton.setVisibility(View.INVISIBLE);
                                    cancelButton.setVisibility(View.INVISIBLE);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).execute(new Void[0]);
            } else if (getFromScreen().equalsIgnoreCase("FromDrafting")) {
                // FromDrafting behaves the same as FromMyLeague.
                try {
                    new ExchangeFetchTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), getMyLeagueData().getItem(getSelectedPosition()).getMatchId(), Application.preferences.getUserID()).execute(new Void[0]);
                } catch (Exception e) {
                    remainingBudget = 0;
                    e.printStackTrace();
                }
                new BidCountTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), Application.preferences.getUserID()).execute(new Void[0]);
                new GetMyTeamTask(false, getActivity(), getMyLeagueData().getItem(getSelectedPosition()).getTournamentID(),
                        getMyLeagueData().getItem(getSelectedPosition()).getLeagueID())
                        .setCallback(new GetMyTeamTask.Callback() {
                            @Override
                            public void onResult(int code, String message) {
                                progressBar.setVisibility(View.GONE);
                                if (code == 0) {
                                    noDataText.setVisibility(View.GONE);
                                    bidAmountInput.setVisibility(View.VISIBLE);
                                    budgetText.setVisibility(View.VISIBLE);
                                    exchangeButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                    exchangeTable.setVisibility(View.VISIBLE);
                                    filteredPlayers.clear();
                                    for (int i = 0; i < MyTeamFragment.teamList.size(); i++) {
                                        if (MyTeamFragment.teamList.get(i).getPlayerCategory().equalsIgnoreCase(getPlayerCategory())) {
                                            filteredPlayers.add(MyTeamFragment.teamList.get(i));
                                        }
                                    }
                                    if (filteredPlayers.size() != 0) {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.VISIBLE);
                                        playerListView.setVisibility(View.VISIBLE);
                                        playerListView.setAdapter(new PlayerAdapter(getActivity(), filteredPlayers));
                                        Log.e("mExchanPlayerList.size", "" + exchangeTransactions.size());
                                        exchangeBidPoint = 0;
                                        for (int i = 0; i < filteredPlayers.size(); i++) {
                                            for (int j = 0; j < exchangeTransactions.size(); j++) {
                                                if (isExchanging) {
                                                    if (AppUtils.isNotBlank(exchangeTransactions.get(j).getExchangeWithPlayerID())) {
                                                        if (getExchangePlayerId().equalsIgnoreCase(exchangeTransactions.get(j).getExchangePlayerID()) &&
                                                                exchangeTransactions.get(j).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(i).getPlayerID())) {
                                                            exchangeBidPoint = Long.parseLong(exchangeTransactions.get(j).getExchangeBidPoint());
                                                            Log.e("bid budget in if", "" + exchangeBidPoint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (exchangeBidPoint > 0) {
                                            Log.e("bid budget in if if", "" + exchangeBidPoint);
                                            remainingBudget = remainingBudget + exchangeBidPoint;
                                        }
                                        Log.e("bid budget", "" + remainingBudget);
                                        if (!isExchanging) {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        } else {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget for this Player: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        }
                                    } else {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.GONE);
                                        playerListView.setVisibility(View.GONE);
                                    }
                                } else if (code == 1) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 903) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 902) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(R.string.msg_time_out);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoading(boolean show) {
                                noDataText.setVisibility(View.INVISIBLE);
                                if (show) {

                                    progressBar.setVisibility(View.GONE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    bidAmountInput.setVisibility(View.GONE);
                                    budgetText.setVisibility(View.GONE);
                                    exchangeButton.setVisibility(View.INVISIBLE);
                                    cancelButton.setVisibility(View.INVISIBLE);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).execute(new Void[0]);

            } else if (getFromScreen().equalsIgnoreCase("from_push_Notification") || getFromScreen().equalsIgnoreCase("from_push_Notification_player_exchange")) {
                // from_push_Notification and from_push_Notification_player_exchange both behave
                // the same as FromMyLeague. A fromScreen matching no branch starts no task and
                // leaves the layout's default visibility.
                try {
                    new ExchangeFetchTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), getMyLeagueData().getItem(getSelectedPosition()).getMatchId(), Application.preferences.getUserID()).execute(new Void[0]);
                } catch (Exception e) {
                    remainingBudget = 0;
                    e.printStackTrace();
                }
                new BidCountTask(getMyLeagueData().getItem(getSelectedPosition()).getLeagueID(), Application.preferences.getUserID()).execute(new Void[0]);
                new GetMyTeamTask(false, getActivity(), getMyLeagueData().getItem(getSelectedPosition()).getTournamentID(),
                        getMyLeagueData().getItem(getSelectedPosition()).getLeagueID())
                        .setCallback(new GetMyTeamTask.Callback() {
                            @Override
                            public void onResult(int code, String message) {
                                progressBar.setVisibility(View.GONE);
                                if (code == 0) {
                                    noDataText.setVisibility(View.GONE);
                                    bidAmountInput.setVisibility(View.VISIBLE);
                                    budgetText.setVisibility(View.VISIBLE);
                                    exchangeButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                    exchangeTable.setVisibility(View.VISIBLE);
                                    filteredPlayers.clear();
                                    for (int i = 0; i < MyTeamFragment.teamList.size(); i++) {
                                        if (MyTeamFragment.teamList.get(i).getPlayerCategory().equalsIgnoreCase(getPlayerCategory())) {
                                            filteredPlayers.add(MyTeamFragment.teamList.get(i));
                                        }
                                    }
                                    if (filteredPlayers.size() != 0) {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.VISIBLE);
                                        playerListView.setVisibility(View.VISIBLE);
                                        playerListView.setAdapter(new PlayerAdapter(getActivity(), filteredPlayers));
                                        Log.e("mExchanPlayerList.size", "" + exchangeTransactions.size());
                                        exchangeBidPoint = 0;
                                        for (int i = 0; i < filteredPlayers.size(); i++) {
                                            for (int j = 0; j < exchangeTransactions.size(); j++) {
                                                if (isExchanging) {
                                                    if (AppUtils.isNotBlank(exchangeTransactions.get(j).getExchangeWithPlayerID())) {
                                                        if (getExchangePlayerId().equalsIgnoreCase(exchangeTransactions.get(j).getExchangePlayerID()) &&
                                                                exchangeTransactions.get(j).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(i).getPlayerID())) {
                                                            exchangeBidPoint = Long.parseLong(exchangeTransactions.get(j).getExchangeBidPoint());
                                                            Log.e("bid budget in if", "" + exchangeBidPoint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (exchangeBidPoint > 0) {
                                            Log.e("bid budget in if if", "" + exchangeBidPoint);
                                            remainingBudget = remainingBudget + exchangeBidPoint;
                                        }
                                        Log.e("bid budget", "" + remainingBudget);
                                        if (!isExchanging) {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        } else {
                                            budgetText.setText(String.format("%s%s", String.format("Remaining Budget for this Player: %d", remainingBudget), String.format(",\nPlayer Budget: %d", playerBudget)));
                                        }
                                    } else {
                                        noDataText.setVisibility(View.GONE);
                                        exchangeTable.setVisibility(View.GONE);
                                        playerListView.setVisibility(View.GONE);
                                    }
                                } else if (code == 1) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 903) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(message);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else if (code == 902) {
                                    noDataText.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    noDataText.setText(R.string.msg_time_out);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoading(boolean show) {
                                noDataText.setVisibility(View.INVISIBLE);
                                if (show) {
                                    progressBar.setVisibility(View.GONE);
                                    playerListView.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    bidAmountInput.setVisibility(View.GONE);
                                    budgetText.setVisibility(View.GONE);
                                    exchangeButton.setVisibility(View.INVISIBLE);
                                    cancelButton.setVisibility(View.INVISIBLE);
                                    exchangeTable.setVisibility(View.INVISIBLE);
                                    playerListView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).execute(new Void[0]);
            }
        } else {
            // onCreateView still returns the inflated view, with no task started.
            new MessageDialog(getActivity(), R.string.no_internet);
        }

        return rootView;
    }

    /**
     * Loads the user's exchange records for one league and match and adds up the latest bid per
     * player. On the main thread it turns that sum into remainingBudget and the set of exchanged
     * players into playerBudget. It is a raw AsyncTask, so doInBackground and onPostExecute cast
     * to and from Object.
     */
    public class ExchangeFetchTask extends AsyncTask {
        /**
         * 0 on success. Otherwise it holds the response's errorcode (901 when absent), 902 after a
         * ConnectException, or 903 after any other failure.
         */
        private int errorCode = 0;
        /**
         * Sum of the values in latestBidByPlayer. It starts at 0 and is returned as a string, so
         * the result is "0" when nothing is read.
         */
        private long totalBidPoints;
        List<RequestParam> requestParams = new ArrayList<>();
        /**
         * Maps a player ID to bid points. A later record for the same player replaces the earlier
         * value, so only the last bid per player counts toward the total.
         */
        private HashMap<String, Long> latestBidByPlayer = new HashMap<>();

        /**
         * The form parameters are built once here; the task takes no other input.
         */
        ExchangeFetchTask(String leagueId, String matchId, String userId) {
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.matchIdKey, matchId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.userIdKey, userId));
        }

        /**
         * The request runs on a separate thread, and join waits for it, so this method returns
         * only after that thread finishes. Its writes to errorCode and totalBidPoints are then
         * visible here.
         */
        protected String fetchExchangeData(Void... params) {
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String response = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.getRecordsMethod),
                                    requestParams);
                            // A blank response leaves errorCode at 0 and the total at 0, and
                            // exchangeTransactions keeps its earlier contents. applyFetchResult
                            // then sets remainingBudget to baseBudget capped by coins, and
                            // computes playerBudget from those earlier records.
                            if (AppUtils.isNotBlank(response)) {
                                // Cleared before the errorcode is checked, so a non-zero errorcode
                                // leaves the list empty.
                                exchangeTransactions.clear();
                                JSONObject jsonObject = new JSONObject(response);
                                errorCode = jsonObject.optInt("errorcode", 901);
                                if (errorCode == 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.recordsListKey);
                                    int length = jsonArray.length();
                                    // First pass: keep the last bid per player. Example: records A
                                    // 1500, A 2000, B 500 give A 2000 and B 500, a total of 2500.
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        if (latestBidByPlayer.containsKey(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexPlayerIdKey))) {
                                            latestBidByPlayer.remove(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexPlayerIdKey));
                                        }
                                        // A missing or non-numeric bid makes parseLong throw. The
                                        // catch turns that into 903, and applyFetchResult then
                                        // zeroes both budgets.
                                        latestBidByPlayer.put(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexPlayerIdKey),
                                                Long.parseLong(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexPlayerBidPointsKey)));
                                    }
                                    // Adds the per-player last bids to totalBidPoints.
                                    for (Object o : latestBidByPlayer.values().toArray()) {
                                        Log.e("collection[j]", "" + o);
                                        totalBidPoints = totalBidPoints + (Long) o;
                                    }
                                    // Second pass copies every record, including bids that the
                                    // first pass overrode, so exchangeTransactions can hold
                                    // several records for one player.
                                    int size0 = jsonArray.length();
                                    for (int i = 0; i < size0; i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        ExchangePlayerTransactionData item = new ExchangePlayerTransactionData();
                                        item.setExchangeID(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexIdKey));
                                        item.setExchangeLeagueID(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexLeagueIdKey));
                                        item.setExchangeMatchID(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexMatchIdKey));
                                        item.setExchangeUserID(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexUserIdKey));
                                        item.setExchangePlayerID(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexPlayerIdKey));
                                        item.setExchangePlayerCategory(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexPlayerCategoryKey));
                                        item.setExchangeWithPlayerID(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexExchangeWithPlayerIdKey));
                                        item.setExchangeBidPoint(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexPlayerBidPointsKey));
                                        item.setExchangeFinalist(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexFinalistKey));
                                        item.setExchangeCreatedDate(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexCreatedDateKey));
                                        item.setExchangeMatchStartDate(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexMatchStartTimeKey));
                                        item.setExchangeProcessedListByCronjob(jsonObject1.optString(WebServiceClient.ApiContract.PlayerExchangeRecordsParams.pexProcessedByCronjobKey));
                                        exchangeTransactions.add(item);
                                    }
                                }
                            }
                        } catch (ConnectException e) {
                            // Connection failure: 902 makes applyFetchResult zero remainingBudget
                            // and playerBudget.
                            errorCode = 902;
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other failure, including JSON or number parsing, gives 903 with
                            // the same effect as 902.
                            errorCode = 903;
                            e.printStackTrace();
                        }
                    }
                });
                // Starting and then joining makes the AsyncTask's own worker thread wait until the
                // request completes.
                thread.start();
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return totalBidPoints + "";
        }

        /**
         * Runs on the main thread from onPostExecute. A connection or parsing failure (902 or 903)
         * sets remainingBudget and playerBudget to 0, so no bid or drop passes until a later fetch
         * succeeds.
         */
        protected void applyFetchResult(String result) {
            super.onPostExecute(result);
            // The other codes, such as 901 or a server errorcode, fall through to the budget
            // calculation with whatever total was read.
            if (errorCode == 902 || errorCode == 903) {
                remainingBudget = 0;
                playerBudget = 0;
                return;
            }
            // Example: baseBudget 6000 minus a total of 2500 gives 3500.
            remainingBudget = baseBudget - Long.parseLong(result);
            // Capped at the user's coins from preferences, which must parse as a long. Example:
            // 3500 with 3000 coins becomes 3000.
            if (remainingBudget > Long.parseLong(Application.preferences.getUserCoin())) {
                remainingBudget = Long.parseLong(Application.preferences.getUserCoin());
            }
            Log.e("bid budget onPost", "" + remainingBudget);
            // 0 without records, 1 if all records share one player, otherwise 2
            int distinct = 0;
            // Compares each record's player ID with the first record's, ignoring case, and stops
            // at the first difference. Examples: [A, A] gives 1 and [A, B, A] gives 2.
            if (exchangeTransactions.size() > 0) {
                String previous = exchangeTransactions.get(0).getExchangePlayerID();
                boolean allSame = true;
                for (int i = 0; i < exchangeTransactions.size(); i++) {
                    if (previous.equalsIgnoreCase(exchangeTransactions.get(i).getExchangePlayerID())) {
                        continue;
                    } else {
                        distinct = 2;
                        allSame = false;
                        break;
                    }
                }
                if (allSame) {
                    distinct = 1;
                }
            }
            Log.e("distinct size == ", "" + distinct);
            // playerBudget becomes 2, 1 or 0. With 0, a bid without an existing record is refused
            // and every drop is refused.
            playerBudget = 2 - distinct;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is called with new Void[0], so the cast to Void[] holds. The String total
            // goes back as an Object.
            return fetchExchangeData((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after doInBackground returns, and hands the total to
            // applyFetchResult.
            applyFetchResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches how many players the user has bid on per category in the league and writes the
     * counts to the four static counters. Unlike ExchangeFetchTask, it calls the web service
     * directly on the AsyncTask's worker thread.
     */
    public class BidCountTask extends AsyncTask {
        private int errorCode = 0;
        List<RequestParam> requestParams = new ArrayList<>();

        /**
         * The parameters are league and user only; match is not sent.
         */
        BidCountTask(String leagueId, String userId) {
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.userIdKey, userId));
        }

        /**
         * Only Batsman, Bowler, All Rounder and Wicket Keeper, matched ignoring case, update a
         * counter; other categories are skipped. A count that is not an integer throws and is
         * caught as 903, leaving later categories unread. On any failure the counters keep their
         * previous values.
         */
        protected Void fetchCategoryCounts(Void... params) {
            try {
                String response = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.getBidsByPlayersMethod),
                        requestParams);
                if (AppUtils.isNotBlank(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    errorCode = jsonObject.optInt("errorcode", 901);
                    if (errorCode == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray(WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.bidsByPlayersCategoryKey);
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String playerCategory = jsonObject1.optString(WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.playerCategoryKey);
                            String playerCount = jsonObject1.optString(WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.playerByCategoryCountKey);
                            if (playerCategory.equalsIgnoreCase("Batsman")) {
                                batsmanCount = Integer.parseInt(playerCount);
                            } else if (playerCategory.equalsIgnoreCase("Bowler")) {
                                bowlerCount = Integer.parseInt(playerCount);
                            } else if (playerCategory.equalsIgnoreCase("All Rounder")) {
                                allRounderCount = Integer.parseInt(playerCount);
                            } else if (playerCategory.equalsIgnoreCase("Wicket Keeper")) {
                                wicketKeeperCount = Integer.parseInt(playerCount);
                            }
                        }
                    }
                }
            } catch (ConnectException e) {
                errorCode = 902;
                e.printStackTrace();
            } catch (Exception e) {
                errorCode = 903;
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Applies nothing, because the worker thread already wrote the counts to the static
         * fields.
         */
        protected void applyCategoryCounts(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same raw-type cast as in ExchangeFetchTask; the result is always null.
            return fetchCategoryCounts((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyCategoryCounts((Void) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Binds each filtered team player to a row showing name, team and abbreviated category. It
     * marks players already named as an exchange partner in red with no drop button, and handles
     * the drop confirmation that records LeaguePlayersFragment.exchangeWithPlayerId.
     */
    public class PlayerAdapter extends BaseAdapter {
        /**
         * The same list object as filteredPlayers when onResult creates the adapter, so a removal
         * here changes both.
         */
        public List<MyTeamData> players;
        private LayoutInflater inflater;
        private Context context;

        /**
         * Keeps the context for colours, strings and dialogs, and gets the inflater from its
         * layout inflater service.
         */
        public PlayerAdapter(Context context, List<MyTeamData> players) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.players = players;
        }

        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public Object getItem(int index) {
            return players.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are positions, so they shift after a drop removes a row.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group) {
            PlayerViewHolder holder;
            // A row is inflated only when no recycled view is offered. The holder stored as the
            // tag saves repeating findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_exchange_player_for_same_category, group, false);
                holder = new PlayerViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.tvPlayers);
                holder.teamText = (TextView) convertView.findViewById(R.id.tvPlayerTeam);
                holder.categoryText = (TextView) convertView.findViewById(R.id.tvPlayerCategory);
                holder.dropButton = (ImageView) convertView.findViewById(R.id.btnDropPlayer);
                convertView.setTag(holder);
            }

            // Reads the holder from the tag for both new and recycled rows.
            holder = (PlayerViewHolder) convertView.getTag();
            holder.nameText.setText(players.get(position).getPlayerName());
            // The team column shows the team ID as stored on the player.
            holder.teamText.setText(players.get(position).getPlayerTeamID());
            holder.categoryText.setText(PlayerTextUtils.abbreviatePosition(players.get(position).getPlayerCategory()));

            try {
                // Colours and the drop button are set only when records exist.
                if (exchangeTransactions != null && exchangeTransactions.size() > 0) {
                    boolean isAlreadyExchanged = false;
                    // Every record is checked. In the exchanging branch, a flag set by one record
                    // is not cleared by a later record.
                    for (int i = 0; i < exchangeTransactions.size(); i++) {
                        if (isExchanging) {
                            if (AppUtils.isNotBlank(exchangeTransactions.get(i).getExchangeWithPlayerID())) {
                                // This pairing means the exchanged player already has a stored
                                // swap with this row's player. The row's ID goes to
                                // LeaguePlayersFragment and hasExchangeRecord lets placeBid skip
                                // the slot check. It runs while the row is bound, so it depends on
                                // the ListView binding that row.
                                if (getExchangePlayerId().equalsIgnoreCase(exchangeTransactions.get(i).getExchangePlayerID()) &&
                                        exchangeTransactions.get(i).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(position).getPlayerID())) {
                                    Log.e("Exchange Player", exchangeTransactions.get(i).getExchangePlayerID() + " " + exchangeTransactions.get(i).getExchangeID());
                                    LeaguePlayersFragment.exchangeWithPlayerId = exchangeTransactions.get(i).getExchangeWithPlayerID();
                                    hasExchangeRecord = true;
                                }
                                // Any record that names this row's player as exchange partner
                                // marks the row as taken, whoever was exchanged.
                                if (exchangeTransactions.get(i).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(position).getPlayerID())) {
                                    isAlreadyExchanged = true;
                                }
                            }
                        } else {
                            // When not exchanging, each record clears both flags, and the partner
                            // ID is compared without the blank check.
                            isExchanging = false;
                            hasExchangeRecord = false;
                            if (exchangeTransactions.get(i).getExchangeWithPlayerID().equalsIgnoreCase(filteredPlayers.get(position).getPlayerID())) {
                                isAlreadyExchanged = true;
                            }
                        }
                    }

                    // Taken rows turn red with the drop button hidden and unclickable. Other rows
                    // are set to black with the button shown, which also undoes red left on a
                    // recycled row.
                    if (isAlreadyExchanged) {
                        holder.nameText.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                        holder.teamText.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                        holder.categoryText.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                        holder.dropButton.setVisibility(View.INVISIBLE);
                        holder.dropButton.setClickable(false);
                    } else {
                        holder.nameText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                        holder.teamText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                        holder.categoryText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                        holder.dropButton.setVisibility(View.VISIBLE);
                        holder.dropButton.setClickable(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on every bind and captures this position. The player it acts
            // on is the one at that position in players when the confirmation is accepted.
            holder.dropButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One drop per dialog: once exchangeWithPlayerId holds an ID, from a drop or
                    // from a matched record, further drops are refused until cancel clears it.
                    if (AppUtils.isNotBlank(LeaguePlayersFragment.exchangeWithPlayerId)) {
                        Toast.makeText(context, "You have already dropped player/s.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same slot rule as placeBid: with playerBudget 0 the drop is refused.
                        if (playerBudget <= 2 && playerBudget != 0) {
                            AlertDialog.Builder removePlayer = new AlertDialog.Builder(context);
                            removePlayer.setTitle("Drop Player");
                            removePlayer.setMessage(context.getResources().getString(R.string.msg_remove_player_confirm, players.get(position).getPlayerName()))
                                    .setCancelable(false)
                                    .setPositiveButton(context.getResources().getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Confirming lowers the counter for the player's
                                                    // category, records the dropped player's ID and
                                                    // removes the row. Example: with batsmanCount 3,
                                                    // dropping a Batsman leaves 2.
                                                    try {
                                                        if (players.get(position).getPlayerCategory().equalsIgnoreCase("Batsman")) {
                                                            batsmanCount -= 1;
                                                        } else if (players.get(position).getPlayerCategory().equalsIgnoreCase("Bowler")) {
                                                            bowlerCount -= 1;
                                                        } else if (players.get(position).getPlayerCategory().equalsIgnoreCase("All Rounder")) {
                                                            allRounderCount -= 1;
                                                        } else if (players.get(position).getPlayerCategory().equalsIgnoreCase("Wicket Keeper")) {
                                                            wicketKeeperCount -= 1;
                                                        }
                                                        // Recording the ID here makes any later drop in this
                                                        // dialog show the "already dropped" toast.
                                                        LeaguePlayersFragment.exchangeWithPlayerId = players.get(position).getPlayerID();
                                                        // Removing from players also removes from
                                                        // filteredPlayers, since they are the same list.
                                                        // notifyDataSetChanged then redraws the rows.
                                                        players.remove(position);
                                                        notifyDataSetChanged();
                                                        // When the last row is removed, the static
                                                        // exchangeTable of the current dialog is hidden.
                                                        if (players.size() == 0) {
                                                            exchangeTable.setVisibility(View.GONE);
                                                        }
                                                        dialog.dismiss();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).setNegativeButton(context.getResources().getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            removePlayer.create();
                            removePlayer.show();
                        } else {
                            // The refusal message names the player. It is shown when no exchange
                            // slot remains.
                            Toast.makeText(context, context.getResources().getString(R.string.exchange_player_cant_drop, players.get(position).getPlayerName()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds a row's views so that recycled rows can be rebound without looking them up again.
         */
        class PlayerViewHolder {
            TextView nameText;
            TextView teamText;
            TextView categoryText;
            ImageView dropButton;
        }
    }

    /**
     * Implemented by the caller to send a bid. placeBid passes the selected league's ID, match ID
     * and start date, the user ID from preferences, and the amount as a string.
     */
    public interface BidSubmitListener {
        void submitBid(String leagueId, String matchId, String userId, String bidAmount, String matchStartTime);
    }
}
