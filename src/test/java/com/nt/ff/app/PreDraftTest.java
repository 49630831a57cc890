/*
 * Robolectric tests for the pre-draft lobby, which can be opened from a league's draft button or
 * from a push notification. The static helpers work in order: they find the league row on home,
 * wait for the lobby's player list, read the priorities stored on the server through call, join
 * the labels of the online members into one string, and move simulated time forward until the
 * lobby finishes and starts the drafting screen. Each test chains these helpers and then checks
 * toasts, dialogs, server state or the next started intent. Every helper and test refers to the
 * same league through LEAGUE.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.PreDraftAllPlayerData;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pre-draft lobby of "Lunch Break League" (league 5, draft in about 20 minutes: Aarav, id 1, and Liam, id 3). */
public class PreDraftTest extends AppTestBase {

    /**
     * League id as a string. It is sent to the server, compared with the id inside the LeagueArray
     * extra, and passed to DraftTest.online.
     */
    static final String LEAGUE = "5";

    /** On home's "my leagues" tab, the draft button of the league's row; returns the screen it opens. */
    static <T extends Activity> T openLeagueDraft(HomeActivity home, String leagueName, Class<T> expected) {
        // The click only queues the start. followStarted then takes that intent from home and
        // creates the expected activity from it.
        draftButton(home, leagueName).performClick();
        return followStarted(home, expected);
    }

    /**
     * Sets the home pager to index 2, the third page, and returns the btnDraft of the row whose
     * title text equals leagueName exactly. Only rows laid out as children of the RecyclerView are
     * seen, which is why the search scrolls.
     */
    static Button draftButton(HomeActivity home, String leagueName) {
        ((ViewPager) home.findViewById(R.id.viewpager_home)).setCurrentItem(2);
        // One-element arrays let the lambda change the found button and the scroll position across
        // its evaluations, because captured locals must be effectively final.
        Button[] draft = new Button[1];
        int[] next = {0};
        waitUntil("the row of " + leagueName, () -> {
            // Each check moves time on by 50 ms so the list can load and lay out between checks.
            advance(Duration.ofMillis(50));
            RecyclerView list = home.findViewById(R.id.my_league_cardList);
            // The list may not be inflated yet on early checks, so a null list just ends this
            // check.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // If several visible rows carry the same title, the last one wins.
                if (leagueName.equals(((TextView) row.findViewById(R.id.tvMyLeagueTitle)).getText().toString())) {
                    draft[0] = row.findViewById(R.id.btnDraft);
                }
            }
            // When no row matched, scroll to the next position modulo the item count, so
            // off-screen rows get laid out on later checks. For example, with 3 items the
            // positions tried are 0, 1, 2, 0.
            if (draft[0] == null && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return draft[0] != null;
        });
        return draft[0];
    }

    /**
     * The list counts as ready once it has an adapter and at least one laid-out child, because
     * tests index getChildAt directly.
     */
    static ListView players(PreHalfHourDraftActivity lobby) {
        ListView list = lobby.findViewById(R.id.listPlayerPriorities);
        waitUntil("the players", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /**
     * Queries the server directly, bypassing the UI, for user 1 in tournament 1 and LEAGUE, and
     * returns the settings array. Tests read the playerSelected flag of each entry by index.
     */
    static JSONArray serverPlayers() throws Exception {
        return call(ApiContract.SelectDraftPriorityPlayerParams.selectPlayerForDraftPriorityMethod,
                ApiContract.SelectDraftPriorityPlayerParams.tournamentIdKey, "1",
                ApiContract.SelectDraftPriorityPlayerParams.leagueIdKey, LEAGUE,
                ApiContract.SelectDraftPriorityPlayerParams.userIdKey, "1")
                .getJSONArray(ApiContract.SelectDraftPriorityPlayerParams.settingsKey);
    }

    /**
     * Joins the text of each child of the highlighted layout with single spaces, so two tabs "A"
     * and "B" give "A B". Every child is cast to TextView.
     */
    static String tabs(PreHalfHourDraftActivity lobby) {
        LinearLayout tabs = lobby.findViewById(R.id.rlHighlightedPlayerBackground);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.append(i == 0 ? "" : " ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        return names.toString();
    }

    /** Goes on, within the countdown (about 20 minutes), until the lobby has opened the draft. */
    static Intent countdownToDraft(PreHalfHourDraftActivity lobby) {
        // Each check advances one simulated minute, so a 20-minute countdown needs about 20 checks
        // before the lobby is finishing.
        waitUntil("the draft to open", () -> {
            advance(Duration.ofMinutes(1));
            return lobby.isFinishing();
        });
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once here.
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(DraftingPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The LeagueArray extra is a MyLeagueData whose first item must carry this league's id.
        assertEquals(LEAGUE, ((MyLeagueData) intent.getSerializableExtra("LeagueArray")).getItem(0).getLeagueID());
        return intent;
    }

    /**
     * Opens the lobby, checks title, timer and member tabs, then saves two priorities and follows
     * the confirmation back home.
     */
    @Test
    public void lobbyShowsCountdownAndMembersAndSavesPriorities() throws Exception {
        PreHalfHourDraftActivity lobby = openLeagueDraft(signedInHome("aarav@scoreleague.test", "aarav123"),
                "Lunch Break League", PreHalfHourDraftActivity.class);
        ListView list = players(lobby);
        assertEquals("Pre Draft Lunch Break League", ((TextView) lobby.findViewById(R.id.tvPageTitle)).getText().toString());
        TextView timer = lobby.findViewById(R.id.tvHalfHourTimer);
        // Minutes must be 19 or 20 and seconds two digits, matching a draft about 20 minutes away.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("(19|20):\\d\\d"));
        // At first only the signed-in user's tab is shown.
        waitUntil("the online members", () -> tabs(lobby).equals("AShah"));
        assertEquals(28, list.getAdapter().getCount());

        DraftTest.online(LEAGUE, "3", "1");
        // The tabs are polled one simulated second at a time, so the timer captured here must have
        // ticked by the time the second tab appears.
        String before = timer.getText().toString();
        waitUntil("Liam's tab", () -> {
            advance(Duration.ofSeconds(1));
            return tabs(lobby).equals("AShah LWalker");
        });
        assertFalse(before.equals(timer.getText().toString()));

        // Saving with nothing checked only shows a toast.
        lobby.findViewById(R.id.btnSetPlayerPriorities).performClick();
        assertEquals("Please select atleast one player!", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 2 are checked and row 1 is left alone, so the server flags read back below
        // are 1, 0, 1.
        list.getChildAt(0).findViewById(R.id.cbDefinePlayerPriorities).performClick();
        list.getChildAt(2).findViewById(R.id.cbDefinePlayerPriorities).performClick();
        lobby.findViewById(R.id.btnSetPlayerPriorities).performClick();
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof com.nt.ff.app.helper.MessageDialog);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("Your 2 priority players have been saved.",
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        JSONArray saved = serverPlayers();
        assertEquals(1, saved.getJSONObject(0).getInt(ApiContract.SelectDraftPriorityPlayerParams.playerSelectedKey));
        assertEquals(0, saved.getJSONObject(1).getInt(ApiContract.SelectDraftPriorityPlayerParams.playerSelectedKey));
        assertEquals(1, saved.getJSONObject(2).getInt(ApiContract.SelectDraftPriorityPlayerParams.playerSelectedKey));

        // button1 is the dialog's positive button. Confirming starts home with page_type
        // FromDrafting.
        answer.findViewById(android.R.id.button1).performClick();
        Intent back = shadowOf(lobby).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("FromDrafting", back.getStringExtra("page_type"));
    }

    @Test
    public void playersThatCannotBeLoadedAreReportedAsSuch() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        Button draft = draftButton(home, "Lunch Break League");
        // The lobby's league load runs first; the connection is gone when its player load starts.
        List<Runnable> held = new ArrayList<>();
        // From here every AsyncTask is parked in held instead of executed, so the lobby is created
        // before any of its loads run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        draft.performClick();
        PreHalfHourDraftActivity lobby = followStarted(home, PreHalfHourDraftActivity.class);
        // The parked tasks now run synchronously on the test thread, in the order they were
        // queued.
        held.forEach(Runnable::run);
        // Later tasks, including the player load, use the default executor again.
        ShadowPausedAsyncTask.reset();
        pointAtAStoppedServer();
        waitUntil("the time-out", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals(lobby.getString(R.string.msg_time_out), dialogMessage());
        // When players fail to load, the save button stays hidden.
        assertEquals(View.GONE, lobby.findViewById(R.id.btnSetPlayerPriorities).getVisibility());
    }

    @Test
    public void anEmptyAnswerToSavingIsNotTakenForSuccess() throws Exception {
        PreHalfHourDraftActivity lobby = openLeagueDraft(signedInHome("aarav@scoreleague.test", "aarav123"),
                "Lunch Break League", PreHalfHourDraftActivity.class);
        players(lobby).getChildAt(0).findViewById(R.id.cbDefinePlayerPriorities).performClick();
        // Every server call from here gets an empty body. The lobby must show the try-again
        // message, not a success message.
        answerEveryCallWith("");
        lobby.findViewById(R.id.btnSetPlayerPriorities).performClick();
        // The dialog must also be showing, not merely be the latest one created.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(lobby.getString(R.string.msg_try_again), dialogMessage());
    }

    @Test
    public void savedPrioritiesComeFirstAtMostFifteenThenCountdownOpensTheDraft() throws Exception {
        // Stores 15 priorities for user 1 on the server before the lobby opens, so the saved list
        // is already at the limit.
        call(ApiContract.AddDraftPriorityPlayerParams.addPlayerForDraftPriorityMethod,
                ApiContract.AddDraftPriorityPlayerParams.leagueIdKey, LEAGUE, ApiContract.AddDraftPriorityPlayerParams.userIdKey, "1",
                ApiContract.AddDraftPriorityPlayerParams.playerIdKey, "201,202,203,204,205,206,207,301,302,303,304,305,306,307,401");
        PreHalfHourDraftActivity lobby = openLeagueDraft(signedInHome("aarav@scoreleague.test", "aarav123"),
                "Lunch Break League", PreHalfHourDraftActivity.class);
        ListView list = players(lobby);
        // The first row shows a saved player, and it is checked.
        assertEquals("D Malhotra", ((TextView) list.getChildAt(0).findViewById(R.id.tvNextPlayerTitle)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cbDefinePlayerPriorities)).isChecked());
        // Items 0 to 14 are the 15 saved players, so item 15 is the first unsaved one.
        assertTrue(((PreDraftAllPlayerData) list.getAdapter().getItem(14)).isSelected());
        // getView builds the sixteenth row without it being on screen, since the ListView only
        // lays out visible children.
        View sixteenth = list.getAdapter().getView(15, null, list);
        assertEquals("A Mehta", ((TextView) sixteenth.findViewById(R.id.tvNextPlayerTitle)).getText().toString());
        CheckBox box = sixteenth.findViewById(R.id.cbDefinePlayerPriorities);
        // A sixteenth check is refused: the box stays unchecked and a toast explains why.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("You can not select more than 15 players...!", ShadowToast.getTextOfLatestToast());

        // After the countdown the draft is opened with page_type FromMyLeague.
        Intent draft = countdownToDraft(lobby);
        assertEquals("FromMyLeague", draft.getStringExtra("page_type"));
    }

    @Test
    public void preDraftPushOpensTheLobbyWhoseCountdownOpensTheDraft() throws Exception {
        signedInHome("aarav@scoreleague.test", "aarav123");
        // Builds the C2DM receive broadcast, in the app's category, with the message, league and
        // tournament extras the push carries.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.nt.ff.app")
                .putExtra("message", "Draft for league Lunch Break League starts in 30 min. Select the players you like to bid!")
                .putExtra("league_id", LEAGUE).putExtra("league_name", "Lunch Break League").putExtra("tour_id", "1");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        waitUntil("the push to be received", () -> true);
        // The broadcast starts a service. The test builds GcmMessageHandler with that intent and
        // calls onHandleIntent itself, the method an IntentService runs for each intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GcmMessageHandler.class, service).create().get().onHandleIntent(service);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The content PendingIntent of the first notification holds the intent a tap would send.
        // Starting GetLeagueDetailActivity with it stands for the tap.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        GetLeagueDetailActivity detail = start(GetLeagueDetailActivity.class, tap);
        // peekNextStartedActivity leaves the intent in the queue so followStarted can take it.
        waitUntil("the lobby to open", () -> shadowOf(detail).peekNextStartedActivity() != null);
        PreHalfHourDraftActivity lobby = followStarted(detail, PreHalfHourDraftActivity.class);
        assertEquals("from_push_Notification_pre_draft", lobby.getIntent().getStringExtra("page_type"));
        // Waits for the player list before the countdown, so the lobby has loaded.
        players(lobby);

        Intent draft = countdownToDraft(lobby);
        assertEquals("FromMyLeague", draft.getStringExtra("page_type"));
        // Building the drafting screen from the draft intent shows that its extras are enough to
        // load the league's title.
        DraftingPlayerActivity screen = Robolectric.buildActivity(DraftingPlayerActivity.class, draft).setup().get();
        assertEquals("Draft Lunch Break League", ((TextView) screen.findViewById(R.id.tvPageTitle)).getText().toString());
    }
}
