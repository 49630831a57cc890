/*
 * Tests the My Leagues page of Home against a test server seeded with fixed leagues. Each test
 * signs in, often creates leagues through direct API calls, and then opens the page through the
 * splash and the drawer. It then works the status tabs, the role spinner, the refresh gesture and
 * the row buttons, and checks the counters, the listed names and the intents or dialogs that
 * result. The static helpers at the bottom open the page, wait for its list, bind rows outside the
 * screen, find views by id and create leagues. The @After hook drains AsyncTask's pool so that no
 * late result lands in the next test.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.helper.ShareDialog;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.setter_getter.MyLeagueData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Job 11: My Leagues, its status tabs with their counts, the Team/Admin filter, refresh and each row's buttons. */
public class MyLeaguesTest extends AppTestBase {

    @Test
    public void myLeaguesShowsTabsCountsRoleFilterAndRefresh() throws Exception {
        // Every test here signs in first, because the league list, the counters and createLeague
        // all depend on the signed-in user's id.
        signedIn("aarav@scoreleague.test", "aarav123");
        // The Admin role keeps this league out of the Team view but adds it to the draft counter:
        // the three seeded Team leagues plus this one give the 4 asserted below.
        createLeague("Sunday Admins", 4, "Admin", Duration.ofDays(1));
        HomeActivity home = openMyLeagues();
        RecyclerView list = home.findViewById(R.id.my_league_cardList);

        // The counters are read in tab order (draft pending, upcoming, live, completed), so the
        // expected list must follow that order.
        assertEquals(Arrays.asList("4", "1", "1", "0"), Arrays.asList(text(home, R.id.tvDraftPendingCounter),
                text(home, R.id.tvUpcomingCounter), text(home, R.id.tvLiveCounter), text(home, R.id.tvCompletedCounter)));
        assertEquals(Arrays.asList("Weekend Warriors", "Lunch Break League", "Night Owls"), leagueNames(list));

        Spinner role = home.findViewById(R.id.spnMyParticipationInLeague);
        // Position 1 of the role spinner is the Admin view. The filter is applied asynchronously,
        // so the assertions wait for the list instead of reading it at once.
        role.setSelection(1);
        waitUntil("the Admin view", () -> leagueNames(list).equals(Arrays.asList("Sunday Admins")));
        role.setSelection(0);
        waitUntil("the Team view", () -> list.getAdapter().getItemCount() == 3);

        createLeague("Friday Five", 4, "Team", Duration.ofDays(1));
        // The refresh listener is run directly rather than through a swipe gesture, so the new
        // league is only visible if the listener reloads from the server.
        pullToRefresh(home.findViewById(R.id.myLeagueSwipeRefreshLayout));
        waitForList(home);
        // After the refresh the draft counter goes from 4 to 5, and the Team list from 3 to 4
        // rows, because the new league uses the Team role.
        assertEquals("5", text(home, R.id.tvDraftPendingCounter));
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(leagueNames(list).contains("Friday Five"));

        home.findViewById(R.id.rlCompleted).performClick();
        waitForList(home);
        assertEquals(0, list.getAdapter().getItemCount());
        // The empty message is looked up with near() because several pages share the tvNoDataFound
        // id, and a plain findViewById could return another page's view.
        assertEquals(home.getString(R.string.msg_no_completed), ((TextView) near(list, R.id.tvNoDataFound)).getText().toString());
        home.findViewById(R.id.rlUpcoming).performClick();
        waitForList(home);
        assertEquals(Arrays.asList("Rookie Cup"), leagueNames(list));
        // Switching back to the draft tab makes the row lookups below search the draft-pending
        // leagues again.
        home.findViewById(R.id.rlDraftPending).performClick();
        waitForList(home);

        row(list, "Weekend Warriors").findViewById(R.id.linearLayoutHeaderView).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MyLeagueActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("FromMyLeague", detail.getStringExtra("page_type"));
        // The row header opens the league detail on tab 0, with the whole row's data passed as a
        // serializable extra.
        assertEquals(0, detail.getIntExtra("TabPositionForMyLeagueDetail", -1));
        assertEquals("Weekend Warriors", ((MyLeagueData) detail.getSerializableExtra("LeagueArray")).getItem(0).getLeagueName());
    }

    @Test
    public void rowButtonsOpenInviteEditShareAndDraft() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        HomeActivity home = openMyLeagues();
        RecyclerView list = home.findViewById(R.id.my_league_cardList);
        // One bound row is reused for three clicks, so its click listeners must still point at the
        // same league item after each activity start.
        View warriors = row(list, "Weekend Warriors");

        warriors.findViewById(R.id.btnInviteFriend).performClick();
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("1", invite.getStringExtra("CreateLeagueArray"));
        assertEquals(2, invite.getIntExtra("AllowFriends", 0));
        assertEquals("ViaHomeMyLeague", invite.getStringExtra("InviteParam"));

        warriors.findViewById(R.id.btnEditLeague).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditLeagueActivity.class.getName(), edit.getComponent().getClassName());
        String[] slots = edit.getStringArrayExtra("EditLeagueArray");
        // Only some of the edit array's slots are checked, by position: the name, the tournament
        // id and name, the team count, and the role values at indexes 8, 7 and 9.
        assertEquals(Arrays.asList("Weekend Warriors", "1", "Premier Cup", "4", "1", "Team"),
                Arrays.asList(slots[0], slots[1], slots[2], slots[8], slots[7], slots[9]));

        warriors.findViewById(R.id.btnShareMyLeague).performClick();
        // Sharing starts no activity; it only shows a ShareDialog, so the latest shown dialog is
        // checked instead of the started intents.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // Lunch Break League drafts in about 20 minutes: its button counts down to the pre-draft lobby.
        View lunch = row(list, "Lunch Break League");
        Button draft = lunch.findViewById(R.id.btnDraft);
        // Moving the clock forward lets the row's countdown update at least once, and that update
        // is what sets the button's "PreDraft" tag that the click relies on.
        advance(Duration.ofSeconds(2));
        assertEquals("PreDraft", draft.getTag());
        draft.performClick();
        Intent lobby = shadowOf(home).getNextStartedActivity();
        assertEquals(PreHalfHourDraftActivity.class.getName(), lobby.getComponent().getClassName());
        assertEquals("Lunch Break League", ((MyLeagueData) lobby.getSerializableExtra("LeagueArray")).getItem(0).getLeagueName());
    }

    @Test
    public void inviteIsRefusedWhenTheLeagueIsFull() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        // With only two places, one extra member fills the league, so the invite button has no
        // free place left to offer.
        String leagueId = createLeague("Two Of Us", 2, "Team", Duration.ofDays(1));
        // The join is made straight through the API for user "2", so the app only learns about it
        // when My Leagues loads the list below.
        call(ApiContract.JoinLeagueParams.joinLeagueMethod, ApiContract.JoinLeagueParams.userIdKey, "2",
                ApiContract.JoinLeagueParams.leagueIdKey, leagueId);
        HomeActivity home = openMyLeagues();

        row(home.findViewById(R.id.my_league_cardList), "Two Of Us").findViewById(R.id.btnInviteFriend).performClick();
        // A null next activity shows that the invite was refused on the client side, with only the
        // dialog shown.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_more_space_to_invite_league_member, "Two Of Us"), dialogMessage());
    }

    @Test
    public void draftNeedsMoreThan15000Coins() throws Exception {
        signedIn("zoe@scoreleague.test", "zoe123");
        // Zoe pays four entry fees: 14000 coins, 14500 with the day's login bonus.
        for (String name : new String[] {"Zoe One", "Zoe Two", "Zoe Three", "Zoe Four"}) {
            createLeague(name, 2, "Team", Duration.ofMinutes(10));
        }
        HomeActivity home = openMyLeagues();
        View row = row(home.findViewById(R.id.my_league_cardList), "Zoe One");
        // The wait gives the draft button's countdown time to set the state that the click then
        // acts on.
        advance(Duration.ofSeconds(2));

        row.findViewById(R.id.btnDraft).performClick();
        // At 14500 coins the gate refuses the draft, because it needs more than 15000 coins, so no
        // lobby is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.coins_below_15000), dialogMessage());
    }

    @Test
    public void aTabAnsweredWithAnUnknownCodeIsShownAsEmpty() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        HomeActivity home = openMyLeagues();
        // Pending loads of the draft tab are finished first, so that only requests made after the
        // next line receive the canned answer.
        letBackgroundWorkFinish();
        // The canned body has a message but no error code, which is the "unknown code" case named
        // in the test.
        answerEveryCallWith("{\"message\":\"Leagues are resting.\"}");
        home.findViewById(R.id.rlLive).performClick();
        View list = home.findViewById(R.id.my_league_cardList);
        TextView message = (TextView) near(list, R.id.tvNoDataFound);
        letBackgroundWorkFinish();
        // The progress view going GONE shows that the live tab has handled its answer, whatever
        // that answer was.
        waitUntil("the live tab's answer", () -> home.findViewById(R.id.processMyLeague).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(R.string.msg_no_live), message.getText().toString());
        // The list stays VISIBLE next to the empty message, and only its content is empty.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @After
    public void finishBackgroundWork() {
        // AsyncTasks of the finished test would otherwise deliver into the next test's activities
        // and server state.
        letBackgroundWorkFinish();
    }

    // ---------------------------------------------------------------- shared with LeagueDetailTest

    /** Lets the screens' background tasks end here, so none delivers into the next test. */
    static void letBackgroundWorkFinish() {
        // AsyncTask's shared pool is cast to ThreadPoolExecutor so that its active count and queue
        // can be read. The pool counts as idle only when no task runs and none is waiting.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("the background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // The same idle condition is waited for a second time, under the label of the results,
        // after the first wait has ended.
        waitUntil("their results", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** From the splash to Home, then My Leagues from the drawer, loaded on its draft tab. */
    static HomeActivity openMyLeagues() {
        HomeActivity home = followSplashToHome();
        // Home's pager and its adapter are created after the activity starts, so the drawer is
        // only used once both exist.
        waitUntil("Home's pages", () -> home.findViewById(R.id.viewpager_home) != null
                && ((ViewPager) home.findViewById(R.id.viewpager_home)).getAdapter() != null);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer item's action is run from the menu directly, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_my_league, 0);
        waitUntil("My Leagues", () -> home.findViewById(R.id.my_league_cardList) != null);
        waitForList(home);
        return home;
    }

    /**
     * Waits until the list has an adapter, the progress view is GONE and the swipe layout has
     * stopped refreshing. Checking all three avoids reading a list that is still loading, whether
     * the load came from opening a tab or from a refresh.
     */
    static void waitForList(Activity home) {
        RecyclerView list = home.findViewById(R.id.my_league_cardList);
        waitUntil("the league list", () -> list.getAdapter() != null
                && home.findViewById(R.id.processMyLeague).getVisibility() == View.GONE
                && !((SwipeRefreshLayout) home.findViewById(R.id.myLeagueSwipeRefreshLayout)).isRefreshing());
    }

    /**
     * Binds each position in turn and reads its title, so the names follow adapter order, not what
     * happens to be on screen.
     */
    static List<String> leagueNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) bind(list, i).findViewById(R.id.tvMyLeagueTitle)).getText().toString());
        }
        return names;
    }

    /** The row of the named league as the list's adapter binds it. */
    static View row(RecyclerView list, String league) {
        // The first row whose title equals the name is returned. If two leagues share a name, only
        // the first one in adapter order can be reached.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i);
            if (league.equals(((TextView) row.findViewById(R.id.tvMyLeagueTitle)).getText().toString())) {
                return row;
            }
        }
        // An AssertionError is thrown instead of returning null, so a missing league fails the
        // test with its name in the message.
        throw new AssertionError(league + " is not listed");
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** What the layout's pull gesture does: runs its refresh listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of the support library's SwipeRefreshLayout, so this
        // reflection depends on that field name. If it is renamed, getDeclaredField throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The nearest view with the id around the anchor (pages share ids such as tvNoDataFound). */
    static View near(View anchor, int id) {
        // Walks up from the anchor through its parents and searches each ancestor's subtree. The
        // first match therefore comes from the smallest subtree that contains one, which picks the
        // view on the anchor's own page.
        for (View v = anchor; v != null; v = (View) v.getParent()) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view near " + anchor);
    }

    /** A Premier Cup league of the signed-in user, its draft at the server's time (New York) plus draftIn. */
    static String createLeague(String name, int teams, String role, Duration draftIn) throws Exception {
        // The call's JSON answer is read for the new league's id. createLeague is called before
        // any screen opens so that the pages later load the league from the server.
        return call(ApiContract.CreateLeagueParams.createLeagueMethod,
                ApiContract.CreateLeagueParams.userIdKey, Application.preferences.getUserID(),
                ApiContract.CreateLeagueParams.tourIdKey, "1", ApiContract.CreateLeagueParams.leagueNameKey, name,
                ApiContract.CreateLeagueParams.noOfTeamKey, "" + teams, ApiContract.CreateLeagueParams.typeKey, role,
                ApiContract.CreateLeagueParams.leagueTypeKey, "Public",
                ApiContract.CreateLeagueParams.leagueDateTimeKey, LocalDateTime.now(ZoneId.of("America/New_York")).plus(draftIn)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .getString(ApiContract.CreateLeagueParams.leagueIdKey);
    }
}
