/*
 * Tests the Open Leagues tab of Home: its list order and row text, joining a league, the
 * tournament filter and the coin gate. Each test signs in, opens the tab and waits for a non-empty
 * list. It taps the row buttons, follows the started activities or answers the dialogs, and checks
 * the membership through the server's get-league call. Joins made directly against the API show
 * what the list does when the server's state has moved on since the list loaded.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.page_sliding_tab.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: browse open leagues, join one (coin gate), and see the joined league's detail. */
public class OpenLeagueTest extends AppTestBase {

    /**
     * The server-side user id of the account signed in by these tests; league() sends it as the
     * requesting user.
     */
    private static final String ZOE = "5";

    @Test
    public void joinsAnOpenLeagueAndLandsOnItsDetail() throws Exception {
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        ListView list = openLeagues(home);
        // Sorted by draft time: the league drafting in 20 minutes first, then Weekend Warriors.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is used because the list is sorted by draft time, which places Weekend Warriors
        // second.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Weekend Warriors", text(row, R.id.tvLeagueTitle));
        assertEquals("(by: A. Shah)", text(row, R.id.tvLeagueWhoIsCreate));
        assertEquals("Open positions: 2", text(row, R.id.tvOpenInvite));

        row.findViewById(R.id.btnJoinOpenLeague).performClick();
        waitUntil("the join to be confirmed", () -> message() != null);
        assertEquals("You have joined the league Weekend Warriors.", message());
        // The success dialog only leads to the league detail once it is confirmed, so the started
        // activity is followed after confirm().
        confirm();
        GetLeagueDetailActivity detail = followStarted(home, GetLeagueDetailActivity.class);
        assertEquals("1", detail.getIntent().getStringExtra("LeagueId"));
        // The detail screen starts MyLeagueActivity only after its league has loaded from the
        // server.
        waitUntil("the league to load", () -> shadowOf(detail).peekNextStartedActivity() != null);
        MyLeagueActivity league = followStarted(detail, MyLeagueActivity.class);
        waitUntil("the league card", () -> league.findViewById(R.id.tvMyLeagueHomeTitle) != null);
        assertEquals("Weekend Warriors", text(league.getWindow().getDecorView(), R.id.tvMyLeagueHomeTitle));
        assertEquals("Weekend Warriors", text(league.getWindow().getDecorView(), R.id.tvPageTitle));
        // The entry fee was paid: the server and the refreshed coin label agree.
        assertEquals("17,500", text(league.getWindow().getDecorView(), R.id.tvCoin));
        // userMember "1" on the server's copy of the league confirms the join, independently of
        // what the screens show.
        assertEquals("1", league("WKND7AB").getString(ApiContract.GetLeagueParams.userMemberKey));
    }

    @Test
    public void aRefusedJoinShowsTheServerMessageAndTheNextTapJoinsItsOwnRow() throws Exception {
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        ListView list = openLeagues(home);
        // Meanwhile Noah takes the last place of the league in row 0.
        assertEquals(0, call(ApiContract.JoinLeagueParams.joinLeagueMethod, ApiContract.JoinLeagueParams.leagueIdKey, "5",
                ApiContract.JoinLeagueParams.userIdKey, "4").getInt("errorcode"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnJoinOpenLeague).performClick();
        waitUntil("the refusal", () -> message() != null);
        assertEquals("This league is full.", message());
        confirm();
        // A refused join opens no detail screen; it only shows the server's message.
        assertNull(shadowOf(home).peekNextStartedActivity());

        // A fresh row view for position 1 is built here, so the tap joins that row's league and
        // not the one refused above.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnJoinOpenLeague).performClick();
        waitUntil("the join", () -> message() != null);
        assertEquals("You have joined the league Weekend Warriors.", message());
        assertEquals("1", league("WKND7AB").getString(ApiContract.GetLeagueParams.userMemberKey));
    }

    @Test
    public void tournamentFilterAndCoinGate() throws Exception {
        // With the login bonus Zoe holds exactly 15000 coins: not more than the gate asks.
        setServerUser(5, "coins", 14500L);
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        ListView list = openLeagues(home);
        Spinner tournaments = home.findViewById(R.id.spnOpenLeagueFilter);
        // Position 0 of the spinner is the "Select Tournament" item that stands for no filter.
        assertEquals("Select Tournament", tournamentName(tournaments, 0));
        assertEquals("Premier Cup", tournamentName(tournaments, 1));
        assertEquals("Hawks v Falcons Showdown", tournamentName(tournaments, 2));

        // A tournament without open leagues is named in a dialog; its OK shows all leagues again.
        tournaments.setSelection(2);
        waitUntil("the filter", () -> message() != null);
        assertEquals(home.getString(R.string.no_league_found, "Hawks v Falcons Showdown"), message());
        confirm();
        // Confirming the no-league dialog resets the spinner to position 0, which brings back the
        // full list of two leagues.
        waitUntil("all leagues again", () -> tournaments.getSelectedItemPosition() == 0);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(1, null, list).findViewById(R.id.btnJoinOpenLeague).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.coins_below_15000),
                ((TextView) gate.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) gate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is always true, so this wait only gives any pending work a chance to run
        // before the server is checked.
        waitUntil("no request", () -> true);
        assertEquals("0", league("WKND7AB").getString(ApiContract.GetLeagueParams.userMemberKey));
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    /** Home's "Open Leagues" tab, once its list has loaded. */
    private static ListView openLeagues(HomeActivity home) {
        // Tab 1 of Home is Open Leagues. Selecting it triggers the load that the wait below
        // watches for.
        HomeFragment.homeTabs.getTabAt(1).select();
        waitUntil("the open leagues", () -> {
            ListView list = home.findViewById(R.id.open_league_cardList);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // The list is looked up again after the wait, because the lambda's local list is not
        // visible here.
        return home.findViewById(R.id.open_league_cardList);
    }

    /** The league with this code as Zoe sees it on the server. */
    private static org.json.JSONObject league(String code) throws Exception {
        // The league is looked up by its code alone: the league and tournament ids are sent empty,
        // and the first entry of the data array is returned.
        return call(ApiContract.GetLeagueParams.getLeagueMethod, ApiContract.GetLeagueParams.userIdKey, ZOE,
                ApiContract.GetLeagueParams.leagueIdKey, "", ApiContract.GetLeagueParams.tourIdKey, "",
                ApiContract.GetLeagueParams.leagueCodeKey, code)
                .getJSONArray(ApiContract.GetLeagueParams.dataKey).getJSONObject(0);
    }

    private static String tournamentName(Spinner spinner, int position) {
        // The spinner's items are TournamentData objects, so the name comes from the item itself
        // rather than from the displayed view.
        return ((com.nt.ff.app.setter_getter.TournamentData) spinner.getItemAtPosition(position)).getTournamentName();
    }
}
