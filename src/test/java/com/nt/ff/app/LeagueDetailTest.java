/*
 * Robolectric tests that drive a league's detail screen against a stub backend and check what it
 * shows against answers fetched straight from that backend through call. Each test signs in, opens
 * a league from My Leagues with openLeague, moves the ViewPager to a tab and waits for it with
 * showTab, playersTab or waitForPlayers. Screen loads finish in the background, so every check
 * polls with waitUntil and drains pending work with letBackgroundWorkFinish before reading views.
 * Exchange tests first restart the shared server with an extra match through
 * restartWithAMatchWithinTwoHours. The @After method drains work left over, so a test's loads
 * cannot reach the next test.
 */
package com.nt.ff.app;

import static com.nt.ff.app.MyLeaguesTest.letBackgroundWorkFinish;
import static com.nt.ff.app.MyLeaguesTest.near;
import static com.nt.ff.app.MyLeaguesTest.openMyLeagues;
import static com.nt.ff.app.MyLeaguesTest.pullToRefresh;
import static com.nt.ff.app.MyLeaguesTest.row;
import static com.nt.ff.app.MyLeaguesTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nt.ff.app.fragment.LeaguePlayersFragment;
import com.nt.ff.app.fragment.LeagueTeamsFragment;
import com.nt.ff.app.fragment.MyTeamFragment;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.AllExchangeTransactionsParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.AllTeamParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.MatchesChangesParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.MyTeamParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.OpenExchangeTransactionsParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.OpenWindowPlayersStatusParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.PlayerExchangeRecordsParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.SetExchangeBidParams;
import com.nt.ff.app.helper.WebServiceClient.ApiContract.UserInfoParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.server.BackendServer;

/** Job 12: a league's detail tabs: overview with its match pager, teams, my team, players (buy, exchange), exchanges. */
public class LeagueDetailTest extends AppTestBase {

    @Test
    public void overviewTeamsAndMyTeamShowTheLeague() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        // The header button is the path that makes openLeague wait for the overview list, the
        // match pager and the spinner before it returns.
        MyLeagueActivity detail = openLeague(R.id.rlLive, "Series Kings", R.id.linearLayoutHeaderView);

        assertEquals("Series Kings", text(detail, R.id.tvPageTitle));
        assertEquals(1, ((ListView) detail.findViewById(R.id.my_league_home_cardList)).getAdapter().getCount());
        // The expected number of match pages comes from the backend for tournament 2, so the pager
        // is checked against the server's data and not against a fixed count.
        JSONArray matches = call(MatchesChangesParams.getAllMatchesChangesMethod,
                MatchesChangesParams.tournamentIdKey, "2").getJSONArray(MatchesChangesParams.myTeamKey);
        ViewPager matchPager = detail.findViewById(R.id.pagerTeamMatch);
        assertEquals(matches.length(), matchPager.getAdapter().getCount());
        assertEquals("HAW", ((TextView) matchPager.getChildAt(0).findViewById(R.id.countryAName)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flExchangePlayer).getVisibility());
        // near finds the tvNoDataFound view next to the open-transaction list, and at this point
        // that empty-state text is showing.
        assertEquals(View.VISIBLE, near(detail.findViewById(R.id.lvExchangePlayerOpenTransaction), R.id.tvNoDataFound).getVisibility());

        // The ranking tab is checked against league 3's team list from the backend: same row
        // count, and the score shown for user 1 is kept for the My Team check below.
        JSONArray teams = call(AllTeamParams.getAllTeamMethod, AllTeamParams.leagueIdKey, "3")
                .getJSONArray(AllTeamParams.myTeamKey);
        ListView ranking = showTab(detail, 1, R.id.my_league_all_team_cardList);
        assertEquals(teams.length(), ranking.getAdapter().getCount());
        // previous starts at Integer.MAX_VALUE so the first row always passes; after that each
        // score may not exceed the one before, e.g. 120, 95, 95 passes but 95, 120 fails.
        int previous = Integer.MAX_VALUE;
        String myScore = null;
        for (int i = 0; i < teams.length(); i++) {
            View rowView = ranking.getAdapter().getView(i, null, ranking);
            int score = Integer.parseInt(((TextView) rowView.findViewById(R.id.tvAllTeamScore)).getText().toString());
            assertTrue("sorted by score", score <= previous);
            previous = score;
            JSONObject team = teams.getJSONObject(i);
            // User id "1" is the id the test passes as the signed-in account in its other backend
            // calls, so this team's total is the one the My Team header must show.
            if ("1".equals(team.getString(AllTeamParams.userIdKey))) {
                myScore = team.getString(AllTeamParams.totalFfScoreKey);
            }
        }

        // The My Team tab is page 2; its header must repeat the total taken from the ranking, and
        // its rows must match the backend's team list for league 3.
        ListView myTeam = showTab(detail, 2, R.id.my_league_my_team_cardList);
        assertEquals("SCORE: " + myScore, text(detail, R.id.tvMyTeamScore));
        assertEquals(myTeam("3").length(), myTeam.getAdapter().getCount());
    }

    @Test
    public void overviewThatCannotLoadStopsItsSpinner() throws Exception {
        // The first league opened since the app started: no league is kept from an earlier load.
        com.nt.ff.app.fragment.LeagueDetailFragment.leagueItems.clear();
        signedIn("aarav@scoreleague.test", "aarav123");
        HomeActivity home = openMyLeagues();
        home.findViewById(R.id.rlLive).performClick();
        waitForList(home);
        letBackgroundWorkFinish();
        // The stopped server is only used after the My Leagues list has loaded and the background
        // work is drained; switching earlier would make the list itself fail and leave no row to
        // click.
        pointAtAStoppedServer();
        row(home.findViewById(R.id.my_league_cardList), "Series Kings").findViewById(R.id.linearLayoutHeaderView).performClick();
        MyLeagueActivity detail = followStarted(home, MyLeagueActivity.class);
        // Only the spinner is checked: it must end up hidden even though the detail load cannot
        // reach a server.
        waitUntil("the overview to give up", () -> detail.findViewById(R.id.processMyLeagueDetail).getVisibility() == View.GONE);
    }

    @Test
    public void pagesAreBuiltAgainAfterTheAppWasKilledInTheBackground() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        MyLeagueActivity detail = openLeague(R.id.rlLive, "Series Kings", R.id.linearLayoutHeaderView);
        // The bundle is filled the way the system does it before stopping the app, and is later
        // handed to the rebuilt activity.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, saved);
        // A new process: what the pages' newInstance stored (activity, context, views, source) is gone.
        for (Class<?> page : new Class<?>[] {com.nt.ff.app.page_sliding_tab.LeagueDetailFragment.class,
                com.nt.ff.app.fragment.LeagueDetailFragment.class, LeagueTeamsFragment.class, MyTeamFragment.class,
                LeaguePlayersFragment.class}) {
            // Every static, non-final field of a Context, View or String type on each page class
            // is set to null, the state those fields would have in a fresh process; final fields
            // are skipped because they cannot be reassigned here.
            for (Field field : page.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (Context.class.isAssignableFrom(type) || View.class.isAssignableFrom(type) || type == String.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }

        // A new activity is built from the same intent plus the saved bundle, and the teams tab
        // must still list all of league 3's teams with the statics gone.
        MyLeagueActivity restored = Robolectric.buildActivity(MyLeagueActivity.class, detail.getIntent()).setup(saved).get();
        ListView ranking = showTab(restored, 1, R.id.my_league_all_team_cardList);
        assertEquals(call(AllTeamParams.getAllTeamMethod, AllTeamParams.leagueIdKey, "3").getJSONArray(AllTeamParams.myTeamKey).length(),
                ranking.getAdapter().getCount());
    }

    @Test
    public void myTeamBeforeTheDraftSaysSoFromTheServer() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        MyLeagueActivity detail = openLeague(R.id.rlDraftPending, "Weekend Warriors", R.id.linearLayoutHeaderView);
        ((ViewPager) detail.findViewById(R.id.viewpager_my_league)).setCurrentItem(2);
        View score = detail.findViewById(R.id.tvMyTeamScore);
        TextView message = (TextView) near(score, R.id.tvNoDataFound);
        // The message only becomes visible once the server's answer has arrived, so it is polled
        // instead of read right away.
        waitUntil("my team's answer", () -> message.getVisibility() == View.VISIBLE);

        // The text is the server's wording, and the score falls back to 0 with no players.
        assertEquals("You have no players in this league yet.", message.getText().toString());
        assertEquals("SCORE: 0", ((TextView) score).getText().toString());
    }

    @Test
    public void buyingAFreePlayerInTheOpenWindow() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        // The draft button opens the league, so openLeague skips the overview wait that only
        // applies to the header button.
        MyLeagueActivity detail = openLeague(R.id.rlUpcoming, "Rookie Cup", R.id.btnDraft);
        ListView players = playersTab(detail);
        // Before the buy Bowlers is 1 of 2, so a bowler still fits, and the budget is 15000.
        assertEquals("Remaining Budget: 15000 C\nBatsmen 2/2, Bowlers 1/2, All Rounders 0/1, Wicket Keepers 1/1",
                text(detail, R.id.tvPlayersCurrentStatus));

        View bowler = freePlayer(players, "BOWL");
        String name = ((TextView) bowler.findViewById(R.id.tvPlayerName)).getText().toString();
        bowler.findViewById(R.id.btnAddPlayer).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.bid_place_msg), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The purchase is finished when the success toast shows; the list is then reloaded, which
        // waitForPlayers waits out.
        waitUntil("the purchase", () -> detail.getString(R.string.Player_Purchased_Success_msg).equals(ShadowToast.getTextOfLatestToast()));
        waitForPlayers(detail);

        // The budget drops from 15000 to 14000, so this player cost 1000, and Bowlers moves from
        // 1/2 to 2/2.
        assertEquals("Remaining Budget: 14000 C\nBatsmen 2/2, Bowlers 2/2, All Rounders 0/1, Wicket Keepers 1/1",
                text(detail, R.id.tvPlayersCurrentStatus));
        // The backend's coin total is formatted as the header shows it; DecimalFormat takes its
        // grouping size from the last separator only, so this groups by three, e.g. 1234567
        // becomes 1,234,567.
        String coins = new DecimalFormat("##,##,##0").format(call(UserInfoParams.getUserInfoMethod,
                UserInfoParams.userIdKey, "1").getJSONObject(UserInfoParams.dataKey)
                .getLong(UserInfoParams.userCoinKey));
        // The coin header updates after its own request, so it is polled until it matches the
        // formatted backend value.
        waitUntil("the coins", () -> coins.equals(text(detail, R.id.tvCoin)));
        // The bought player's row now carries the "AS" marker in its ownership field.
        assertEquals("AS", ((TextView) playerRow(players, name).findViewById(R.id.tvPlayerOwnBuy)).getText().toString());
        // League 7's team on the backend grows from the 4 players the next test expects to 5.
        assertEquals(5, myTeam("7").length());
    }

    @Test
    public void aFullCategoryRefusesTheBuy() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        MyLeagueActivity detail = openLeague(R.id.rlUpcoming, "Rookie Cup", R.id.btnDraft);

        // Batsmen is already 2/2 in this league, so tapping add on a free batsman only shows the
        // category-full toast with the limit "2".
        freePlayer(playersTab(detail), "BATS").findViewById(R.id.btnAddPlayer).performClick();
        assertEquals(detail.getString(R.string.Batsman_Cat_Full_1, "2"), ShadowToast.getTextOfLatestToast());
        // The backend team stays at 4 players, so a refused buy sends no purchase.
        assertEquals(4, myTeam("7").length());
    }

    @Test
    public void proposingAnExchangeBeforeAMatchListsItInTheTransactions() throws Exception {
        // The added match 13 starts within the hour, which makes the add button on a live league
        // open the exchange dialog instead of buying.
        restartWithAMatchWithinTwoHours();
        signedIn("aarav@scoreleague.test", "aarav123");
        MyLeagueActivity detail = openLeague(R.id.rlLive, "Series Kings", R.id.linearLayoutHeaderView);
        ListView players = playersTab(detail);
        View wanted = freePlayer(players, "BOWL");
        String name = ((TextView) wanted.findViewById(R.id.tvPlayerName)).getText().toString();

        Dialog exchange = openExchange(wanted.findViewById(R.id.btnAddPlayer));
        ListView mine = exchange.findViewById(R.id.lvSameCategoryPlayer);
        // The first own player of the same category is dropped and confirmed, after which the
        // dialog's list is expected to hold one entry.
        View dropped = mine.getAdapter().getView(0, null, mine);
        dropped.findViewById(R.id.btnDropPlayer).performClick();
        yes();
        waitUntil("the drop", () -> mine.getAdapter().getCount() == 1);
        ((EditText) exchange.findViewById(R.id.etBidAmount)).setText("1500");
        exchange.findViewById(R.id.btnExchangePlayer).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.exchange_player_bid_place_msg, "1500"), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's answer arrives as a new dialog with a message view, different from the
        // confirmation that was just accepted.
        waitUntil("the bid's answer", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertTrue(dialogMessage().startsWith("Your bid of 1500"));
        waitForPlayers(detail);
        // A player with a pending bid keeps a row, but its add button becomes invisible.
        assertEquals(View.INVISIBLE, playerRow(players, name).findViewById(R.id.btnAddPlayer).getVisibility());

        // The restarted seed holds no exchanges, as the next-to-last test asserts, so the first
        // record of league 3 is this bid, for match 13 at 1500 points.
        JSONObject bid = allExchanges().getJSONObject(0);
        assertEquals("13", bid.getString(PlayerExchangeRecordsParams.pexMatchIdKey));
        assertEquals("1500", bid.getString(PlayerExchangeRecordsParams.pexPlayerBidPointsKey));

        ((ViewPager) detail.findViewById(R.id.viewpager_my_league)).setCurrentItem(0);
        // The transaction lists live on the overview page and only reload here through
        // pull-to-refresh, so the test goes back to page 0 first.
        pullToRefresh(detail.findViewById(R.id.myLeagueHomeSwipeRefreshLayout));
        String line = "1. You bid on " + name + " for 1500";
        // Both the open and the all-transactions lists must show this bid as their first line.
        waitUntil("the open and all exchanges", () -> line.equals(transaction(detail, R.id.lvExchangePlayerOpenTransaction))
                && line.equals(transaction(detail, R.id.lvExchangePlayerAllTransaction)));
    }

    @Test
    public void outbiddingAnotherTeamsOpenExchange() throws Exception {
        restartWithAMatchWithinTwoHours();
        // Liam bids 1500 for a free bowler against one of his own.
        String wanted = null;
        String liamsBowler = null;
        // The loop keeps the last free bowler (empty user_name) and the last bowler of Liam
        // Walker's team it meets in league 3's open-window pool; both must exist for the bid below
        // to name them.
        JSONArray pool = call(OpenWindowPlayersStatusParams.getPlayersStatusMethod, OpenWindowPlayersStatusParams.leagueIdKey, "3")
                .getJSONArray(OpenWindowPlayersStatusParams.playersKey);
        for (int i = 0; i < pool.length(); i++) {
            JSONObject p = pool.getJSONObject(i);
            if ("Bowler".equals(p.getString("player_category"))) {
                if (p.getString("user_name").isEmpty()) {
                    wanted = p.getString("player_id");
                } else if ("Liam Walker".equals(p.getString("user_name"))) {
                    liamsBowler = p.getString("player_id");
                }
            }
        }
        // Liam's bid is placed directly on the backend as user 3 for match 13, with an empty start
        // time, before Aarav signs in.
        call(SetExchangeBidParams.setBidForPlayerExchangeMethod, SetExchangeBidParams.leagueIdKey, "3",
                SetExchangeBidParams.matchIdKey, "13", SetExchangeBidParams.userIdKey, "3", SetExchangeBidParams.playerIdKey, wanted,
                SetExchangeBidParams.playerCategoryKey, "Bowler", SetExchangeBidParams.exchangeWithPlayerIdKey, liamsBowler,
                SetExchangeBidParams.bidPointsKey, "1500", SetExchangeBidParams.matchStartTimeKey, "");
        signedIn("aarav@scoreleague.test", "aarav123");
        MyLeagueActivity detail = openLeague(R.id.rlLive, "Series Kings", R.id.linearLayoutHeaderView);
        waitUntil("Liam's open bid", () -> transaction(detail, R.id.lvExchangePlayerOpenTransaction) != null);
        // The overview lists Liam's bid first, under the display name LWalker.
        assertTrue(transaction(detail, R.id.lvExchangePlayerOpenTransaction).startsWith("1. LWalker bid on "));

        ListView open = detail.findViewById(R.id.lvExchangePlayerOpenTransaction);
        // The place-bid button on Liam's open row opens the same exchange dialog as a free
        // player's add button.
        Dialog exchange = openExchange(open.getAdapter().getView(0, null, open).findViewById(R.id.btnPlaceBid));
        ListView mine = exchange.findViewById(R.id.lvSameCategoryPlayer);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.btnDropPlayer).performClick();
        yes();
        waitUntil("the drop", () -> mine.getAdapter().getCount() == 1);
        EditText bid = exchange.findViewById(R.id.etBidAmount);
        bid.setText("1500");
        exchange.findViewById(R.id.btnExchangePlayer).performClick();
        // A bid equal to the current 1500 is refused with a toast naming both amounts, so only a
        // higher bid goes through.
        assertEquals(detail.getString(R.string.exchange_player_bid_amount_validation, "1500", "1500"), ShadowToast.getTextOfLatestToast());
        bid.setText("2000");
        exchange.findViewById(R.id.btnExchangePlayer).performClick();
        yes();
        // The list view may be rebuilt while it reloads, so it is looked up again on each poll
        // until it holds both bids.
        waitUntil("both open bids", () -> {
            ListView list = detail.findViewById(R.id.lvExchangePlayerOpenTransaction);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        // flExchangePlayer is checked to hold a single child after the second bid.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.flExchangePlayer)).getChildCount());

        JSONArray bids = call(OpenExchangeTransactionsParams.getOpenTransactionsMethod,
                OpenExchangeTransactionsParams.leagueIdKey, "3", OpenExchangeTransactionsParams.matchIdKey, "13")
                .getJSONArray(OpenExchangeTransactionsParams.openTransactionsKey);
        // On the backend the second open transaction of match 13 is Aarav's 2000 bid on the same
        // wanted player.
        assertEquals("2000", bids.getJSONObject(1).getString(PlayerExchangeRecordsParams.pexPlayerBidPointsKey));
        assertEquals(wanted, bids.getJSONObject(1).getString(PlayerExchangeRecordsParams.pexPlayerIdKey));
    }

    @Test
    public void anExchangeNeedsABidOfAtLeast1000AndADroppedPlayer() throws Exception {
        restartWithAMatchWithinTwoHours();
        signedIn("aarav@scoreleague.test", "aarav123");
        MyLeagueActivity detail = openLeague(R.id.rlLive, "Series Kings", R.id.linearLayoutHeaderView);
        Dialog exchange = openExchange(freePlayer(playersTab(detail), "BOWL").findViewById(R.id.btnAddPlayer));
        EditText bid = exchange.findViewById(R.id.etBidAmount);

        // The checks run in order: an empty amount first, then one under the minimum (500), then a
        // valid 1500 with no dropped player, each stopping with its own toast.
        exchange.findViewById(R.id.btnExchangePlayer).performClick();
        assertEquals(detail.getString(R.string.exchange_player_enter_bid_amount), ShadowToast.getTextOfLatestToast());
        bid.setText("500");
        exchange.findViewById(R.id.btnExchangePlayer).performClick();
        assertEquals(detail.getString(R.string.exchange_player_bid_amount_default), ShadowToast.getTextOfLatestToast());
        bid.setText("1500");
        exchange.findViewById(R.id.btnExchangePlayer).performClick();
        assertEquals(detail.getString(R.string.exchange_player_drop_confirmation), ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts reached the server, so league 3 still has no exchange
        // records.
        assertEquals(0, allExchanges().length());
    }

    @After
    public void finishBackgroundWork() {
        // Loads started by a test may still be pending; draining them here keeps their results out
        // of the next test.
        letBackgroundWorkFinish();
    }

    // ---------------------------------------------------------------- helpers

    /** My Leagues, the tab, then the league's row button (its header or its draft button). */
    private static MyLeagueActivity openLeague(int tab, String league, int button) {
        // The tab click starts a reload, so the list is waited for before a row is looked up by
        // league name.
        HomeActivity home = openMyLeagues();
        home.findViewById(tab).performClick();
        waitForList(home);
        row(home.findViewById(R.id.my_league_cardList), league).findViewById(button).performClick();
        MyLeagueActivity detail = followStarted(home, MyLeagueActivity.class);
        // Only the header opens the overview with its list, pager and spinner, so only that path
        // waits for them; the draft button returns without that wait.
        if (button == R.id.linearLayoutHeaderView) {
            waitUntil("the overview", () -> ((ListView) detail.findViewById(R.id.my_league_home_cardList)).getAdapter() != null
                    && ((ViewPager) detail.findViewById(R.id.pagerTeamMatch)).getAdapter() != null
                    && detail.findViewById(R.id.processMyLeagueDetail).getVisibility() == View.GONE);
        }
        // Work queued while the screen opened is drained so callers read settled views.
        letBackgroundWorkFinish();
        return detail;
    }

    /**
     * Selecting a page creates its fragment lazily, so the list is looked up again after waiting
     * and not held from before the switch.
     */
    private static ListView showTab(MyLeagueActivity detail, int page, int listId) {
        ((ViewPager) detail.findViewById(R.id.viewpager_my_league)).setCurrentItem(page);
        letBackgroundWorkFinish();
        waitUntil("tab " + page, () -> detail.findViewById(listId) != null
                && ((ListView) detail.findViewById(listId)).getAdapter() != null);
        return detail.findViewById(listId);
    }

    /**
     * The players list must exist before draining starts its load, and waitForPlayers then waits
     * for that load to end.
     */
    private static ListView playersTab(MyLeagueActivity detail) {
        ((ViewPager) detail.findViewById(R.id.viewpager_my_league)).setCurrentItem(3);
        waitUntil("the players tab", () -> detail.findViewById(R.id.my_league_player_cardList) != null);
        letBackgroundWorkFinish();
        waitForPlayers(detail);
        return detail.findViewById(R.id.my_league_player_cardList);
    }

    private static void waitForPlayers(MyLeagueActivity detail) {
        // A load counts as done only when the adapter is set, the spinner is hidden and the swipe
        // refresh has stopped, since a reload after a buy or bid goes through the refresh.
        waitUntil("the players", () -> ((ListView) detail.findViewById(R.id.my_league_player_cardList)).getAdapter() != null
                && detail.findViewById(R.id.processMyLeaguePlayer).getVisibility() == View.GONE
                && !((SwipeRefreshLayout) detail.findViewById(R.id.myLeaguePlayerSwipeRefreshLayout)).isRefreshing());
    }

    /** The first unowned player of the category whose row offers its button. */
    private static View freePlayer(ListView players, String category) {
        // Each getView call with a null recycled view builds a fresh row, so the visibilities read
        // are the adapter's current ones; with no match the test fails with an AssertionError.
        for (int i = 0; i < players.getAdapter().getCount(); i++) {
            View row = players.getAdapter().getView(i, null, players);
            if (category.equals(((TextView) row.findViewById(R.id.tvPlayerCategory)).getText().toString())
                    && row.findViewById(R.id.btnAddPlayer).getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        throw new AssertionError("no free " + category);
    }

    private static View playerRow(ListView players, String name) {
        // Rows are matched by the displayed name and the first match is returned; none fails the
        // test.
        for (int i = 0; i < players.getAdapter().getCount(); i++) {
            View row = players.getAdapter().getView(i, null, players);
            if (name.equals(((TextView) row.findViewById(R.id.tvPlayerName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static Dialog openExchange(View button) {
        // The dialog loads the user's same-category players after it opens, so it is ready only
        // once that list has an adapter.
        button.performClick();
        waitUntil("the exchange dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvSameCategoryPlayer) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSameCategoryPlayer)).getAdapter() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String transaction(MyLeagueActivity detail, int listId) {
        // null stands for a list that is missing, unbound or empty, which lets the waitUntil
        // conditions keep polling until a row appears.
        ListView list = detail.findViewById(listId);
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            return null;
        }
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTransaction)).getText().toString();
    }

    private static JSONArray allExchanges() throws Exception {
        // Exchange records of league 3 straight from the backend, used to check what a bid stored
        // or that none was stored.
        return call(AllExchangeTransactionsParams.getAllTransactionsMethod, AllExchangeTransactionsParams.leagueIdKey, "3")
                .getJSONArray(AllExchangeTransactionsParams.allTransactionsKey);
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JSONArray myTeam(String leagueId) throws Exception {
        // User 1's team in the given league, with the tournament id left empty.
        JSONObject reply = call(MyTeamParams.getMyTeamMethod, MyTeamParams.userIdKey, "1",
                MyTeamParams.leagueIdKey, leagueId, MyTeamParams.tournamentIdKey, "");
        return reply.getJSONArray(MyTeamParams.myTeamKey);
    }

    /** Fresh backend state from the seed plus a Champions Series match starting within the hour, so exchanges are open. */
    private void restartWithAMatchWithinTwoHours() throws Exception {
        // The seed is copied with match 13 of tournament 2 added, starting in 1 hour, and written
        // to a temporary file for the server to read.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/backend-seed.json")),
                StandardCharsets.UTF_8));
        seed.getJSONArray("matches").put(new JSONObject().put("id", "13").put("tour", "2").put("a", "FAL").put("b", "RHI")
                .put("starts_in_hours", 1).put("hours", 8).put("venue", "Bay Oval").put("format", "T20").put("series", "Match 6"));
        Path file = Files.createTempFile("backend-seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped first; the seed property is set only for the next start
        // and is cleared and the file deleted in the finally block even if that start fails.
        server.stop();
        System.setProperty("scoreleague.server.seed", file.toString());
        try {
            // The server is started with port 0 and its base URL is read back, so the client
            // cannot rely on a fixed port.
            server = BackendServer.start(0);
        } finally {
            System.clearProperty("scoreleague.server.seed");
            Files.delete(file);
        }
        // The client's base URL is pointed at the new server so later screens and call reach it.
        System.setProperty(WebServiceClient.BASE_URL_PROPERTY, server.baseUrl());
    }
}
