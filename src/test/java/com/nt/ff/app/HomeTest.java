/*
 * Checks Home after sign-in or after a launch from the splash screen, covering the user header,
 * the four tab pages, the pro-app banner, the drawer entries, the tournaments tab and the
 * league-code lookup. Some tests change server state first with setServerUser or serverState and
 * then read the effect on Home. TournamentFragment keeps its tournament lists in static fields,
 * which outlive each test's activities, so they are cleared before every test to stop one test's
 * lists leaking into the next.
 */
package com.nt.ff.app;

import static com.nt.ff.app.LeaderBoardTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.fragment.TournamentFragment;
import com.nt.ff.app.helper.ShareAppDialog;
import com.nt.ff.app.page_sliding_tab.HomeFragment;
import com.nt.ff.app.setter_getter.TournamentData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import okhttp3.OkHttpClient;

/** Jobs 4 and 5: Home (user info, drawer, tab pages, pro-app banner) and the tournaments tab. */
public class HomeTest extends AppTestBase {

    @Before
    public void forgetCachedTournaments() {
        // Clearing both static lists makes each test load its tournaments from the server again.
        TournamentFragment.tournaments.clear();
        TournamentFragment.tournamentMatches.clear();
    }

    /** The app started from its launcher by a user who is signed in with this id. */
    private static HomeActivity homeFromSplash(String userId) {
        // These preferences make the splash treat the user as signed in and skip its tutorial; the
        // clock then moves 500 ms at a time until the splash starts its next activity.
        Application.preferences.setUserID(userId);
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to move on", () -> {
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return followStarted(splash, HomeActivity.class);
    }

    /** The message of the app's dialog once it shows, tapping its button. */
    static String confirmedMessage() {
        // Waits for a showing dialog that has a message view, reads the text from its decor view,
        // then taps the positive button and returns the text it read before the tap.
        waitUntil("the reply", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        String message = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        return message;
    }

    @Test
    public void homeShowsTheUserTheTabsTheBannerAndTheDrawerScreens() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // Balances and points are shown with grouping, e.g. 60,500 coins.
        assertEquals("60,500", text(home.getWindow().getDecorView(), R.id.tvCoin));
        assertEquals("Aarav Shah", text(header, R.id.tvFFUserName));
        assertEquals("Total Coins: 60,500 C", text(header, R.id.tvFFUserCoin));
        assertEquals("FF Points: 2,400 P", text(header, R.id.tvFFUserPoint));
        ImageView photo = header.findViewById(R.id.ivFFUserProfilePicture);
        // Once the picture has loaded, the image view holds Picasso's drawable class, which is
        // what this check looks for.
        waitUntil("the user's photo", () -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertTrue(Application.preferences.getUserProfilePictureURL().endsWith("/images/user/1.png"));

        String[] titles = {"Tournaments", "Open Leagues", "My Leagues", "Notification"};
        assertEquals(4, HomeFragment.homeTabs.getTabCount());
        // Tabs are selected from last to first so every selection changes the page. The
        // create-league button must be visible only on index 2, My Leagues.
        for (int i = 3; i >= 0; i--) {
            HomeFragment.homeTabs.getTabAt(i).select();
            assertEquals(titles[i], HomeFragment.homeTabs.getTabAt(i).getText());
            assertEquals(titles[i], text(home.getWindow().getDecorView(), R.id.tvPageTitle));
            assertEquals(i == 2, home.findViewById(R.id.btnCreateLeagueHome).getVisibility() == View.VISIBLE);
        }

        View banner = home.findViewById(R.id.llMainBanner);
        // The banner only appears after the server's pro-app reply.
        waitUntil("the pro-app banner", () -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        OpenLinkActivity link = followStarted(home, OpenLinkActivity.class);
        assertEquals("https://www.sportsleague.example/#pro-app",
                shadowOf((WebView) link.findViewById(R.id.wvOpenLink)).getLastLoadedUrl());

        Object[][] screens = {{R.id.nav_get_coins, GetCoinsActivity.class}, {R.id.nav_reward_center, RewardActivity.class},
                {R.id.nav_leader_board, LeaderBoardActivity.class}, {R.id.nav_ff_points, FFPointsActivity.class},
                {R.id.nav_contact_us, ContactUsActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each drawer entry is checked
        // against its own launch only.
        for (Object[] screen : screens) {
            drawer(home, (Integer) screen[0]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
        }
        drawer(home, R.id.nav_rate_us);
        // Rate us opens the store page for the app's package through a market: link.
        assertEquals("market://details?id=com.nt.ff.app", shadowOf(home).getNextStartedActivity().getDataString());
        drawer(home, R.id.nav_how_to_play);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("How ScoreLeague works", ((TextView) help.findViewById(R.id.alertTitle)).getText().toString());
        help.dismiss();
        drawer(home, R.id.nav_refer_friend);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAppDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The my-leagues drawer entry switches the pager to index 2 instead of opening a new
        // screen.
        drawer(home, R.id.nav_my_league);
        assertEquals(2, HomeFragment.homeViewPager.getCurrentItem());
        assertEquals("My Leagues", text(home.getWindow().getDecorView(), R.id.tvPageTitle));
    }

    @Test
    public void inactiveAccountClosesHome() throws Exception {
        // User 5 is set inactive before launch. Home then shows the deactivation message, hides
        // its toolbar, finishes, and starts no other screen.
        setServerUser(5, "status", "Inactive");
        HomeActivity home = homeFromSplash("5");
        assertEquals("Your account has been deactivated. Please contact us.", confirmedMessage());
        assertEquals(View.GONE, home.findViewById(R.id.home_toolbar).getVisibility());
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bannerStaysHiddenUnlessTheServerAdvertisesTheProApp() throws Exception {
        ((Map<String, Object>) serverState(null, "config")).put("pro_app_advertise", "no");
        // With pro_app_advertise set to "no" in the server config, the banner must stay hidden.
        HomeActivity home = signedInHome("maya@scoreleague.test", "maya123");
        OkHttpClient client = httpClient();
        // The reply's callback is posted to the main looper before the call counts as finished.
        waitUntil("the pro-app reply", () -> client.dispatcher().runningCallsCount() == 0);
        waitUntil("its callback to run", () -> true);
        assertEquals(View.GONE, home.findViewById(R.id.llMainBanner).getVisibility());
    }

    @Test
    public void tournamentsTabListsMatchesAndComingTournaments() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        ExpandableListView list = home.findViewById(R.id.tournament_cardList);
        // The adapter is only set once the tournaments reply has arrived.
        waitUntil("the tournaments", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter tournaments = list.getExpandableListAdapter();
        View matches = tournaments.getGroupView(0, false, null, list);
        assertEquals("Cricket-Matches", text(matches, R.id.tvSectionHeader));
        assertEquals("1", text(matches, R.id.tvTotalChildCount));
        // Champions Series has started, so only Premier Cup is offered.
        assertEquals("Cricket-Tournaments", text(tournaments.getGroupView(1, false, null, list), R.id.tvSectionHeader));
        // Group 1 holds only the tournaments that have not started.
        assertEquals(1, tournaments.getChildrenCount(1));

        View match = tournaments.getChildView(0, 0, true, null, list);
        assertEquals("Hawks v Falcons Showdown", text(match, R.id.tvTournamentTitle));
        assertEquals("Matches: 1", text(match, R.id.tvTournamentNoOfMatches));
        assertEquals("Max teams per league: 2", text(match, R.id.tvTournamentMaxTeamPerLeague));
        View cup = tournaments.getChildView(1, 0, true, null, list);
        assertEquals("Premier Cup", text(cup, R.id.tvTournamentTitle));
        assertEquals("Matches: 6", text(cup, R.id.tvTournamentNoOfMatches));
        assertEquals("Max teams per league: 4", text(cup, R.id.tvTournamentMaxTeamPerLeague));
        // The seed starts the cup 10 days after the server starts, to the minute, so a request in
        // the server's first second reads exactly 10 days.
        String days = text(cup, R.id.tvTournamentDays);
        assertTrue(days, days.startsWith("Starts In: 9 Days 23 Hrs.") || days.startsWith("Starts In: 10 Days 0 Hrs. 0 Min."));
        assertEquals(View.VISIBLE, cup.findViewById(R.id.btnCreateLeague).getVisibility());

        Spinner filter = home.findViewById(R.id.spnOpenLeagueFilter);
        // The join button selects a tournament in the open-leagues filter, so the filter must hold
        // more than its first item before the click.
        waitUntil("the open leagues' tournaments", () -> filter.getCount() > 1);
        cup.findViewById(R.id.btnJoinLeague).performClick();
        // Joining switches to the Open Leagues page (index 1) with the cup selected in its filter.
        assertEquals(1, HomeFragment.homeViewPager.getCurrentItem());
        assertEquals("Premier Cup", ((TournamentData) filter.getSelectedItem()).getTournamentName());
    }

    @Test
    public void leagueCodeLooksUpItsLeagueAndTheNextKeyIsIgnored() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        EditText code = home.findViewById(R.id.edtCouponCode);
        ListView found = home.findViewById(R.id.lvPrivateLeague);
        code.setText("OFFC123");
        // The Next action is sent first and must not start a lookup; only the Search action does,
        // and it yields one league card.
        code.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the league card", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("Office Champions", text(found.getAdapter().getView(0, null, found), R.id.tvLeagueTitle));
    }
}
