package com.nt.ff.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.fragment.DraftedPlayersFragment;
import com.nt.ff.app.fragment.NextPlayersFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.page_sliding_tab.BiddingPlayerFragment;
import com.nt.ff.app.setter_getter.BiddingDraftedPlayerData;
import com.nt.ff.app.setter_getter.BiddingNextPlayerData;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OnlineDataMember;
import com.nt.ff.app.setter_getter.OwnedPlayerData;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the player-position, bid and pass buttons; every other view gets
 * an anonymous listener in onCreate. The inner task classes read and write the activity's fields
 * directly, so tasks mostly hand results to each other through these fields rather than through
 * return values.
 */
public class DraftingPlayerActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Players still to be auctioned, refilled by DraftedPlayersTask on each refresh.
     * handleBidAction treats entry 0 as the player a bid or pass applies to, and an empty list
     * stops every bid action. Being static, the list outlives the activity instance.
     */
    public static ArrayList<BiddingNextPlayerData> nextPlayers = new ArrayList<>();
    /**
     * Players already won in the league, cleared and refilled by DraftedPlayersTask whenever its
     * drafted-players reply is not blank; the DraftedPlayersFragment list adapter is notified
     * after each refill.
     */
    public static ArrayList<BiddingDraftedPlayerData> draftedPlayers = new ArrayList<>();
    /**
     * Players the current member has bought, rebuilt by parseOwnedPlayers, which drops entries
     * whose amount is the string "0". The player-position button opens a dialog listing them only
     * when this list is not empty.
     */
    public static ArrayList<OwnedPlayerData> ownedPlayers = new ArrayList<>();
    /**
     * Set in onCreate; DraftedPlayersTask checks that the referenced activity still exists and is
     * not finishing before it commits a fragment transaction. Being weak, the reference does not
     * keep a destroyed activity alive.
     */
    private static WeakReference<DraftingPlayerActivity> activityRef = null;
    private static String TAG = "DraftingPlayerActivity";
    /**
     * Index into myLeagueData taken from the intent; it selects the league whose ids are used and
     * is sent back when returning to MyLeagueActivity.
     */
    public int itemPosition;
    /**
     * Rebuilt by parseMembers in server order; the tab for members.get(i) is child i of
     * memberTabsLayout with view id i, and myMemberIndex and currentTurnIndex are positions in
     * this order.
     */
    public ArrayList<OnlineDataMember> members;
    public ArrayList<LeagueUserFFScoreDataItem> leagueUserScores;
    public MyLeagueData myLeagueData;
    String userEmail;
    String userInitials;
    String leagueName;
    String tourName;
    String playerCountry;
    String playerName;
    String playerPosition;
    String userFullName;
    ProgressBar progressBar;
    ScrollView scrollView;
    TextView noDataText;
    TextView playerNameText;
    TextView playerDetailText;
    TextView lastWonBidText;
    /**
     * Counts down the current member's turn from the server's end time; each startPlayerTimer call
     * replaces it.
     */
    PlayerTimer playerTimer;
    /**
     * Two-second polling loop created and started in onCreate; its onFinish restarts it until
     * something cancels it.
     */
    BidTimer bidTimer;
    /**
     * Ten-second wait started only when the user is next in tab order; when it finishes it runs
     * CurrentMemberCheckTask.
     */
    TurnTimer turnTimer;
    Button playerPositionButton;
    /**
     * The page_type extra: FromMyLeague and ViaHomeMyLeague read league data from a serialized
     * MyLeagueData, from_push_Notification reads plain extras, and every exit path picks its
     * target screen by this value.
     */
    String pageType;
    String userCoin;
    /**
     * Screen width minus 50 pixels; each member tab is a third of it, so three tabs span that
     * width.
     */
    int tabContentWidth;

    int screenHeight;
    int memberTabWidth;
    LinearLayout memberTabsLayout;
    TextView userOneText;
    TextView memberTabView;
    TextView coinText;
    TextView bidNotAllowedText;
    RelativeLayout mainLayout;
    RelativeLayout bidLayout;
    RelativeLayout loadingLayout;
    RelativeLayout lastWonBidLayout;
    RelativeLayout bidNotAllowedLayout;
    FrameLayout frameContainer;
    ViewGroup.LayoutParams tabLayoutParams;
    TextView previousBidValueText;
    TextView previousBidByText;
    TextView playerStatusText;
    Toolbar toolbar;
    ViewGroup actionBarView;
    Button bidButton;
    Button passButton;
    ImageView decreaseBidImage;
    ImageView increaseBidImage;
    ImageView playerPictureImage;
    HorizontalScrollView highlightedScroll;
    TextView timerText;
    TextView coinView;
    EditText bidValueEdit;
    /**
     * Written by BidPointsTask for each bid record it reads, so after parseMembers they hold the
     * last record of the last member queried.
     */
    String lastBidUserId;
    String lastBidAmount;
    String tourStartDate;
    String playerId;
    String userId;
    String leagueId;
    String tourId;
    String turnUserId;
    String currentPlayerName;
    String currentMemberEmail;
    String currentPlayerCategory;
    String currentPlayerId;
    /**
     * Length of TurnTimer in seconds; 10 gives a 10000 ms countdown.
     */
    int turnSeconds;
    int coinsLoaded;
    /**
     * Position of the signed-in user's email in the latest member list; PlayerTimer compares it
     * with currentTurnIndex to choose between auto-passing and starting TurnTimer.
     */
    int myMemberIndex;
    /**
     * 0 until LeagueCompletionTask or InitAutoDraftTask first runs; the first of them shows
     * progressBar and sets this to 1 so later runs leave the bar alone.
     */
    int loadingState;
    /**
     * Last status from BidStatusTask; 1 is the resting value, and only 0, with no refresh running,
     * makes BidTimer request a refresh.
     */
    int bidStatus;
    /**
     * Length of one BidTimer cycle in seconds; 2 gives a 2000 ms poll interval.
     */
    int passSeconds;
    int memberCount;
    /**
     * Index of the member whose user_turn is "1" in the last member list; used as the tab child
     * index for highlighting, for reading the turn member's name and email, and for working out
     * who is next.
     */
    int currentTurnIndex;
    /**
     * 1 when the highlighted tab's email tag equals the user's email. Bid and pass actions 1 to 3
     * do nothing unless it is 1, and BidTimer polls only while it is not 1.
     */
    int isMyTurn;
    /**
     * Set to the coins left after a bid above the previous one is sent, computed as maxBidValue
     * minus the bid.
     */
    long remainingCoins;
    /**
     * Upper bound for a bid and for increaseBid. Starts at 20000 and is replaced in parseMembers
     * by the user's available coins, or by 0 when a coin lookup fails.
     */
    long maxBidValue;
    /**
     * Scratch value per member inside parseMembers; after the loop it holds the last member's
     * figure.
     */
    long availableCoins;
    /**
     * Budget every member starts from; a member's available coins are this minus the bid points
     * they have used, capped by their user_coins.
     */
    long baseCoins;
    /**
     * Limits and counts are kept as strings because they come straight from JSON; onClick and
     * PlayerPositionsTask run Integer.parseInt on them, so each must stay a decimal integer string
     * such as "0".
     */
    String batsmanLimit;
    String batsmanCount;
    String bowlerLimit;
    String bowlerCount;
    String keeperLimit;
    String keeperCount;
    String allRounderLimit;
    String allRounderCount;
    /**
     * Copies of the four category counts, taken by PlayerPositionsTask when the current member is
     * the user.
     */
    String myBatsmanCount;
    String myBowlerCount;
    String myKeeperCount;
    String myAllRounderCount;
    /**
     * 1 while DraftInfoTask or AutoDraftInfoTask is running, 0 otherwise; BidTimer starts a
     * refresh only at 0, so polling cannot start a second refresh while one is in flight.
     */
    int draftState;
    /**
     * Tutorial overlay; it stays null when onCreate ran without network, which onResume checks
     * before using it.
     */
    private RelativeLayout coachMarksLayout;
    /**
     * Created in the constructor, which runs on the main thread, so the handler uses the main
     * looper and BidRepeatRunnable runs where views may be changed.
     */
    private Handler handler;
    /**
     * Set by a long press on the increase image and cleared on ACTION_UP or ACTION_CANCEL;
     * BidRepeatRunnable keeps stepping while it is true.
     */
    private boolean increaseHeld;
    private boolean decreaseHeld;
    /**
     * True between onPause and onResume; DraftInfoTask does not restart BidTimer while it is set.
     */
    private boolean paused;
    /**
     * Delay between repeated steps while a bid image is held; at 200 ms and 100 coins per step the
     * bid moves about 500 coins a second.
     */
    int repeatDelayMs;

    /**
     * Sets defaults before onCreate runs: the coin figures start at 20000, bidStatus at its
     * resting value 1, and every category count and limit at "0" so the parseInt calls succeed
     * before the first server reply.
     */
    public DraftingPlayerActivity() {
        myLeagueData = new MyLeagueData();
        leagueUserScores = new ArrayList<>();
        members = new ArrayList<>();
        currentPlayerName = "";
        currentPlayerId = "";
        currentMemberEmail = "";
        currentPlayerCategory = "";
        turnSeconds = 10;
        coinsLoaded = 0;
        myMemberIndex = 0;
        loadingState = 0;
        bidStatus = 1;
        passSeconds = 2;
        memberCount = 0;
        currentTurnIndex = 0;
        isMyTurn = 0;
        remainingCoins = 0;
        maxBidValue = 20000;
        availableCoins = 20000;
        baseCoins = 20000;
        batsmanLimit = "0";
        batsmanCount = "0";
        bowlerLimit = "0";
        bowlerCount = "0";
        keeperLimit = "0";
        keeperCount = "0";
        allRounderLimit = "0";
        allRounderCount = "0";
        myBatsmanCount = "0";
        myBowlerCount = "0";
        myKeeperCount = "0";
        myAllRounderCount = "0";
        draftState = 0;
        repeatDelayMs = 200;
        handler = new Handler();
        increaseHeld = false;
        decreaseHeld = false;
    }

    /**
     * Reads entry 0 of the current-player array into the name, category and id fields and shows
     * name, team and category. getString throws on a missing key, and the catch then leaves the
     * fields and views set so far; the id uses optString, which yields "" instead. The category
     * picks the icon ignoring case, so "Wicket Keeper" shows the keeper image, and any other
     * category keeps the previous image.
     */
    private void parseCurrentPlayer(JSONArray jsonArrayCurrentPlayer) {
        Log.e(TAG, "parseResponseCurrentPlayer_array");
        try {
            // An empty array throws here, leaving currentPlayerName at the "" that DraftInfoTask
            // set, which keeps BidTimer from polling.
            JSONObject currentPlayer = jsonArrayCurrentPlayer.getJSONObject(0);
            currentPlayerName = currentPlayer.getString("pdrft_player_name");
            currentPlayerCategory = currentPlayer.getString("pdrft_player_category");
            String currentPlayerTeamName = currentPlayer.getString("pdrft_team_name");
            currentPlayerId = currentPlayer.optString("pdrft_player_id");
            // The value is discarded, but getString throws when photo is absent, which skips the
            // text and icon updates below.
            currentPlayer.getString("photo");
            playerNameText.setText(currentPlayerName + ", " + currentPlayerTeamName);
            playerDetailText.setText(currentPlayerCategory);
            if (currentPlayerCategory.equalsIgnoreCase("Batsman")) {
                playerPictureImage.setImageResource(R.drawable.bat);
            } else if (currentPlayerCategory.equalsIgnoreCase("bowler")) {
                playerPictureImage.setImageResource(R.drawable.ball);
            } else if (currentPlayerCategory.equalsIgnoreCase("wicket keeper")) {
                playerPictureImage.setImageResource(R.drawable.keeper);
            } else if (currentPlayerCategory.equalsIgnoreCase("all rounder")) {
                playerPictureImage.setImageResource(R.drawable.bat_ball);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds members and the tab strip from the league-members array. currentTime is the
     * server's current time from the same reply, so the turn countdown depends only on server
     * times, not the device clock. A record that fails to parse is logged and left out of the
     * list, and each tab's coin figure waits on a network call before the tab is added.
     */
    private void parseMembers(JSONArray array, String currentTime) {
        Log.e(TAG, "parseResponseMembers_array");
        members.clear();
        int n = array.length();
        for (int i = 0; i < n; i++) {
            try {
                JSONObject draftingData = array.getJSONObject(i);
                OnlineDataMember onlineDataMember = new OnlineDataMember(draftingData);
                // Email comparison is exact here, while the tab loop below compares emails
                // ignoring case.
                if (onlineDataMember.getLm_user_email().equals(userEmail)) {
                    myMemberIndex = i;
                }
                // The member flagged "1" owns the turn: its index and user id are kept for
                // highlighting and for passing on its behalf, and PlayerTimer restarts from the
                // time left.
                if (onlineDataMember.getUser_turn().equals("1")) {
                    currentTurnIndex = i;
                    turnUserId = onlineDataMember.getUser_id();
                    // Locale.US keeps the digit parsing of the pattern independent of the device
                    // locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String turnEndTime = onlineDataMember.getUser_turn_en_time();
                    int seconds;
                    Date date1;
                    Date date2;
                    AppUtils.formatNow(2);
                    date1 = sdf.parse(turnEndTime);
                    date2 = sdf.parse(currentTime);
                    // Both times use the same pattern, so for an end time 45 seconds after the
                    // server time the difference is 45000 ms and toSeconds gives 45; fractions are
                    // dropped, and an end time already past gives zero or a negative count.
                    long turnMillisLeft = date1.getTime() - date2.getTime();
                    seconds = (int) TimeUnit.MILLISECONDS.toSeconds(turnMillisLeft);
                    Log.e(TAG, "seconds == " + seconds);
                    // startPlayerTimer also cancels TurnTimer, so a newly reported turn ends any
                    // pending wait.
                    startPlayerTimer(seconds);
                }
                members.add(onlineDataMember);
            } catch (Exception e) {
                Log.e(TAG, "exception parse member" + e.toString());
            }
        }
        // memberCount counts only the records that parsed.
        memberCount = members.size();
        int memberSize = members.size();
        // Old tabs are removed first; the loop below adds one per member at index i so child
        // positions match list positions.
        memberTabsLayout.removeAllViews();
        for (int i = 0; i < memberSize; i++) {
            // same text view is used to create tabs
            memberTabView = new TextView(this);
            // Every tab shares this one LayoutParams object borrowed from userOneText, so the size
            // set here applies to all tabs; the width is memberTabWidth, 343 px on a 1080 px wide
            // screen.
            tabLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            tabLayoutParams.width = memberTabWidth;
            memberTabView.setLayoutParams(tabLayoutParams);
            memberTabView.setTextColor(Color.WHITE);
            memberTabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            memberTabView.setGravity(Gravity.CENTER);
            memberTabView.setBackgroundResource(R.drawable.normal_tab_new);
            // The view id equals the member index.
            memberTabView.setId(i);
            memberTabView.setText("");
            try {
                // execute().get() blocks the calling thread until BidPointsTask returns. A null
                // total makes parseLong throw, and the catch below zeroes both coin figures. With
                // baseCoins 20000 and "3500" used, availableCoins is 16500; if the member's
                // user_coins is "12000" the cap below lowers it to 12000.
                String coinUsed = new BidPointsTask(leagueId, members.get(i).getUser_id()).execute().get();
                Log.e(TAG, "coin_used == " + coinUsed);
                availableCoins = baseCoins - Long.parseLong(coinUsed);
                if (availableCoins > Long.parseLong(members.get(i).getUser_coins())) {
                    availableCoins = Long.parseLong(members.get(i).getUser_coins());
                }
                // Only the user's own tab sets maxBidValue, which then bounds bids and
                // increaseBid.
                if (members.get(i).getLm_user_email().equalsIgnoreCase(userEmail)) {
                    maxBidValue = availableCoins;
                }
            } catch (Exception e) {
                // A failed lookup or an unparseable coin value zeroes both figures, maxBidValue
                // included, whichever member is being processed.
                availableCoins = 0;
                maxBidValue = 0;
            }
            String userCoinResult = null;
            // The pattern groups by three digits, so 16500 prints as 16,500. A blank user_coins
            // leaves the text null, but parseLong above has then already failed and availableCoins
            // is 0, so the two-line form below is not used.
            if (AppUtils.isNotBlank(members.get(i).getUser_coins())) {
                userCoinResult = new DecimalFormat("##,##,##0").format(
                        Double.parseDouble("" + availableCoins));
            }
            // Tab text is initials, a newline, the coins and " C", or only the initials when the
            // member has no coins; highlightCurrentMember and handleBidAction split this text on
            // newlines.
            if (availableCoins != 0)
                memberTabView.setText(PlayerTextUtils.formatInitials(members.get(i).getUser_name()) + "\n" + userCoinResult + " C");
            else
                memberTabView.setText("" + PlayerTextUtils.formatInitials(members.get(i).getUser_name()));
            // The tag carries the member's email; highlightCurrentMember compares it with the
            // user's email and handleBidAction sends it when passing for the turn member.
            String userEmail = members.get(i).getLm_user_email();
            memberTabView.setTag(userEmail);
            // sets text view in linear layout
            memberTabsLayout.addView(memberTabView, i);
        }
        mainLayout.requestLayout();
        memberTabsLayout.requestLayout();
        // Runs after all tabs exist because it reads the tab at currentTurnIndex; with no tabs it
        // throws, which DraftInfoTask catches around the parseMembers call.
        highlightCurrentMember();
    }

    /**
     * Stores the email of the member in entry 0. DraftInfoTask cleared it to "" beforehand, so an
     * empty array or missing key leaves it empty, which stops BidTimer polling;
     * CurrentMemberCheckTask compares the last bidder against it.
     */
    private void parseCurrentMember(JSONArray jsonArrayCurrentMember) {
        Log.e(TAG, "parseResponseCurrentMember_array");
        try {
            JSONObject currentPlayer = jsonArrayCurrentMember.getJSONObject(0);
            currentMemberEmail = currentPlayer.getString("mdrft_user_email");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the four category counts from the bids-by-players array. All four reset to "0" first,
     * so a category missing from the reply reads as none; names match ignoring case, and an error
     * part way leaves the counts set so far. parsePlayerPositions prints these counts, so it must
     * run after this method.
     */
    private void parseMemberCategoryCounts(JSONArray array) {
        try {
            JSONObject playerCount;
            String category;
            String count;
            int n = array.length();
            keeperCount = "0";
            allRounderCount = "0";
            bowlerCount = "0";
            batsmanCount = "0";
            for (int i = 0; i < n; i++) {
                playerCount = array.getJSONObject(i);
                category = playerCount.getString("player_category");
                if (category.equalsIgnoreCase("batsman")) {
                    count = playerCount.getString("player_by_category_count");
                    batsmanCount = count;
                } else if (category.equalsIgnoreCase("bowler")) {
                    count = playerCount.getString("player_by_category_count");
                    bowlerCount = count;
                } else if (category.equalsIgnoreCase("wicket keeper")) {
                    count = playerCount.getString("player_by_category_count");
                    keeperCount = count;
                } else if (category.equalsIgnoreCase("all rounder")) {
                    count = playerCount.getString("player_by_category_count");
                    allRounderCount = count;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the static ownedPlayers with the current member's bid transactions, keeping entries
     * whose amount is not the exact string "0", so "1500" stays and "0" is dropped. A failing
     * record ends the loop with the players added so far.
     */
    private void parseOwnedPlayers(JSONArray array) {
        try {
            JSONObject draftingData;
            ownedPlayers.clear();
            int n = array.length();
            for (int i = 0; i < n; i++) {
                draftingData = array.getJSONObject(i);
                OwnedPlayerData ownedPlayer = new OwnedPlayerData(draftingData);
                if (!ownedPlayer.getPlayer_amount().equals("0"))
                    ownedPlayers.add(ownedPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the four category limits from the settings array, resetting each to "0" first, then
     * writes the count and limit pairs into playerStatusText in the order batsman, bowler, all
     * rounder, keeper. The setting names use underscores (all_rounder, wicket_kipper), unlike the
     * category names in the counts.
     */
    private void parsePlayerPositions(JSONArray jsonArrayPlayerPositions) {
        try {
            keeperLimit = "0";
            bowlerLimit = "0";
            allRounderLimit = "0";
            batsmanLimit = "0";
            for (int i = 0; i < jsonArrayPlayerPositions.length(); i++) {
                JSONObject positionSetting = jsonArrayPlayerPositions.getJSONObject(i);
                if (positionSetting.optString("st_name").equalsIgnoreCase("batsman")) {
                    batsmanLimit = positionSetting.getString("st_value");
                } else if (positionSetting.optString("st_name").equalsIgnoreCase("all_rounder")) {
                    allRounderLimit = positionSetting.getString("st_value");
                } else if (positionSetting.optString("st_name").equalsIgnoreCase("wicket_kipper")) {
                    keeperLimit = positionSetting.getString("st_value");
                } else if (positionSetting.optString("st_name").equalsIgnoreCase("bowler")) {
                    bowlerLimit = positionSetting.getString("st_value");
                }
            }
            // The format string takes eight values; the counts are whatever
            // parseMemberCategoryCounts or PlayerPositionsTask wrote last.
            playerStatusText.setText(String.format(getResources().getString(
                    R.string.player_position_detail), batsmanCount, batsmanLimit, bowlerCount, bowlerLimit,
                    allRounderCount, allRounderLimit, keeperCount, keeperLimit));
        } catch (Exception e) {
            Log.e(TAG, "exceptionparseResponseplayerTotalPositions_array" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fills the previous-bid views from entry 0 of the last-bid array. Matching on player name
     * needs currentPlayerName, so parseCurrentPlayer must run first; a nonzero amount then
     * pre-fills the next legal bid, and a zero amount leaves every view as it was. For another
     * player the views reset to no bid and a starting bid of 1000.
     */
    private void parseLastBidPoints(JSONArray jsonArrayLastBidPoint) {
        String newPreBid_points;
        try {
            JSONObject prevBidData = jsonArrayLastBidPoint.getJSONObject(0);
            newPreBid_points = prevBidData.getString("bdrft_player_bid_points");
            String user_name = prevBidData.getString("bdrft_user_name");
            if (prevBidData.getString("bdrft_player_name").equals(currentPlayerName)) {
                if (!newPreBid_points.equals("0")) {
                    previousBidValueText
                            .setText(newPreBid_points);
                    // The next bid is the last one plus 100, so a last bid of 2500 pre-fills 2600,
                    // the lowest value the bid checks and decreaseBid accept.
                    bidValueEdit.setText("" + (Long.parseLong(newPreBid_points) + 100));
                    // fromHtml turns any markup or entities in the name into text before it is
                    // appended.
                    previousBidByText.setText("Bid By " + Html.fromHtml(user_name));
                }
            } else {
                previousBidValueText.setText("0");
                bidValueEdit.setText("1000");
                previousBidByText.setText("");
            }
        } catch (Exception e) {
            Log.e(TAG, "exception " + e.toString());
        }
    }

    /**
     * Skips the request when no network is available; otherwise CoinsBalanceTask updates the coin
     * text in the toolbar.
     */
    private void loadCoinsBalance() {
        if (AppUtils.isNetworkAvailable(this))
            new CoinsBalanceTask().execute();
    }

    /**
     * Sends a bid or pass for the player at the head of nextPlayers. Action 1 is a bid from the
     * bid button, 2 a pass from the pass button, 3 the automatic pass when the user's own turn
     * timer ends, and 4 a pass made for the turn member after TurnTimer's check. Actions 1 to 3
     * act only when isMyTurn is 1; action 4 has no such check. Nothing is sent without network or
     * with an empty list.
     */
    public void handleBidAction(int bidAction) {
        String user_name = "";
        String userEmail = "";
        Log.e("frame layout ==", frameContainer.getChildCount() + " " + frameContainer.getVisibility() + " " + frameContainer.getRootView().getHeight());
        if (AppUtils.isNetworkAvailable(this)) {
            if (nextPlayers.size() != 0) {
                try {
                    playerName = nextPlayers.get(0).getPlayer_name();
                    playerCountry = nextPlayers.get(0).getPlayer_country();
                    playerPosition = nextPlayers.get(0).getPlayer_position();
                    playerId = nextPlayers.get(0).getPlayer_id();
                    // This local userEmail is the turn member's email from the tab tag; action 4
                    // sends it, while actions 1 to 3 send the field this.userEmail.
                    userEmail = memberTabsLayout.getChildAt(currentTurnIndex).getTag().toString();
                    String text = ((TextView) memberTabsLayout.getChildAt(currentTurnIndex)).getText().toString();
                    // The name sits between the first and last newline, or runs to the end when
                    // there is only one. "Now Playing\nAB\n16,500 C" gives "\nAB", and "Now
                    // Playing\nAB" also gives "\nAB"; PlaceBidTask trims it to "AB".
                    int nameEnd = text.indexOf("\n") == text.lastIndexOf("\n") ? text.length() : text.lastIndexOf("\n");
                    user_name = text.substring(text.indexOf("\n"), nameEnd);
                } catch (Exception e) {
                    // On any failure above a refresh starts, while the switch below still runs
                    // with the values read so far.
                    new DraftInfoTask().execute();
                }

                switch (bidAction) {
                    case 1: {
                        if (isMyTurn == 1) {
                            if (bidValueEdit.getText().toString().equals("")) {
                                Toast.makeText(this, getResources()
                                        .getString(R.string.Enter_Bid_Value_validation), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Bid rules, with a previous bid of 2500 and maxBidValue 16500: 900
                            // fails the 1000 minimum, 17000 fails the coin check, 2500 fails the
                            // must-exceed check and 2600 is sent. With no previous bid ("0") any
                            // value from 1000 up to the maximum is sent.
                            long bidAmount = Long.parseLong(bidValueEdit.getText().toString());
                            long availableCoin = Long.parseLong("" + maxBidValue);
                            if (bidAmount >= 1000) {
                                if (bidAmount <= availableCoin) {
                                    if (bidAmount == 1000 && previousBidValueText.getText().toString().equals("0")) {
                                        Log.e(TAG, "1000 pre");
                                        // The last argument "0" marks a bid; the passes below send
                                        // "1" with 0 points.
                                        new PlaceBidTask(this.userEmail, user_name, leagueId, userId,
                                                playerId, playerName, playerPosition, "" + bidAmount, "0").execute();
                                        Log.e(TAG, "1000 post");
                                    } else if (bidAmount > Long.parseLong(previousBidValueText.getText().toString())) {
                                        remainingCoins = (availableCoin - bidAmount);
                                        new PlaceBidTask(this.userEmail, user_name, leagueId, userId,
                                                playerId, playerName, playerPosition, "" + bidAmount, "0").execute();
                                    } else {
                                        Toast.makeText(this, String.format(getResources().getString(
                                                R.string.Min_Bid_Validation), previousBidValueText.getText().toString()),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, getResources().getString(
                                            R.string.Insufficient_coins_validation), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, String.format(getResources().getString(
                                        R.string.Min_Bid_Validation), "1000"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }

                    case 2: {
                        if (isMyTurn == 1) {
                            /*
                            placePlayerBidPoints
                             */
                            new PlaceBidTask(this.userEmail, user_name, leagueId, userId,
                                    playerId, playerName, playerPosition, 0 + "", "1").execute();
                        }
                        break;
                    }

                    case 3: {
                        if (isMyTurn == 1) {
                            /*
                            placePlayerBidPoints
                             */
                            new PlaceBidTask(this.userEmail, user_name, leagueId, userId,
                                    playerId, playerName, playerPosition, 0 + "", "1").execute();
                        }
                        break;
                    }

                    case 4: {
                        // Cancels the pending TurnTimer and passes with turnUserId, the user id of
                        // the member flagged as on turn, not the signed-in user's id.
                        if (turnTimer != null)
                            turnTimer.cancel();
                        /*
                        placePlayerBidPoints
                         */
                        new PlaceBidTask(userEmail, user_name, leagueId, turnUserId,
                                playerId, playerName, playerPosition, 0 + "", "1").execute();
                        break;
                    }
                }
            } else {
                Log.e(TAG, "frame layout ==" + frameContainer.getChildCount() + " " + frameContainer.getVisibility() + " " + frameContainer.getRootView().getHeight());
                // With no next players, the toast appears only once a fragment sits in
                // frameContainer, so nothing shows before the first player list has arrived.
                if (frameContainer.getChildCount() != 0)
                    Toast.makeText(this, getResources()
                            .getString(R.string.No_More_Upcoming_Players), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Restarts the turn countdown at seconds and shows the start value at once, before the first
     * tick. Any running PlayerTimer and TurnTimer are canceled first, so a single countdown drives
     * timerText.
     */
    public void startPlayerTimer(int seconds) {
        timerText = (TextView) findViewById(R.id.tvTime);
        String hms = "";
        int milliseconds = seconds * 1000;
        // Formatting the duration as a time after the epoch in UTC gives minutes and seconds with
        // no time-zone offset added: 75 seconds is 75000 ms and prints 01:15. The pattern has no
        // hours, so 3600 seconds prints 00:00.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(tz);
        hms = df.format(new Date(milliseconds));
        if (playerTimer != null) {
            playerTimer.cancel();
        }
        if (turnTimer != null)
            turnTimer.cancel();
        playerTimer = new PlayerTimer(milliseconds, 1000);
        timerText.setText(hms);
        playerTimer.start();
    }

    /**
     * Raises the bid by 100 unless it already reaches maxBidValue: with a maximum of 16500, 16400
     * becomes 16500 and the next press shows the max-bid toast. An empty field shows a prompt
     * instead.
     */
    public void increaseBid() {
        if ((bidValueEdit.getText().toString()).equalsIgnoreCase("")) {
            Toast.makeText(this, getResources()
                    .getString(R.string.Enter_Bid_Value_validation), Toast.LENGTH_SHORT).show();
        } else {
            long bidAmount = Long.parseLong(bidValueEdit.getText().toString());
            long availableCoin = Long.parseLong("" + maxBidValue);
            if (bidAmount >= availableCoin) {
                Toast.makeText(this, String.format(getResources().getString(R.string.Max_Bid_Validation),
                        availableCoin), Toast.LENGTH_SHORT).show();
            } else {
                bidAmount += 100;
                bidValueEdit.setText(bidAmount + "");
            }
        }
    }

    /**
     * Lowers the bid by 100 without going under the current floor: 1000 when the previous bid is
     * 0, otherwise the previous bid plus 100. With a previous bid of 2500, 2800 becomes 2700 and
     * 2600 shows the min-bid toast; a value already below the floor is left as it is with no
     * message.
     */
    public void decreaseBid() {
        if ((bidValueEdit.getText().toString()).equalsIgnoreCase("")) {
            Toast.makeText(this, getResources()
                    .getString(R.string.Enter_Bid_Value_validation), Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(previousBidValueText.getText().toString()) == 0) {
            if (Integer.parseInt(bidValueEdit.getText().toString()) >= 1000) {
                int bidAmount = Integer.parseInt(bidValueEdit.getText().toString());
                if (bidAmount == 1000) {
                    Toast.makeText(this, String.format(getResources().getString(
                            R.string.Min_Bid_Validation), "1000"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    bidAmount -= 100;
                    bidValueEdit.setText(bidAmount + "");
                }
            }
        } else {
            if (Integer.parseInt(bidValueEdit.getText().toString()) >= Integer.parseInt(previousBidValueText.getText().toString()) + 100) {
                int bidAmount = Integer.parseInt(bidValueEdit.getText().toString());
                if (bidAmount == Integer.parseInt(previousBidValueText.getText().toString()) + 100) {
                    Toast.makeText(this, String.format(getResources().getString(
                            R.string.Min_Bid_Validation),
                            (Integer.parseInt(previousBidValueText.getText().toString()) + 100) + ""),
                            Toast.LENGTH_SHORT).show();
                } else {
                    bidAmount -= 100;
                    bidValueEdit.setText(bidAmount + "");
                }
            }
        }
    }

    /**
     * Marks the turn member's tab: the loop first resets tab background and text color, then the
     * tab at currentTurnIndex gets a Now Playing first line, the highlight background and bold
     * black text. It also sets isMyTurn and shows the bid controls only when that tab's email tag
     * is the user's.
     */
    public void highlightCurrentMember() {
        int firstTabIndex = 0;
        for (int i = firstTabIndex; i < memberTabsLayout.getChildCount() - 1; i++) {
            memberTabsLayout.getChildAt(i).setBackgroundResource(R.drawable.normal_tab_new);
            ((TextView) memberTabsLayout.getChildAt(i)).setTextColor(Color.WHITE);
            if (((TextView) memberTabsLayout.getChildAt(i)).getText().toString().contains("Now Playing")) {
                String text = ((TextView) memberTabsLayout.getChildAt(i)).getText().toString().replace("Now Playing", "");
                text = ((TextView) memberTabsLayout.getChildAt(i)).getText().toString().trim();
                ((TextView) memberTabsLayout.getChildAt(i)).setText(text);
            }
        }
        TextView txt_up = (TextView) memberTabsLayout.getChildAt(currentTurnIndex);
        // The prefix becomes the first line, which is why handleBidAction reads the name after the
        // first newline. parseMembers builds fresh tabs before each call, so the prefix is added
        // to clean text each time.
        txt_up.setText("Now Playing\n" + txt_up.getText().toString());
        String userEmail = txt_up.getTag().toString();
        String text = txt_up.getText().toString();
        String name = text.substring(0, text.indexOf("\n"));
        txt_up.setBackgroundResource(R.drawable.highlighted_tab_new);

        txt_up.setTextColor(Color.BLACK);
        txt_up.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt_up.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // this.userEmail is the signed-in user's email; the local userEmail above is the tab's.
        if (this.userEmail.equals(userEmail)) {
            isMyTurn = 1;
            bidLayout.setVisibility(View.VISIBLE);
        } else {
            isMyTurn = 0;
            bidLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the TurnTimer created in onCreate; CountDownTimer.start runs it from its full ten
     * seconds even if it ran before.
     */
    public void startTurnTimer() {
        turnTimer.start();
    }

    /**
     * Request code 0 is the GetCoinsActivity launch from the coin text. On RESULT_OK the balance
     * stored in preferences is shown again; tvCoin inside actionBarView is the same view as
     * coinText.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                userCoin = Application.preferences.getUserCoin();
                ((TextView) actionBarView.findViewById(R.id.tvCoin)).setText(
                        new DecimalFormat("##,##,##0").format(Double.parseDouble(userCoin)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opened offline, onCreate set up no views, so back just leaves.
        if (loadingLayout == null) {
            super.onBackPressed();
            return;
        }
        // While the loading overlay is showing, back does nothing. Otherwise every timer stops and
        // AutoDraftInfoTask decides how to leave; the activity is not finished here.
        if (loadingLayout.getVisibility() == View.GONE) {
            if (playerTimer != null)
                playerTimer.cancel();
            if (turnTimer != null) {
                turnTimer.cancel();
            }
            if (bidTimer != null) {
                bidTimer.cancel();
            }
            new AutoDraftInfoTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.btnPlayerPosition): {
                Dialog dialog;
                try {
                    // The dialog appears only when the member owns at least one player; the
                    // adapter reads the static ownedPlayers list.
                    if (ownedPlayers.size() != 0) {
                        View dialogView = getLayoutInflater().inflate(R.layout.row_owned_player, null);
                        ((ListView) dialogView.findViewById(R.id.owned_player_cardList)).setAdapter(
                                new OwnedPlayersAdapter(this, ownedPlayers));
                        dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                        // background shows.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.setContentView(dialogView);
                        dialog.show();
                    }
                } catch (Exception e) {
                    Log.e("owned player exce", e.toString());
                }
                break;
            }

            // A bid is allowed only while the current player's category is below its limit:
            // batsmanCount "4" with limit "5" bids, while "5" of "5" shows the category-full
            // toast. The category is compared with string resources ignoring case, and a category
            // matching none of them cannot be bid on.
            case (R.id.btnBidPlayer): {
                if (currentPlayerCategory.equalsIgnoreCase(getResources().getString(
                        R.string.Batsman))) {
                    if (Integer.parseInt(batsmanCount) < Integer.parseInt(batsmanLimit)) {
                        handleBidAction(1);
                    } else {
                        Toast.makeText(this, String.format(getResources().getString(
                                R.string.Batsman_Cat_Full), "" + batsmanLimit),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (currentPlayerCategory.equalsIgnoreCase(getResources().getString(
                        R.string.Bowler))) {
                    if (Integer.parseInt(bowlerCount) < Integer.parseInt(bowlerLimit)) {
                        handleBidAction(1);
                    } else {
                        Toast.makeText(this, String.format(getResources().getString(
                                R.string.Bowler_Cat_Full), "" + bowlerLimit),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (currentPlayerCategory.equalsIgnoreCase(getResources().getString(
                        R.string.Wicket_Keeper))) {
                    if (Integer.parseInt(keeperCount) < Integer.parseInt(keeperLimit)) {
                        handleBidAction(1);
                    } else {
                        Toast.makeText(this, String.format(getResources().getString(
                                R.string.Wicket_Keeper_Cat_Full), "" + keeperLimit),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (currentPlayerCategory.equalsIgnoreCase(getResources().getString(
                        R.string.All_Rounder))) {
                    if (Integer.parseInt(allRounderCount) < Integer.parseInt(allRounderLimit)) {
                        handleBidAction(1);
                    } else {
                        Toast.makeText(this, String.format(getResources().getString(
                                R.string.All_Rounder_Cat_Full), "" + allRounderLimit),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "You can not bid on this player, please pass the player.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            // A pass needs no category check; handleBidAction still requires the user's turn.
            case (R.id.btnPassPlayer): {
                handleBidAction(2);
                break;
            }
        }
    }

    /**
     * Sets up the views and timers when a network is available. Without one only the no-internet
     * dialog is shown and the view fields stay null, which onBackPressed and onResume check for.
     * No draft data is requested here; the first load starts from onResume or the tutorial button
     * once the user is marked online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafting_player);
        Application application = (Application) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("DraftingPlayerActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Recorded early so DraftedPlayersTask can later check whether this instance is finishing.
        activityRef = new WeakReference<DraftingPlayerActivity>(this);
        Intent intent = getIntent();
        pageType = intent.getStringExtra("page_type");
        if (AppUtils.isNetworkAvailable((Context) this)) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            // On a 1080 px wide screen this gives 1030 px of tab content and 343 px per member
            // tab.
            tabContentWidth = screenWidth - 50;
            screenHeight = size.y;
            memberTabWidth = tabContentWidth / 3;

            playerNameText = (TextView) findViewById(R.id.tvPlayerName);
            playerDetailText = (TextView) findViewById(R.id.tvPlayerDetail);
            bidButton = (Button) findViewById(R.id.btnBidPlayer);
            bidButton.setOnClickListener(this);
            passButton = (Button) findViewById(R.id.btnPassPlayer);
            passButton.setOnClickListener(this);
            coachMarksLayout = (RelativeLayout) findViewById(R.id.coach_marks_layout);
            // The tutorial overlay is shown while the preference is set. Its OK button clears the
            // preference, marks the user online and, on status 0, starts loading, because onResume
            // does that only when the overlay is hidden.
            if (Application.preferences.getIsDraftTutorial()) {
                coachMarksLayout.setVisibility(View.VISIBLE);
            } else
                coachMarksLayout.setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_tutorial_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Application.preferences.setIsDraftTutorial(false);
                    coachMarksLayout.setVisibility(View.GONE);
                    try {
                        // get() waits for the online-status call to finish before deciding whether
                        // to load; a status of 0 starts LeagueCompletionTask.
                        int status = (new OnlineStatusOnTask("1").execute().get());
                        if (status == 0) {
                            new LeagueCompletionTask().execute();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "UserOnlineSatusUpdatewithUI exce " + e.toString());
                    }
                }
            });
            // For these two page types the league comes from the serialized list at ItemPosition,
            // read only when the list has items; for a push notification it comes from plain
            // extras. Any other page type leaves leagueId, tourId and the names null.
            if (pageType.equalsIgnoreCase("FromMyLeague") || pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                myLeagueData = (MyLeagueData) getIntent().getSerializableExtra("LeagueArray");
                itemPosition = getIntent().getIntExtra("ItemPosition", 0);
                leagueUserScores = (ArrayList<LeagueUserFFScoreDataItem>)
                        getIntent().getSerializableExtra("MyLeagueUserFFScore");
                if (myLeagueData.getItemCount() > 0) {
                    leagueId = myLeagueData.getItem(itemPosition).getLeagueID();
                    tourId = myLeagueData.getItem(itemPosition).getTournamentID();
                    leagueName = myLeagueData.getItem(itemPosition).getLeagueName();
                    tourName = myLeagueData.getItem(itemPosition).getTournamentName();
                    tourStartDate = myLeagueData.getItem(itemPosition).getTournamentStartDate();
                }
            } else if (pageType.equalsIgnoreCase("from_push_Notification")) {
                leagueId = getIntent().getStringExtra("LeagueID");
                tourId = getIntent().getStringExtra("TourID");
                leagueName = getIntent().getStringExtra("LeagueName");
                tourName = getIntent().getStringExtra("TourName");
                tourStartDate = getIntent().getStringExtra("TourStartDate");
            }

            coinView = (TextView) findViewById(R.id.tvCoin);
            userFullName = Application.preferences.getUserFirstName() + " " + Application.preferences.getUserLastName();
            userEmail = Application
                    .preferences.getUserEmail();
            userId = Application.preferences.getUserID();
            userInitials = PlayerTextUtils.formatInitials(userFullName);
            memberTabsLayout = (LinearLayout) findViewById(R.id.rlHighlightedPlayerBackground);
            highlightedScroll = (HorizontalScrollView) findViewById(R.id.rlHighlightedPlayerBackgroundscroll);
            userOneText = (TextView) findViewById(R.id.tvUserOne);
            lastWonBidText = (TextView) findViewById(R.id.last_won_bid_tv);
            lastWonBidLayout = (RelativeLayout) findViewById(R.id.last_won_bid);
            bidNotAllowedLayout = (RelativeLayout) findViewById(R.id.bidplace_layout_not_allowed);
            bidNotAllowedText = (TextView) findViewById(R.id.bidplace_layout_not_allowed_tv);
            lastWonBidLayout.setVisibility(View.GONE);
            frameContainer = (FrameLayout) findViewById(R.id.frame_container);
            mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
            bidLayout = (RelativeLayout) findViewById(R.id.bidplace_layout);
            loadingLayout = (RelativeLayout) findViewById(R.id.loading_rel);
            previousBidValueText = (TextView) findViewById(R.id.tvPreviousUserBidValue);
            previousBidByText = (TextView) findViewById(R.id.tvPreviousUserBidBy);
            playerStatusText = (TextView) findViewById(R.id.tvPlayersCurrentStatus);
            playerPositionButton = (Button) findViewById(R.id.btnPlayerPosition);
            playerPositionButton.setOnClickListener(this);
            // The tab LayoutParams are borrowed from the template view userOneText; parseMembers
            // resizes this same object for every tab.
            tabLayoutParams = userOneText.getLayoutParams();
            userCoin = Application.preferences.getUserCoin();
            // A custom view with the page title and coin balance is inflated and added to the
            // toolbar; tapping the coin text opens GetCoinsActivity with request code 0, handled
            // in onActivityResult.
            actionBarView = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.row_custom_actionbar_home, null);
            coinText = (TextView) actionBarView.findViewById(R.id.tvCoin);
            String userCoinResult = null;
            // A blank stored balance leaves the coin text null, which shows as empty.
            if (AppUtils.isNotBlank(userCoin)) {
                userCoinResult = new DecimalFormat("##,##,##0").format(
                        Double.parseDouble(userCoin));
            }
            coinText.setText(userCoinResult);
            coinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent coinsIntent = new Intent(DraftingPlayerActivity.this,
                            GetCoinsActivity.class);
                    startActivityForResult(coinsIntent, 0);
                }
            });
            coinText.setVisibility(View.VISIBLE);
            // TurnTimer is created here but started only when the user is next; BidTimer starts at
            // once and restarts itself every two seconds, though it sends nothing until a refresh
            // has set the current player and member.
            turnTimer = new TurnTimer(turnSeconds * 1000, 1000);
            bidTimer = new BidTimer(passSeconds * 1000, 1000);
            bidTimer.start();

            // members is replaced with an empty list; parseMembers fills it on the first refresh.
            members = new ArrayList<>();
            TextView pageTitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
            pageTitle.setSelected(true);
            pageTitle.setText("Draft " + leagueName);
            toolbar = (Toolbar) findViewById(R.id.toolbarDraftingPlayer);
            toolbar.setTitle("");
            toolbar.addView(actionBarView);
            setSupportActionBar(toolbar);
            // The toolbar's navigation arrow follows the same rules as the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            progressBar = (ProgressBar) findViewById(R.id.processDraftingPlayer);
            scrollView = (ScrollView) findViewById(R.id.svDraftingPlayer);
            noDataText = (TextView) findViewById(R.id.tvNoDataFound);
            playerPictureImage = (ImageView) findViewById(R.id.ivPlayerPicture);
            increaseBidImage = (ImageView) findViewById(R.id.ivIncreaseBidValue);
            decreaseBidImage = (ImageView) findViewById(R.id.ivDecreaseBidValue);
            bidValueEdit = (EditText) findViewById(R.id.tvBidValue);
            // Holding an image repeats its step: the long click sets a flag and posts a
            // BidRepeatRunnable, and the touch listener clears the flag on release or cancel. Both
            // listeners return false, so the press is not consumed and the single-step click still
            // fires on release.
            increaseBidImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || (event.getAction() == MotionEvent.ACTION_CANCEL && increaseHeld))
                        increaseHeld = false;
                    return false;
                }
            });
            increaseBidImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    increaseHeld = true;
                    handler.post(new BidRepeatRunnable());
                    return false;
                }
            });
            decreaseBidImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    decreaseHeld = true;
                    handler.post(new BidRepeatRunnable());
                    return false;
                }
            });
            decreaseBidImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || (event.getAction() == MotionEvent.ACTION_CANCEL && decreaseHeld)) {
                        decreaseHeld = false;
                    }
                    return false;
                }
            });
            // A plain tap steps the bid once.
            increaseBidImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    increaseBid();
                }
            });
            decreaseBidImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decreaseBid();
                }
            });
        } else {
            // Confirming the dialog calls onBackPressed, which leaves at once because
            // loadingLayout was never set.
            new MessageDialog(this, R.string.no_internet, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Stops every timer and marks the user offline with status "0" before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        Log.e("onDestroy", "onDestroy");
        if (playerTimer != null)
            playerTimer.cancel();
        if (bidTimer != null)
            bidTimer.cancel();
        if (turnTimer != null)
            turnTimer.cancel();
        new OnlineStatusOffTask("0").execute();
        super.onDestroy();
    }

    /**
     * Pausing stops PlayerTimer and BidTimer and marks the user offline; TurnTimer is left
     * running. paused keeps a refresh that finishes in the background from restarting BidTimer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        paused = true;
        if (playerTimer != null)
            playerTimer.cancel();
        if (bidTimer != null)
            bidTimer.cancel();
        new OnlineStatusOffTask("0").execute();
    }

    /**
     * Each resume with the tutorial overlay hidden marks the user online and, on errorCode 0,
     * starts loading again from LeagueCompletionTask; BidTimer resumes only when that chain
     * reaches the end of DraftInfoTask.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (coachMarksLayout != null && coachMarksLayout.getVisibility() == View.GONE) {
            try {
                // onPostExecute is overridden in an anonymous subclass so the status is checked on
                // the main thread without blocking; the Integer is unboxed in the comparison.
                new OnlineStatusOnTask("1") {
                    @Override
                    protected void onPostExecute(Integer status) {
                        if (status == 0) {
                            new LeagueCompletionTask().execute();
                        }
                    }
                }.execute();
            } catch (Exception e) {
                Log.e(TAG, "UserOnlineSatusUpdatewithUI exce " + e.toString());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the visible activity to Google Analytics; onStop reports the matching stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    // Sums up the bid points already used by a league member
    private class BidPointsTask extends AsyncTask<Void, Void, String> {
        List<RequestParam> requestParams;
        String responseBody;
        long totalBidPoints;
        private int errorCode;
        private String errorMessage;
        private boolean loaded;

        /**
         * Built per member in parseMembers with the league id and that member's user id.
         */
        BidPointsTask(String leagueId, String userId) {
            requestParams = new ArrayList<>();
            responseBody = "";
            totalBidPoints = 0;
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.BidPointsByMemberParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.BidPointsByMemberParams.userIdKey, userId));
        }

        /**
         * The request runs on a separate Thread that doInBackground joins, so the method returns
         * only after the request and parsing have finished; join also makes the values written on
         * that thread visible when loaded and totalBidPoints are read below.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String uriBidPoints = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.BidPointsByMemberParams.getBidPointsByMemberMethod);
                            responseBody = WebServiceClient.postFormWithParams(uriBidPoints, requestParams);
                            Log.e(TAG, "GetUserBidPointWSCall " + responseBody);
                            if (AppUtils.isNotBlank(responseBody)) {
                                JSONObject jsonBidPointData = new JSONObject(responseBody);
                                // A body without errorcode counts as error 901, so loaded stays
                                // false and the caller gets null.
                                errorCode = jsonBidPointData.optInt("errorcode", 901);
                                errorMessage = jsonBidPointData.optString("message");
                                if (errorCode == 0) {
                                    JSONArray jsonBidPointDataArray = jsonBidPointData.getJSONArray(
                                            WebServiceClient.ApiContract.BidPointsByMemberParams.bidPointsByMemberKey);
                                    for (int i = 0; i < jsonBidPointDataArray.length(); i++) {
                                        JSONObject jsonObjectBidPointData = jsonBidPointDataArray.getJSONObject(i);
                                        // These activity fields are overwritten per record, so
                                        // afterwards they hold the last record read.
                                        lastBidUserId = jsonObjectBidPointData.optString(
                                                WebServiceClient.ApiContract.BidPointsByMemberParams.userEmailKey);
                                        lastBidAmount = jsonObjectBidPointData.optString(
                                                WebServiceClient.ApiContract.BidPointsByMemberParams.bidPointsKey);
                                        // The member's total is the sum of all their bid records.
                                        // 1500 and 2000 give "3500". A non-numeric amount ends the
                                        // loop and the partial sum is not used.
                                        totalBidPoints += Long.parseLong(lastBidAmount);
                                    }
                                    // Set only after the whole array has been summed without
                                    // error.
                                    loaded = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                t.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no response or an error null is returned, so parseMembers cannot read a total
            // and shows the member with no coins.
            String bidPoints = loaded ? "" + totalBidPoints : null;
            return bidPoints;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a success logs the server message; the total itself reaches the caller through
            // get().
            if (errorCode == 0) {
                Log.e(TAG, "errorMessage getUserBidPointWSCall: " + errorMessage);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the user's info and shows data.user_coin as the toolbar balance, also storing it in
     * preferences. Its own userCoin field shadows the activity's, so the activity copy is updated
     * through DraftingPlayerActivity.this.
     */
    public class CoinsBalanceTask extends AsyncTask<Void, Void, String> {
        List<RequestParam> requestParams;
        private String responseBody;
        private String coinsText;
        private String userCoin;
        private int errorCode;

        CoinsBalanceTask() {
            requestParams = new ArrayList<>();
            responseBody = null;
            coinsText = null;
            userCoin = null;
            errorCode = 0;
            // userId is read when the task is constructed.
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.UserInfoParams.userIdKey, userId));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String uriUserCoinWS = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.UserInfoParams.getUserInfoMethod);
                            responseBody = WebServiceClient.postFormWithParams(uriUserCoinWS, requestParams);
                            Log.e(TAG, "coins result == " + responseBody);
                            if (AppUtils.isNotBlank(responseBody)) {
                                JSONObject jsonUserCoinTour = new JSONObject(responseBody);
                                // A reply without errorcode counts as 901.
                                errorCode = jsonUserCoinTour.optInt("errorcode", 901);
                                if (errorCode == 0) {
                                    JSONObject jsonUserCoinTourOne = jsonUserCoinTour.getJSONObject("data");
                                    userCoin = jsonUserCoinTourOne.optString("user_coin");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                t.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            if (errorCode == 0) {
                String resultText = null;
                // A balance of "25000" reads 25,000; a blank balance clears the text.
                if (AppUtils.isNotBlank(userCoin)) {
                    resultText = new DecimalFormat("##,##,##0").format(
                            Double.parseDouble(userCoin));
                    Application.preferences.setUserCoin(userCoin);
                    // Reads the value back from preferences so the activity copy matches what was
                    // stored.
                    DraftingPlayerActivity.this.userCoin = Application.preferences.getUserCoin();
                }
                coinText.setText(resultText);
                coinText.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Queries the current-member endpoint for the turn member and current player and writes the
     * returned status into the activity's bidStatus, which it also returns as a string. An error
     * reply resets bidStatus to 1, while a blank or unreadable reply leaves it as it was. BidTimer
     * runs it through an anonymous subclass that acts on the result.
     */
    public class BidStatusTask extends AsyncTask<Void, Void, String> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;

        BidStatusTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            // leagueId, turnUserId and currentPlayerId are captured when the task is built, not
            // when the request runs.
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.CurrentMemberPlayerParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.CurrentMemberPlayerParams.userIdKey, turnUserId));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.CurrentMemberPlayerParams.playerIdKey, currentPlayerId));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String response = null;
                            String bidStatusWS = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.CurrentMemberPlayerParams.checkCurrentMemberMethod);
                            response = WebServiceClient.postFormWithParams(bidStatusWS, requestParams);
                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jsonResponse = new JSONObject(response);
                                errorCode = jsonResponse.optInt("errorcode");
                                errorMessage = jsonResponse.optString("message");
                                if (errorCode == 0) {
                                    String statusChange = jsonResponse.optString(
                                            WebServiceClient.ApiContract.CurrentMemberPlayerParams.statusKey);
                                    // A non-numeric status throws and is caught below, leaving
                                    // bidStatus unchanged.
                                    bidStatus = Integer.parseInt(statusChange);
                                    Log.e(TAG, "status_chng == " + bidStatus);
                                } else {
                                    bidStatus = 1;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                t.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String statusResult = bidStatus + "";
            return statusResult;
        }
    }

    /**
     * Fetches the most recent won bid in the league and shows who won which player for how many
     * points, with You when the winner's id is the signed-in user's. Missing fields or an empty
     * array throw before the view update, so the panel keeps its previous state; onCreate hid it.
     */
    public class LastBidWinnerTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;
        private String playerName;
        private String userName;
        private String bidPoints;
        private String bidUserId;

        LastBidWinnerTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            playerName = "";
            userName = "";
            bidPoints = "";
            bidUserId = "";
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.LastBidWinnerParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String uriLastBidWinner = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.lastBidWinningUserMethod);
                            String resLastBidWinner = WebServiceClient.postFormWithParams(uriLastBidWinner, requestParams);
                            Log.e(TAG, "reslastBidWinner == " + resLastBidWinner);
                            JSONObject lastBidData = new JSONObject(resLastBidWinner);
                            JSONArray lastBidArray = lastBidData.getJSONArray("bid_winning_user");
                            JSONObject winnerData = lastBidArray.getJSONObject(0);
                            playerName = winnerData.getString("player_name");
                            userName = winnerData.getString("user_name");
                            bidPoints = winnerData.getString("bid_points");
                            bidUserId = winnerData.getString("bid_user_id");
                            try {
                                JSONObject jsonObjectUserDetails = new JSONObject(resLastBidWinner);
                                errorCode = jsonObjectUserDetails.optInt("errorcode");
                                errorMessage = jsonObjectUserDetails.optString("message");
                            } catch (Exception e) {
                                if (!isFinishing()) {
                                    new MessageDialog(DraftingPlayerActivity.this, errorMessage);
                                }
                                e.printStackTrace();
                            }
                            // The view update is posted from the worker thread with runOnUiThread
                            // because views must be changed on the main thread.
                            DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The panel is shown only for a success with a winner name.
                                    if (errorCode == 0 && AppUtils.isNotBlank(userName)) {
                                        lastWonBidLayout.setVisibility(View.VISIBLE);
                                        if (bidUserId.equals(Application.preferences.getUserID()))
                                            lastWonBidText.setText(String.format(getResources().getString(
                                                    R.string.last_won_bid), "You", PlayerTextUtils.formatInitialName(playerName),
                                                    bidPoints));
                                        else
                                            lastWonBidText.setText(String.format(getResources().getString(
                                                    R.string.last_won_bid), PlayerTextUtils.formatCompactName(userName),
                                                    PlayerTextUtils.formatInitialName(playerName), bidPoints));
                                    }
                                }
                            });
                        } catch (Exception e) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Starting this task cancels any pending TurnTimer.
            if (turnTimer != null) {
                turnTimer.cancel();
            }
            super.onPreExecute();
        }
    }

    /**
     * Run when TurnTimer ends: fetches the league's last bid and checks whether its bidder is
     * currentMemberEmail. If not, or if the request or parsing fails and isCurrentMember keeps its
     * initial 0, onPostExecute calls handleBidAction(4) to pass for the turn member. The loading
     * overlay covers the screen and disables its controls while the check runs.
     */
    public class CurrentMemberCheckTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;
        private int isCurrentMember;

        CurrentMemberCheckTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            isCurrentMember = 0;
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.LastBidInfoParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String resLastBidInfo = null;
                            String uriLastBidInfo = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.LastBidInfoParams.getLastBidInfoMethod);
                            resLastBidInfo = WebServiceClient.postFormWithParams(uriLastBidInfo, requestParams);
                            JSONObject responseDataLastBidInfo = new JSONObject(resLastBidInfo);
                            JSONArray lastBidInfoArray = responseDataLastBidInfo.getJSONArray(
                                    WebServiceClient.ApiContract.LastBidInfoParams.lastBidInfoKey);
                            String user_email = lastBidInfoArray.getJSONObject(0).getString(
                                    WebServiceClient.ApiContract.LastBidInfoParams.bidderEmailKey);

                            // An exact comparison; while a refresh runs currentMemberEmail is "",
                            // so a non-empty bidder email does not match.
                            if (user_email.equals(currentMemberEmail)) {
                                isCurrentMember = 1;
                            } else {
                                isCurrentMember = 0;
                            }
                            try {
                                JSONObject jsonObjectUserDetails = new JSONObject(resLastBidInfo);
                                errorCode = jsonObjectUserDetails.optInt("errorcode");
                                errorMessage = jsonObjectUserDetails.optString("message");
                            } catch (Exception e) {
                                if (!isFinishing()) {
                                    new MessageDialog(DraftingPlayerActivity.this, errorMessage);
                                }
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingLayout.setVisibility(View.GONE);
            AppUtils.setViewGroupEnabled(true, scrollView);
            // The overlay is hidden before the pass; a pass that is actually sent shows it again
            // through PlaceBidTask.
            if (isCurrentMember == 0) {
                handleBidAction(4);
            }
            if (turnTimer != null)
                turnTimer.cancel();
        }

        @Override
        protected void onPreExecute() {
            if (turnTimer != null)
                turnTimer.cancel();
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
            AppUtils.setViewGroupEnabled(false, scrollView);
        }
    }

    /**
     * Asks the server when the league's draft completed. A completion time ends the session with
     * the draft-complete dialog; otherwise the draft is initialized through InitAutoDraftTask,
     * which goes on to the first DraftInfoTask.
     */
    public class LeagueCompletionTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;
        private String completedDate;
        private String resultDate;

        LeagueCompletionTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.LeagueCompleteTimeParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String resLeagueComplete = null;
                            String uriLeagueComplete = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.LeagueCompleteTimeParams.getLeagueCompleteTimeMethod);
                            resLeagueComplete = WebServiceClient.postFormWithParams(uriLeagueComplete, requestParams);
                            try {
                                JSONObject leagueCompleteJson = new JSONObject(resLeagueComplete);
                                completedDate = leagueCompleteJson.optString(
                                        WebServiceClient.ApiContract.LeagueCompleteTimeParams.leagueCompleteTimeKey);
                                resultDate = leagueCompleteJson.optString(
                                        WebServiceClient.ApiContract.LeagueCompleteTimeParams.currentTimeKey);
                                errorCode = leagueCompleteJson.optInt("errorcode");
                                errorMessage = leagueCompleteJson.optString("message");
                            } catch (Exception e) {
                                DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            new MessageDialog(DraftingPlayerActivity.this, errorMessage);
                                        }
                                    }
                                });
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // A completion time counts as set only when it is not null, empty, the zero timestamp
            // 0000-00-00 00:00:00 or the text null, which org.json's optString yields for a JSON
            // null. A failed request leaves completedDate null and so goes on to
            // InitAutoDraftTask.
            if (completedDate != null && !completedDate.equalsIgnoreCase("0000-00-00 00:00:00") &&
                    !completedDate.equalsIgnoreCase("") && !completedDate.equalsIgnoreCase("null")) {
                new MessageDialog(DraftingPlayerActivity.this, String.format(getResources()
                        .getString(R.string.Bid_Complete_msg), leagueName),
                        new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                if (playerTimer != null)
                                    playerTimer.cancel();
                                if (bidTimer != null)
                                    bidTimer.cancel();
                                new OnlineStatusOffTask("0").execute();
                                // The exit target follows page_type: FromMyLeague and any other
                                // type go to HomeActivity, ViaHomeMyLeague goes to
                                // MyLeagueActivity with the league extras it came with.
                                // setResult(-1) is RESULT_OK.
                                if (pageType.equalsIgnoreCase("FromMyLeague")) {
                                    Intent intentHome = new Intent(
                                            DraftingPlayerActivity.this, HomeActivity.class);
                                    intentHome.putExtra("page_type", "FromDrafting");
                                    setResult(-1, intentHome);
                                    startActivity(intentHome);
                                    finish();
                                } else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                                    Intent intentHome = new Intent(
                                            DraftingPlayerActivity.this, MyLeagueActivity.class);
                                    intentHome.putExtra("page_type", "FromDrafting");
                                    intentHome.putExtra("LeagueArray", myLeagueData);
                                    intentHome.putExtra("ItemPosition", itemPosition);
                                    intentHome.putExtra("MyLeagueUserFFScore", leagueUserScores);
                                    setResult(-1, intentHome);
                                    startActivity(intentHome);
                                    finish();
                                } else {
                                    Intent intentHome = new Intent(
                                            DraftingPlayerActivity.this, HomeActivity.class);
                                    intentHome.putExtra("page_type", "FromDrafting");
                                    setResult(-1, intentHome);
                                    startActivity(intentHome);
                                    finish();
                                }
                            }
                        });
            } else {
                new InitAutoDraftTask().execute();
            }
        }

        @Override
        protected void onPreExecute() {
            // loadingState limits the progress bar to the first of this task and
            // InitAutoDraftTask; later runs leave it as it is.
            if (loadingState == 0) {
                loadingState = 1;
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }
    }

    /**
     * Posts the league and tournament ids to the init-auto-draft endpoint, then starts
     * DraftInfoTask and PlayerPositionsTask whatever the reply said.
     */
    public class InitAutoDraftTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;

        InitAutoDraftTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.InitAutoDraftParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.InitAutoDraftParams.tournamentIdKey, tourId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String resInitAutoDraft = null;
                            String uriInitAutoDraft = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.InitAutoDraftParams.initAutoDraftMethod);
                            resInitAutoDraft = WebServiceClient.postFormWithParams(uriInitAutoDraft, requestParams);
                            Log.e(TAG, "resInitAutoDraft == " + resInitAutoDraft);
                            try {
                                JSONObject jsonObjectDrafting = new JSONObject(resInitAutoDraft);
                                errorCode = jsonObjectDrafting.optInt("errorcode");
                                errorMessage = jsonObjectDrafting.optString("message");
                            } catch (Exception e) {
                                if (!isFinishing()) {
                                    new MessageDialog(DraftingPlayerActivity.this, errorMessage);
                                }
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Both tasks go through AsyncTask.execute, which on API 11 and later queues them on
            // one serial executor, so their background work runs one after the other in this
            // order.
            new DraftInfoTask().execute();
            new PlayerPositionsTask().execute();
        }

        @Override
        protected void onPreExecute() {
            if (loadingState == 0) {
                loadingState = 1;
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }
    }

    /**
     * Leaves the draft on back: re-reads the draft info only to count league members. With exactly
     * one member the draft is ended through OnlineStatusCompleteTask; otherwise timers stop and
     * the user returns to the page_type target. Either way the user is marked offline.
     */
    public class AutoDraftInfoTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;
        /**
         * Set by the runnable posted to the main thread; that runnable is queued before
         * doInBackground returns, so it runs before onPostExecute reads the count. It stays 0 when
         * the request fails.
         */
        int memberListSize;

        AutoDraftInfoTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftInfoParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String resInfoForAutoDraft = null;
                            String uriInfoForAutoDraft = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.AutoDraftInfoParams.getInfoMethod);
                            resInfoForAutoDraft = WebServiceClient.postFormWithParams(uriInfoForAutoDraft, requestParams);
                            Log.e(TAG, "getInfoForAutoDraft " + resInfoForAutoDraft);
                            try {
                                final JSONObject jsonObjectDrafting = new JSONObject(resInfoForAutoDraft);
                                errorCode = jsonObjectDrafting.optInt("errorcode");
                                errorMessage = jsonObjectDrafting.optString("message");
                                if (errorCode == 0) {
                                    DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONArray ol_members_array = jsonObjectDrafting.getJSONArray(
                                                        WebServiceClient.ApiContract.AutoDraftInfoParams.leagueMembersKey);
                                                memberListSize = ol_members_array.length();
                                                Log.e(TAG, "ol_members " + memberListSize);
                                            } catch (Exception e) {
                                                Log.e(TAG, "exception == " + e.toString());
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "getInfoForDraft exc " + e);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getInfoForDraft exc " + e);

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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingLayout.setVisibility(View.GONE);
            /**
             * onlineStatus to be set 0 and will make the user in offline state
             */
            new OnlineStatusOffTask("0").execute();
            // Only a count of exactly one ends the draft here.
            if (memberListSize == 1) {
                new OnlineStatusCompleteTask().execute();
            } else {
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (playerTimer != null) {
                    playerTimer.cancel();
                }
                if (bidTimer != null)
                    bidTimer.cancel();
                if (turnTimer != null)
                    turnTimer.cancel();
                if (pageType.equalsIgnoreCase("FromMyLeague")) {
                    Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                    intentHome.putExtra("page_type", "FromDrafting");
                    setResult(-1, intentHome);
                    startActivity(intentHome);
                    finish();
                } else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                    Intent intentHome = new Intent(DraftingPlayerActivity.this, MyLeagueActivity.class);
                    intentHome.putExtra("page_type", "FromDrafting");
                    intentHome.putExtra("LeagueArray", myLeagueData);
                    intentHome.putExtra("ItemPosition", itemPosition);
                    intentHome.putExtra("MyLeagueUserFFScore", leagueUserScores);
                    setResult(-1, intentHome);
                    startActivity(intentHome);
                    finish();
                } else {
                    Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                    intentHome.putExtra("page_type", "FromDrafting");
                    setResult(-1, intentHome);
                    startActivity(intentHome);
                    finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (turnTimer != null) {
                turnTimer.cancel();
            }
            // Setting draftState and clearing the current player and member stop BidTimer from
            // polling or starting a refresh while leaving.
            draftState = 1;
            currentMemberEmail = "";
            currentPlayerName = "";
            currentPlayerId = "";
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
            AppUtils.setViewGroupEnabled(false, scrollView);
        }
    }

    /**
     * Central refresh of the draft screen. The reply is parsed on the main thread in a fixed order
     * (current member, current player, last bid, category counts, owned players, position limits),
     * then onPostExecute rebuilds the member tabs and, on success, refreshes the player lists,
     * last winner and coin balance. InitAutoDraftTask, BidTimer, a successful bid or pass, and a
     * failed read of the turn member in handleBidAction all start it.
     */
    public class DraftInfoTask extends AsyncTask<Void, Void, Void> {
        /**
         * Kept in a field so onPostExecute can read the league-members array after the parsing
         * runnable; it stays null when the request fails, and the members step then throws and is
         * caught.
         */
        JSONObject draftResponse;
        List<RequestParam> requestParams;
        /**
         * The server's current time from the reply, used by parseMembers as now when working out
         * the turn's remaining seconds.
         */
        private String draftStartTime;
        private int errorCode;
        private String errorMessage;

        DraftInfoTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftInfoParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String response = null;
                            String uri = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.AutoDraftInfoParams.getInfoMethod);
                            response = WebServiceClient.postFormWithParams(uri, requestParams);
                            Log.e(TAG, "getInfoForAutoDraft" + response);
                            try {
                                draftResponse = new JSONObject(response);
                                errorCode = draftResponse.optInt("errorcode");
                                errorMessage = draftResponse.optString("message");
                                if (errorCode == 0) {
                                    // The runnable is queued on the main thread before
                                    // doInBackground returns, so its parsing is done before
                                    // onPostExecute calls parseMembers.
                                    DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            draftStartTime = draftResponse
                                                    .optString(WebServiceClient.ApiContract.
                                                            AutoDraftInfoParams.currentTimeKey);
                                            try {
                                                JSONArray currentMemberArray = draftResponse
                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                AutoDraftInfoParams.currentMemberKey);
                                                // parseCurrentPlayer must precede
                                                // parseLastBidPoints, which compares against
                                                // currentPlayerName, and parseMemberCategoryCounts
                                                // must precede parsePlayerPositions, which prints
                                                // the counts.
                                                parseCurrentMember(currentMemberArray);
                                                JSONArray currentPlayerArray = draftResponse
                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                AutoDraftInfoParams.currentPlayerKey);

                                                parseCurrentPlayer(currentPlayerArray);
                                                JSONArray lastBidPointArray = draftResponse
                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                AutoDraftInfoParams.lastBidKey);
                                                parseLastBidPoints(lastBidPointArray);
                                                JSONArray bidByPlayerArray = draftResponse
                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                AutoDraftInfoParams.bidsByPlayersKey);
                                                parseMemberCategoryCounts(bidByPlayerArray);
                                                JSONArray bidTransactionArray = draftResponse
                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                AutoDraftInfoParams.
                                                                        bidTransactionsByCurrentMemberKey);
                                                parseOwnedPlayers(bidTransactionArray);
                                                JSONArray playerPositionArray = draftResponse
                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                AutoDraftInfoParams.
                                                                        settingsForPlayerCategoryKey);
                                                parsePlayerPositions(playerPositionArray);
                                            } catch (Exception e1) {
                                                // The parse methods catch their own errors, so these
                                                // fallbacks are reached when getJSONArray finds a
                                                // key missing; each level starts one section later
                                                // and retries the rest. If only the last-bid key is
                                                // missing, the first pass parses member and player,
                                                // the first fallback parses the player again and
                                                // fails at last bid, the second fails at once, and
                                                // the third parses counts, owned players and limits.
                                                Log.e(TAG, "getInfoForDraft exc1 " + e1);
                                                try {
                                                    JSONArray currentPlayerArray = draftResponse
                                                            .getJSONArray(WebServiceClient.ApiContract.
                                                                    AutoDraftInfoParams.currentPlayerKey);
                                                    parseCurrentPlayer(currentPlayerArray);
                                                    JSONArray lastBidPointArray = draftResponse
                                                            .getJSONArray(WebServiceClient.ApiContract.
                                                                    AutoDraftInfoParams.lastBidKey);
                                                    parseLastBidPoints(lastBidPointArray);
                                                    JSONArray bidByPlayerArray = draftResponse
                                                            .getJSONArray(WebServiceClient.ApiContract.
                                                                    AutoDraftInfoParams.bidsByPlayersKey);
                                                    parseMemberCategoryCounts(bidByPlayerArray);
                                                    JSONArray bidTransactionArray = draftResponse
                                                            .getJSONArray(WebServiceClient.ApiContract.
                                                                    AutoDraftInfoParams.
                                                                            bidTransactionsByCurrentMemberKey);
                                                    parseOwnedPlayers(bidTransactionArray);
                                                    JSONArray playerPositionArray = draftResponse
                                                            .getJSONArray(WebServiceClient.ApiContract.
                                                                    AutoDraftInfoParams.
                                                                            settingsForPlayerCategoryKey);
                                                    parsePlayerPositions(playerPositionArray);
                                                } catch (Exception e2) {
                                                    Log.e(TAG, "getInfoForDraft exc2 " + e2);
                                                    try {
                                                        JSONArray lastBidPointArray = draftResponse
                                                                .getJSONArray(WebServiceClient.ApiContract.
                                                                        AutoDraftInfoParams.lastBidKey);
                                                        parseLastBidPoints(lastBidPointArray);
                                                        JSONArray bidByPlayerArray = draftResponse
                                                                .getJSONArray(WebServiceClient.ApiContract.
                                                                        AutoDraftInfoParams.bidsByPlayersKey);
                                                        parseMemberCategoryCounts(bidByPlayerArray);
                                                        JSONArray bidTransactionArray = draftResponse
                                                                .getJSONArray(WebServiceClient.ApiContract.
                                                                        AutoDraftInfoParams.
                                                                                bidTransactionsByCurrentMemberKey);
                                                        parseOwnedPlayers(bidTransactionArray);
                                                        JSONArray playerPositionArray = draftResponse
                                                                .getJSONArray(WebServiceClient.ApiContract.
                                                                        AutoDraftInfoParams.
                                                                                settingsForPlayerCategoryKey);
                                                        parsePlayerPositions(playerPositionArray);
                                                    } catch (Exception e3) {
                                                        Log.e(TAG, "getInfoForDraft exc3 " + e3);
                                                        try {
                                                            JSONArray bidByPlayerArray = draftResponse
                                                                    .getJSONArray(WebServiceClient.ApiContract.
                                                                            AutoDraftInfoParams.bidsByPlayersKey);
                                                            parseMemberCategoryCounts(bidByPlayerArray);
                                                            JSONArray bidTransactionArray = draftResponse
                                                                    .getJSONArray(WebServiceClient.ApiContract.
                                                                            AutoDraftInfoParams.
                                                                                    bidTransactionsByCurrentMemberKey);
                                                            parseOwnedPlayers(bidTransactionArray);
                                                            JSONArray playerPositionArray = draftResponse
                                                                    .getJSONArray(WebServiceClient.ApiContract.
                                                                            AutoDraftInfoParams.
                                                                                    settingsForPlayerCategoryKey);
                                                            parsePlayerPositions(playerPositionArray);
                                                        } catch (Exception e4) {
                                                            Log.e(TAG, "getInfoForDraft exc4 " + e4);
                                                            try {
                                                                JSONArray bidTransactionArray = draftResponse
                                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                                AutoDraftInfoParams.
                                                                                        bidTransactionsByCurrentMemberKey);
                                                                parseOwnedPlayers(bidTransactionArray);
                                                                JSONArray playerPositionArray = draftResponse
                                                                        .getJSONArray(WebServiceClient.ApiContract.
                                                                                AutoDraftInfoParams.
                                                                                        settingsForPlayerCategoryKey);
                                                                parsePlayerPositions(playerPositionArray);
                                                            } catch (Exception e5) {
                                                                // With the transactions key also failing, counts
                                                                // reset to zero and the owned list empties before
                                                                // the limits are tried on their own.
                                                                Log.e(TAG, "getInfoForDraft exc5 " + e5);
                                                                keeperCount = "0";
                                                                allRounderCount = "0";
                                                                bowlerCount = "0";
                                                                batsmanCount = "0";
                                                                ownedPlayers.clear();
                                                                try {
                                                                    JSONArray playerPositionArray = draftResponse
                                                                            .getJSONArray(WebServiceClient.ApiContract.
                                                                                    AutoDraftInfoParams.
                                                                                            settingsForPlayerCategoryKey);
                                                                    parsePlayerPositions(playerPositionArray);
                                                                } catch (Exception e6) {
                                                                    // With no settings either, limits reset to zero and
                                                                    // the status line shows the zeroed pairs.
                                                                    keeperLimit = "0";
                                                                    allRounderLimit = "0";
                                                                    bowlerLimit = "0";
                                                                    batsmanLimit = "0";
                                                                    ownedPlayers.clear();
                                                                    Log.e(TAG, "getInfoForDraft exc6 " + e6);
                                                                    playerStatusText.setText(String.format(getResources()
                                                                            .getString(R.string.player_position_detail),
                                                                            batsmanCount, batsmanLimit, bowlerCount,
                                                                            bowlerLimit, allRounderCount, allRounderLimit,
                                                                            keeperCount, keeperLimit));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                Log.e(TAG, "exception ==" + e1.toString());
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "getInfoForDraft exc " + e);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getInfoForDraft exc " + e);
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                loadingLayout.setVisibility(View.GONE);
                AppUtils.setViewGroupEnabled(true, scrollView);
                // Hides the overlay, re-enables the controls and shows the tab strip; the scroll
                // view comes back if an earlier player-list load had hidden it.
                highlightedScroll.setVisibility(View.VISIBLE);
                if (scrollView.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONArray members_array = draftResponse.getJSONArray(WebServiceClient.ApiContract.AutoDraftInfoParams.leagueMembersKey);
                // parseMembers runs even for an error reply, as long as the members array is
                // present.
                parseMembers(members_array, draftStartTime);
            } catch (Exception e) {
                Log.e(TAG, "parseResponseMembers_array exc " + e.toString());
            }

            // Only a successful reply refreshes the two player lists, the last winner panel and
            // the coin balance.
            if (errorCode == 0) {
                /* Update Drafted Player And Next Player Tabs */
                new DraftedPlayersTask().execute();

                /* Get Last Bid Winner Details */
                new LastBidWinnerTask().execute();

                loadCoinsBalance();
            }
            // Polling restarts after every refresh unless the screen is paused, and draftState 0
            // lets BidTimer start the next one.
            if (!paused)
                bidTimer.start();
            // Cleared last, after BidTimer restarts, so polling can start the next refresh.
            draftState = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starting a refresh blanks the current member and player so BidTimer stops polling
            // until new values are parsed, and draftState 1 keeps polling from starting a second
            // refresh.
            draftState = 1;
            currentMemberEmail = "";
            currentPlayerName = "";
            currentPlayerId = "";
            if (loadingLayout.getVisibility() == View.GONE) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.bringToFront();
            }
            AppUtils.setViewGroupEnabled(false, scrollView);
        }
    }

    /**
     * Posts the user's online status for this league and tournament and returns the reply's
     * errorcode. errorCode starts at 0, so a blank reply also returns 0; if the request throws, a
     * message dialog is shown on the main thread unless the activity is finishing.
     */
    public class OnlineStatusOnTask extends AsyncTask<Void, Void, Integer> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;

        OnlineStatusOnTask(String onlineStatus) {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.userIdKey, userId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.tourIdKey, tourId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.onlineUserStatusKey, onlineStatus));
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String response = null;
                            String uri = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.OnlineStatusParams.userOnlineStatusMethod);
                            response = WebServiceClient.postFormWithParams(uri, requestParams);
                            if (AppUtils.isNotBlank(response)) {
                                Log.e("uriOLStatusUpdate == ", "" + response);
                                JSONObject jsonDataDrafting = new JSONObject(response);
                                errorCode = jsonDataDrafting.optInt("errorcode");
                                errorMessage = jsonDataDrafting.optString("message");
                            }
                        } catch (Exception e) {
                            DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        new MessageDialog(DraftingPlayerActivity.this, errorMessage);
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                t.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The tutorial button waits on this value with get(), and onResume reads it in
            // onPostExecute, before starting LeagueCompletionTask.
            return errorCode;
        }
    }

    /**
     * Calls the end-auto-draft endpoint for the league, then, whatever the reply, marks the user
     * offline, stops every timer and returns to the page_type target. AutoDraftInfoTask starts it
     * when one member remains, and PlayerPositionsTask when the team is full and only one tab
     * exists.
     */
    public class OnlineStatusCompleteTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;

        OnlineStatusCompleteTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.EndAutoDraftParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String response = null;
                            String uri = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.EndAutoDraftParams.endAutoDraftMethod);
                            response = WebServiceClient.postFormWithParams(uri, requestParams);
                            Log.e(TAG, "resOLStatusUpdate " + response);
                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jsonDataDrafting = new JSONObject(response);
                                errorCode = jsonDataDrafting.optInt("errorcode");
                                errorMessage = jsonDataDrafting.optString("message");
                            }
                        } catch (Exception e) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
            /**
             * onlineStatus to be set 0 and will make the user in offline state
             */
            new OnlineStatusOffTask("0").execute();
            if (playerTimer != null)
                playerTimer.cancel();
            if (bidTimer != null)
                bidTimer.cancel();
            if (turnTimer != null)
                turnTimer.cancel();
            if (pageType.equalsIgnoreCase("FromMyLeague")) {
                Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                intentHome.putExtra("page_type", "FromDrafting");
                setResult(-1, intentHome);
                startActivity(intentHome);
                finish();
            } else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                Intent intentHome = new Intent(DraftingPlayerActivity.this, MyLeagueActivity.class);
                intentHome.putExtra("page_type", "FromDrafting");
                intentHome.putExtra("LeagueArray", myLeagueData);
                intentHome.putExtra("ItemPosition", itemPosition);
                intentHome.putExtra("MyLeagueUserFFScore", leagueUserScores);
                setResult(-1, intentHome);
                startActivity(intentHome);
                finish();
            } else {
                Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                intentHome.putExtra("page_type", "FromDrafting");
                setResult(-1, intentHome);
                startActivity(intentHome);
                finish();
            }
        }

    }

    /**
     * Posts an online-status value the same way as OnlineStatusOnTask but ignores the reply; every
     * caller passes "0" to mark the user offline.
     */
    public class OnlineStatusOffTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;

        OnlineStatusOffTask(String onlineStatus) {
            requestParams = new ArrayList<>();
            errorCode = 0;
            errorMessage = "";
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.userIdKey, userId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.tourIdKey, tourId));
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.OnlineStatusParams.onlineUserStatusKey, onlineStatus));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String response = null;
                            String uri = WebServiceClient.buildRequestUrl(
                                    WebServiceClient.ApiContract.OnlineStatusParams.userOnlineStatusMethod);
                            response = WebServiceClient.postFormWithParams(uri, requestParams);
                            Log.e(TAG, "resOLStatusUpdate == " + response);
                            if (AppUtils.isNotBlank(response)) {
                                JSONObject jsonDataDrafting = new JSONObject(response);
                                errorCode = jsonDataDrafting.optInt("errorcode");
                                errorMessage = jsonDataDrafting.optString("message");
                            }
                        } catch (Exception e) {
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
    }

    /**
     * Reloads the next-players and drafted-players lists for the league in two requests sharing
     * one parameter list, then chooses between the player fragment and the no-data view. Unlike
     * the other tasks, the requests run directly in doInBackground without an inner Thread.
     */
    public class DraftedPlayersTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int nextPlayersErrorCode;
        private int draftedPlayersErrorCode;

        DraftedPlayersTask() {
            requestParams = new ArrayList<>();
            nextPlayersErrorCode = 0;
            draftedPlayersErrorCode = 0;
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.NextPlayersParams.leagueIdKey, leagueId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String resNextPlayers = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(
                        WebServiceClient.ApiContract.NextPlayersParams.getNextPlayersMethod), requestParams);
                if (AppUtils.isNotBlank(resNextPlayers)) {
                    JSONObject jsonNextPlayers = new JSONObject(resNextPlayers);
                    // A reply without errorcode counts as 901. The list is cleared for any
                    // non-blank reply, so an error reply leaves it empty.
                    nextPlayersErrorCode = jsonNextPlayers.optInt("errorcode", 901);
                    nextPlayers.clear();
                    if (nextPlayersErrorCode == 0) {
                        JSONArray nextPlayersArray = jsonNextPlayers.getJSONArray(
                                WebServiceClient.ApiContract.NextPlayersParams.nextPlayersKey);
                        int n = nextPlayersArray.length();
                        for (int i = 0; i < n; i++) {
                            try {
                                nextPlayers.add(new BiddingNextPlayerData(nextPlayersArray.getJSONObject(i)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Adapters are notified on the main thread; if the fragment's static
                        // cardList or its adapter is null, the exception is caught.
                        DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((BaseAdapter) NextPlayersFragment.cardList.getAdapter()).notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String resDraftedPlayers = WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(
                        WebServiceClient.ApiContract.DraftedPlayersParams.getDraftedPlayersMethod), requestParams);
                if (AppUtils.isNotBlank(resDraftedPlayers)) {
                    JSONObject jsonDraftedPlayers = new JSONObject(resDraftedPlayers);
                    draftedPlayersErrorCode = jsonDraftedPlayers.optInt("errorcode", 901);
                    // The drafted list is cleared and its adapter notified for any non-blank
                    // reply, error or not.
                    draftedPlayers.clear();
                    if (draftedPlayersErrorCode == 0) {
                        JSONArray draftedPlayersArray = jsonDraftedPlayers.getJSONArray(
                                WebServiceClient.ApiContract.DraftedPlayersParams.draftedPlayersKey);
                        int n = draftedPlayersArray.length();
                        for (int i = 0; i < n; i++) {
                            try {
                                draftedPlayers.add(new BiddingDraftedPlayerData(draftedPlayersArray.getJSONObject(i)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((BaseAdapter) DraftedPlayersFragment.cardList.getAdapter()).notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (coinsLoaded == 0) {
                coinsLoaded = 1;
            }
            // The no-data view appears only when both replies carried a nonzero errorcode; a blank
            // or failed request leaves its code at 0.
            if (nextPlayersErrorCode != 0 && draftedPlayersErrorCode != 0) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // Each refresh with at least one next player replaces the fragment with a new
                // BiddingPlayerFragment on its first tab, using the tab titles from resources.
                if (nextPlayers.size() > 0) {
                    try {
                        // The transaction is skipped when the activity is gone or finishing.
                        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container,
                                            BiddingPlayerFragment.newInstance(tourName, 0,
                                                    getResources().getStringArray(R.array.bidding_screen_tab_title_array)),
                                            BiddingPlayerFragment.TAG).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Lists the owned players in the dialog, reusing the drafted-player row layout with the
     * own-buy label hidden.
     */
    public static class OwnedPlayersAdapter extends BaseAdapter {
        /**
         * Static, so all instances share it; each constructor call replaces it with the list
         * passed in, here the static ownedPlayers.
         */
        public static List<OwnedPlayerData> players;
        private LayoutInflater inflater;

        public OwnedPlayersAdapter(Context context, List<OwnedPlayerData> playerList) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            players = playerList;
        }

        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public Object getItem(int position) {
            return players.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows look up their child views once and keep them in a ViewHolder tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.row_bidding_drafted_player, parent, false);
                final ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tvDraftedPlayerName);
                holder.countryView = (TextView) convertView
                        .findViewById(R.id.tvDraftedPlayerCountry);
                holder.positionView = (TextView) convertView
                        .findViewById(R.id.tvDraftedPlayerPosition);
                holder.amountView = (TextView) convertView
                        .findViewById(R.id.tvDraftedPlayerAmount);
                holder.ownBuyView = (TextView) convertView
                        .findViewById(R.id.tvDraftedPlayerOwnBuy);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.nameView.setText(PlayerTextUtils.formatInitialName(
                    players.get(position).getPlayer_name().trim()));
            // The country column shows the country id field as given.
            holder.countryView.setText(players.get(position).getPlayer_country_id());
            String position_to_set = players.get(position).getPlayer_position().trim();
            holder.positionView.setText(PlayerTextUtils.abbreviatePosition(position_to_set));
            holder.amountView.setText(players.get(position).getPlayer_amount()
                    .trim());
            holder.ownBuyView.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView countryView;
            TextView positionView;
            TextView amountView;
            TextView ownBuyView;
        }
    }

    /**
     * Fetches the open-window bid counts per category for the league and the signed-in user's id,
     * overwrites the shared category counts and shows them against the limits. When the counts add
     * up to the team size, the session ends with a dialog naming the tournament start date.
     */
    public class PlayerPositionsTask extends AsyncTask<Void, Void, Void> {
        List<RequestParam> requestParams;
        private int errorCode;
        private String detailText;
        private String errorMessage;

        PlayerPositionsTask() {
            requestParams = new ArrayList<>();
            errorCode = 0;
            detailText = "";
            errorMessage = "";
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.userIdKey, userId));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String resBidsByPlayers = null;
                String uriBidsByPlayers = WebServiceClient.buildRequestUrl(
                        WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.getBidsByPlayersMethod);
                resBidsByPlayers = WebServiceClient.postFormWithParams(uriBidsByPlayers, requestParams);
                if (AppUtils.isNotBlank(resBidsByPlayers)) {
                    JSONObject jsonObject = new JSONObject(resBidsByPlayers);
                    // The array is read even when errorcode is nonzero; a missing array throws, is
                    // caught and leaves the counts as they were.
                    errorCode = jsonObject.optInt("errorcode", 901);
                    errorMessage = jsonObject.optString("message");
                    JSONArray jsonArray = jsonObject.getJSONArray(
                            WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.bidsByPlayersCategoryKey);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject category = jsonArray.getJSONObject(i);
                        String player_category = category.optString(
                                WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.playerCategoryKey);
                        String player_by_category_count = category.optString(
                                WebServiceClient.ApiContract.OpenWindowBidsByPlayersParams.playerByCategoryCountKey);
                        if (player_category.equalsIgnoreCase("Batsman")) {
                            batsmanCount = player_by_category_count;
                        } else if (player_category.equalsIgnoreCase("Bowler")) {
                            bowlerCount = player_by_category_count;
                        } else if (player_category.equalsIgnoreCase("All Rounder")) {
                            allRounderCount = player_by_category_count;
                        } else if (player_category.equalsIgnoreCase("Wicket Keeper")) {
                            keeperCount = player_by_category_count;
                        }
                        // When the current member is the user, all four counts are copied into the
                        // my* fields on every pass of the loop, so afterwards they match the final
                        // counts.
                        if (currentMemberEmail.equals(userEmail)) {
                            myBatsmanCount = batsmanCount;
                            myAllRounderCount = allRounderCount;
                            myBowlerCount = bowlerCount;
                            myKeeperCount = keeperCount;
                            Log.e(TAG, "bat -" + myBatsmanCount + "bol " + myBowlerCount
                                    + "keep " + myKeeperCount + "all " + myAllRounderCount);
                        }
                    }
                    DraftingPlayerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            playerStatusText.setText(String.format(getResources()
                                    .getString(R.string.player_position_detail), batsmanCount, batsmanLimit,
                                    bowlerCount, bowlerLimit, allRounderCount,
                                    allRounderLimit, keeperCount, keeperLimit));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Counts and limits are summed as integers: limits 5, 5, 3 and 2 give a team of 15, so
            // counts 5, 5, 3 and 2 end the session while 5, 4, 3 and 2 do not. A limit sum of 0
            // never ends it.
            int playersTotal = Integer.parseInt(batsmanCount) + Integer.parseInt(bowlerCount)
                    + Integer.parseInt(allRounderCount) + Integer.parseInt(keeperCount);
            int allowedTeam = Integer.parseInt(batsmanLimit) + Integer.parseInt(bowlerLimit)
                    + Integer.parseInt(allRounderLimit) + Integer.parseInt(keeperLimit);
            if (allowedTeam == playersTotal && allowedTeam != 0) {
                // When only one tab exists the draft is also ended on the server before the dialog
                // appears.
                if (memberTabsLayout.getChildCount() == 1) {
                    new OnlineStatusCompleteTask().execute();
                }
                new MessageDialog(DraftingPlayerActivity.this, String.format(getResources().
                        getString(R.string.Allowed_player_owned_message), tourStartDate),
                        new MessageDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                if (playerTimer != null)
                                    playerTimer.cancel();
                                if (bidTimer != null)
                                    bidTimer.cancel();
                                new OnlineStatusOffTask("0").execute();
                                if (pageType.equalsIgnoreCase("FromMyLeague")) {
                                    Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                    intentHome.putExtra("page_type", "FromDrafting");
                                    setResult(-1, intentHome);
                                    startActivity(intentHome);
                                    finish();
                                } else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                                    Intent intentHome = new Intent(DraftingPlayerActivity.this, MyLeagueActivity.class);
                                    intentHome.putExtra("page_type", "FromDrafting");
                                    intentHome.putExtra("LeagueArray", myLeagueData);
                                    intentHome.putExtra("ItemPosition", itemPosition);
                                    intentHome.putExtra("MyLeagueUserFFScore", leagueUserScores);
                                    setResult(-1, intentHome);
                                    startActivity(intentHome);
                                    finish();
                                } else {
                                    Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                    intentHome.putExtra("page_type", "FromDrafting");
                                    setResult(-1, intentHome);
                                    startActivity(intentHome);
                                    finish();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Sends one bid or pass to the set-bid endpoint and routes on the reply: the server's
     * draft-complete message, a pass while at most one next player is listed, or error 110 with No
     * Current Member Found each end the session with a dialog; any other success refreshes the
     * screen; anything else restores the controls with a retry toast.
     */
    public class PlaceBidTask extends AsyncTask<Void, Void, String> {
        private String responseBody;
        private String bidAction;
        List<RequestParam> requestParams;
        private int errorCode;
        private String errorMessage;

        /**
         * pass is "1" for a pass (sent with 0 points) and "0" for a bid; it is kept as bidAction
         * for the routing in onPostExecute.
         */
        PlaceBidTask(String userEmail, String userName, String leagueId,
                                                  String userId, String playerId, String playerName, String playerCategory,
                                                  String playerBidPoints, String pass) {
            requestParams = new ArrayList<>();
            errorCode = 0;
            this.bidAction = pass;
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.userEmailKey, userEmail));
            // Trimming removes the leading newline that handleBidAction leaves on the tab name.
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.userNameKey, userName.trim()));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.leagueIdKey, leagueId));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.userIdKey, userId));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.playerIdKey, playerId));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.playerNameKey, playerName));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.playerCategoryKey, playerCategory));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.playerBidPointsKey, playerBidPoints));
            requestParams.add(new RequestParam(
                    WebServiceClient.ApiContract.AutoDraftBidParams.passKey, pass));
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {

                String uriBidWS = WebServiceClient.buildRequestUrl(
                        WebServiceClient.ApiContract.AutoDraftBidParams.setBidForAutoDraftMethod);
                responseBody = WebServiceClient.postFormWithParams(uriBidWS, requestParams);
                Log.e(" uriBidWS res == ", "" + responseBody);
                if (AppUtils.isNotBlank(responseBody)) {
                    JSONObject jsonResponse = new JSONObject(responseBody);
                    // A reply without errorcode counts as 901 and falls to the retry branch.
                    errorCode = jsonResponse.optInt("errorcode", 901);
                    Log.d("Error Code", "" + errorCode);
                    errorMessage = jsonResponse.optString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("setBid", "onpost");
            try {
                if (scrollView.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                }
                // A blank reply leaves errorMessage null, so this check throws and the catch below
                // shows the retry toast.
                if (errorCode == 0 && errorMessage.equalsIgnoreCase(
                        getResources().getString(R.string.Bid_Complete_msg_from_WS))) {
                    new MessageDialog(DraftingPlayerActivity.this,
                            String.format(getResources().getString(R.string.Bid_Complete_msg), leagueName),
                            new MessageDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    new OnlineStatusOffTask("0").execute();
                                    if (pageType.equalsIgnoreCase("FromMyLeague")) {
                                        Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                        intentHome.putExtra("page_type", "FromDrafting");
                                        setResult(-1, intentHome);
                                        startActivity(intentHome);
                                        finish();
                                    } else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                                        Intent intentHome = new Intent(DraftingPlayerActivity.this, MyLeagueActivity.class);
                                        intentHome.putExtra("page_type", "FromDrafting");
                                        intentHome.putExtra("LeagueArray", myLeagueData);
                                        intentHome.putExtra("ItemPosition", itemPosition);
                                        intentHome.putExtra("MyLeagueUserFFScore", leagueUserScores);
                                        setResult(-1, intentHome);
                                        startActivity(intentHome);
                                        finish();
                                    } else {
                                        Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                        intentHome.putExtra("page_type", "FromDrafting");
                                        setResult(-1, intentHome);
                                        startActivity(intentHome);
                                        finish();
                                    }
                                }
                            });
                } else if (errorCode == 0) {
                    // A pass while at most one next player is listed is treated as the end of the
                    // draft.
                    if (nextPlayers.size() <= 1 && bidAction.equals("1")) {
                        new MessageDialog(DraftingPlayerActivity.this,
                                String.format(getResources().getString(R.string.Bid_Complete_msg), leagueName),
                                new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm() {
                                        new OnlineStatusOffTask("0").execute();
                                        if (pageType.equalsIgnoreCase("FromMyLeague")) {
                                            Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                            intentHome.putExtra("page_type", "FromDrafting");
                                            setResult(-1, intentHome);
                                            startActivity(intentHome);
                                            finish();
                                        } else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                                            Intent intentHome = new Intent(DraftingPlayerActivity.this, MyLeagueActivity.class);
                                            intentHome.putExtra("page_type", "FromDrafting");
                                            intentHome.putExtra("LeagueArray", myLeagueData);
                                            intentHome.putExtra("ItemPosition", itemPosition);
                                            intentHome.putExtra("MyLeagueUserFFScore", leagueUserScores);
                                            setResult(-1, intentHome);
                                            startActivity(intentHome);
                                            finish();
                                        } else {
                                            Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                            intentHome.putExtra("page_type", "FromDrafting");
                                            setResult(-1, intentHome);
                                            startActivity(intentHome);
                                            finish();
                                        }
                                    }
                                });
                    } else {
                        // Only the user's own action refreshes the category counts; DraftInfoTask
                        // keeps the overlay up until its own onPostExecute hides it.
                        if (isMyTurn == 1) {
                            new PlayerPositionsTask().execute();
                        }
                        new DraftInfoTask().execute();
                    }
                } else if (errorCode == 110 && errorMessage.equalsIgnoreCase("No Current Member Found")) {
                    new MessageDialog(DraftingPlayerActivity.this,
                            String.format(getResources().getString(R.string.Bid_Complete_msg), leagueName),
                            new MessageDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    new OnlineStatusOffTask("0").execute();
                                    if (pageType.equalsIgnoreCase("FromMyLeague")) {
                                        Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                        intentHome.putExtra("page_type", "FromDrafting");
                                        setResult(-1, intentHome);
                                        startActivity(intentHome);
                                        finish();
                                    } else if (pageType.equalsIgnoreCase("ViaHomeMyLeague")) {
                                        Intent intentHome = new Intent(DraftingPlayerActivity.this, MyLeagueActivity.class);
                                        intentHome.putExtra("page_type", "FromDrafting");
                                        intentHome.putExtra("LeagueArray", myLeagueData);
                                        intentHome.putExtra("ItemPosition", itemPosition);
                                        intentHome.putExtra("MyLeagueUserFFScore", leagueUserScores);
                                        setResult(-1, intentHome);
                                        startActivity(intentHome);
                                        finish();
                                    } else {
                                        Intent intentHome = new Intent(DraftingPlayerActivity.this, HomeActivity.class);
                                        intentHome.putExtra("page_type", "FromDrafting");
                                        setResult(-1, intentHome);
                                        startActivity(intentHome);
                                        finish();
                                    }
                                }
                            });
                } else {
                    // Failure brings the bid controls back so the user can try again.
                    loadingLayout.setVisibility(View.GONE);
                    AppUtils.setViewGroupEnabled(true, scrollView);
                    bidLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(DraftingPlayerActivity.this,
                            getResources().getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                AppUtils.setViewGroupEnabled(true, scrollView);
                bidLayout.setVisibility(View.VISIBLE);
                Toast.makeText(DraftingPlayerActivity.this,
                        getResources().getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("setBid", "onpre");
            // On the success path the overlay stays visible until the following DraftInfoTask
            // finishes.
            loadingLayout.setVisibility(View.VISIBLE);
            Log.e("", "" + requestParams.toString());
            loadingLayout.bringToFront();
            AppUtils.setViewGroupEnabled(false, scrollView);
        }
    }

    /**
     * A two-second loop that polls BidStatusTask while the user waits for their turn; onTick does
     * nothing.
     */
    public class BidTimer extends CountDownTimer {
        public BidTimer(long milliseconds, long interval) {
            super(milliseconds, interval);
        }

        @Override
        public void onFinish() {
            // Restarting first keeps polling alive even if the check below throws.
            bidTimer.cancel();
            bidTimer.start();
            try {
                // Both values are blank from the start of a refresh until it parses them, so no
                // poll is sent mid-refresh, and none is sent during the user's own turn.
                if (!currentPlayerName.equals("") && !currentMemberEmail.equals("")) {
                    if (isMyTurn != 1) {
                        BidStatusTask task = new BidStatusTask() {
                            @Override
                            protected void onPostExecute(String result) {
                                bidStatus = Integer.parseInt(result);
                                // Status 0 with no refresh running stops polling and refreshes;
                                // DraftInfoTask restarts BidTimer when it finishes, unless the
                                // activity is paused.
                                if (bidStatus == 0 && draftState == 0) {
                                    bidTimer.cancel();
                                    bidStatus = 1;
                                    new DraftInfoTask().execute();
                                }
                            }
                        };
                        task.execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * A ten-second wait started by PlayerTimer when the user is next in tab order; onTick does
     * nothing.
     */
    public class TurnTimer extends CountDownTimer {
        public TurnTimer(long milliseconds, long interval) {
            super(milliseconds, interval);
        }

        @Override
        public void onFinish() {
            turnTimer.cancel();
            // The bid controls are hidden before CurrentMemberCheckTask decides whether to pass
            // for the turn member.
            if (bidLayout.getVisibility() == View.VISIBLE) {
                bidLayout.setVisibility(View.GONE);
            }
            new CurrentMemberCheckTask().execute();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Counts down the current member's turn, showing mm:ss in timerText each second.
     */
    public class PlayerTimer extends CountDownTimer {
        public PlayerTimer(long milliseconds, long interval) {
            super(milliseconds, interval);
        }

        @Override
        public void onFinish() {
            // At zero the bid controls are hidden whatever happens next.
            timerText.setText("00:00");
            playerTimer.cancel();
            if (bidLayout.getVisibility() == View.VISIBLE) {
                bidLayout.setVisibility(View.GONE);
            }

            if (myMemberIndex != currentTurnIndex) { // if current active user tab is not my tab
                if (currentTurnIndex == memberTabsLayout.getChildCount() - 1) {
                    //if current active (highlighted) user tab is last
                    if (myMemberIndex == 0) {
                        startTurnTimer(); //start turn timer for first tab (for my user as first tab)
                    }
                } else {
                    // The wait starts only when the user's tab comes right after the turn
                    // member's: with the turn on tab 1, a user on tab 2 starts TurnTimer and a
                    // user on tab 3 does not.
                    if (currentTurnIndex + 1 == myMemberIndex) {
                        startTurnTimer();
                    }
                }
            } else { // if current active user tab is my tab
                // The user's own turn ran out, so a pass is sent automatically as action 3.
                handleBidAction(3);
            }
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes and seconds are each reduced below 60 by the nested conversions: 75400 ms
            // gives 1 minute and 75 - 60 = 15 seconds, printed as 01:15.
            String hms = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            - TimeUnit.HOURS
                            .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            timerText.setText(hms);
        }
    }

    /**
     * Performs one step and schedules a new instance after repeatDelayMs while a hold flag is set;
     * once the flag is cleared the next run does nothing and the chain stops. If both flags were
     * set, increase wins. Holding increase from 1000 for one second posts about five steps,
     * reaching about 1500.
     */
    class BidRepeatRunnable implements Runnable {
        public void run() {
            if (increaseHeld) {
                increaseBid();/* Increase bid by 100 */
                handler.postDelayed(new BidRepeatRunnable(), repeatDelayMs);
            } else if (decreaseHeld) {
                decreaseBid(); /* Decrease bid by 100 */
                handler.postDelayed(new BidRepeatRunnable(), repeatDelayMs);
            }
        }
    }
}
