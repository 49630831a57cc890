/*
 * Tests of creating a league, either from a tournament row or from the My Leagues button, and of
 * editing an existing league's draft date, time and role. Helpers drive the form's spinners, name
 * field, role radio buttons and the date and time picker dialogs. myLeague binds My Leagues rows
 * to find one by title. Each test checks the confirmation message, the screen started next, the My
 * Leagues row, the coin balance and the stored league read back through the my-league call. Server
 * refusals (a duplicate name, too few coins, no open position, an earlier time) must leave the
 * form open and the balance unchanged.
 */
package com.nt.ff.app;

import static com.nt.ff.app.HomeTest.confirmedMessage;
import static com.nt.ff.app.LeaderBoardTest.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.nt.ff.app.fragment.TournamentFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.setter_getter.SpinnerNavItem;
import com.nt.ff.app.setter_getter.TournamentData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Jobs 6 and 7: create a league (from a tournament row, from My Leagues) and edit its draft date, time and role. */
public class LeagueCreateTest extends AppTestBase {

    /**
     * Three days ahead keeps the picked draft day in the future on any run day.
     */
    private static final LocalDate DRAFT_DAY = LocalDate.now().plusDays(3);

    @Before
    public void forgetCachedTournaments() {
        // These static caches outlive a single test, so without clearing them a test could see
        // tournaments loaded by an earlier one.
        TournamentFragment.tournaments.clear();
        TournamentFragment.tournamentMatches.clear();
    }

    /** Taps Create on the Premier Cup row of the tournaments tab. */
    private static void createFromTournamentRow(HomeActivity home) {
        ExpandableListView list = home.findViewById(R.id.tournament_cardList);
        waitUntil("the tournaments", () -> list.getExpandableListAdapter() != null);
        // Group 1, child 0 of the expandable list is expected to be the Premier Cup row.
        View cup = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("Premier Cup", text(cup, R.id.tvTournamentTitle));
        cup.findViewById(R.id.btnCreateLeague).performClick();
    }

    private static <T extends Activity> T loaded(T form, int scroll) {
        waitUntil("the form", () -> form.findViewById(scroll).getVisibility() == View.VISIBLE);
        return form;
    }

    private static void pickDate(Activity form, LocalDate day) {
        form.findViewById(R.id.edtDraftDate).performClick();
        waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so a March date is passed as month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows the ISO form yyyy-MM-dd, which is what LocalDate.toString gives.
        waitUntil("the date", () -> text(form.getWindow().getDecorView(), R.id.edtDraftDate).equals(day.toString()));
    }

    private static void pickTime(Activity form, int hour, int minute) {
        form.findViewById(R.id.edtDraftTime).performClick();
        waitUntil("the time picker", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the time", () -> true);
    }

    private static void fill(CreateLeagueActivity form, int type, String teams, String name, int role) {
        ((Spinner) form.findViewById(R.id.spnSelectLeagueType)).setSelection(type);
        Spinner count = form.findViewById(R.id.spnSelectNumberOfTeam);
        for (int i = 0; i < count.getCount(); i++) {
            // The whole list is scanned, so the last row with a matching title is selected; the
            // titles are expected to be unique.
            if (((SpinnerNavItem) count.getItemAtPosition(i)).getTitle().equals(teams)) {
                count.setSelection(i);
            }
        }
        ((EditText) form.findViewById(R.id.edtLeagueName)).setText(name);
        form.findViewById(role).performClick();
        waitUntil("the selections", () -> true);
    }

    /** The My Leagues row of this league as its adapter binds it, or null. */
    private static View myLeague(HomeActivity home, String name) {
        RecyclerView list = home.findViewById(R.id.my_league_cardList);
        waitUntil("my leagues", () -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (text(row.itemView, R.id.tvMyLeagueTitle).equals(name)) {
                return row.itemView;
            }
        }
        return null;
    }

    private static JSONObject league(String userId, String leagueId) throws Exception {
        return call(ApiContract.MyLeagueParams.myLeagueMethod, ApiContract.MyLeagueParams.userIdKey, userId,
                ApiContract.MyLeagueParams.leagueIdKey, leagueId).getJSONArray(ApiContract.MyLeagueParams.dataKey).getJSONObject(0);
    }

    @Test
    public void leagueCreatedFromATournamentShowsInMyLeagues() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        createFromTournamentRow(home);
        // Home finishes as it starts the form, so the form's result comes back in a new
        // HomeActivity.
        assertTrue(home.isFinishing());
        CreateLeagueActivity form = loaded(followStarted(home, CreateLeagueActivity.class), R.id.svCreateLeague);
        assertEquals("Premier Cup", ((TournamentData) ((Spinner) form.findViewById(R.id.spnSelectTournament)).getSelectedItem()).getTournamentName());
        // Type index 1 with 4 teams and the team role means the owner takes one team.
        fill(form, 1, "4", "Friday Five", R.id.rbAsTeam);
        pickDate(form, DRAFT_DAY);
        pickTime(form, 20, 30);
        assertEquals("20:30:00", text(form.getWindow().getDecorView(), R.id.edtDraftTime));
        assertEquals("Create League", ((Button) form.findViewById(R.id.btnInviteFriendCreateLeague)).getText().toString());
        form.findViewById(R.id.btnInviteFriendCreateLeague).performClick();

        assertEquals("Your league has been created.", confirmedMessage());
        HomeActivity back = followStarted(form, HomeActivity.class);
        waitUntil("home", () -> back.findViewById(R.id.home_toolbar).getVisibility() == View.VISIBLE);
        assertEquals("My Leagues", text(back.getWindow().getDecorView(), R.id.tvPageTitle));
        View row = myLeague(back, "Friday Five");
        assertEquals("Premier Cup", text(row, R.id.tvMyLeagueTournamentTitle));
        assertEquals("Total teams: 4", text(row, R.id.tvTotalTeam));
        // Four teams, one of them the owner's, leave 3 open invites.
        assertEquals("Open invites: 3", text(row, R.id.tvOpenInvite));
        assertTrue(text(row, R.id.tvMyLeagueDays).startsWith("Draft Starts In: "));
        // The owner plays, so the entry fee is paid.
        assertEquals("59500", Application.preferences.getUserCoin());
    }

    @Test
    public void privateLeagueFromMyLeaguesGoesOnToInviteFriends() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        drawer(home, R.id.nav_my_league);
        home.findViewById(R.id.btnCreateLeagueHome).performClick();
        CreateLeagueActivity form = loaded(followStarted(home, CreateLeagueActivity.class), R.id.svCreateLeague);
        ((Spinner) form.findViewById(R.id.spnSelectTournament)).setSelection(1);
        // Picking another tournament reloads the team-count spinner, so the test waits until it
        // has more than one entry before choosing 3.
        waitUntil("the team counts", () -> ((Spinner) form.findViewById(R.id.spnSelectNumberOfTeam)).getCount() > 1);
        fill(form, 2, "3", "Secret Six", R.id.rbAsAdmin);
        // A private league changes the button to go on to invitations instead of finishing.
        assertEquals("Proceed to Invite Friends", ((Button) form.findViewById(R.id.btnInviteFriendCreateLeague)).getText().toString());
        pickDate(form, DRAFT_DAY);
        pickTime(form, 19, 0);
        form.findViewById(R.id.btnInviteFriendCreateLeague).performClick();

        assertEquals("Your league has been created. Now invite your friends.", confirmedMessage());
        Intent invite = shadowOf(form).getNextStartedActivity();
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("Secret Six", invite.getStringExtra("league_name"));
        // As admin the owner plays no team, so all 3 teams are open to invite.
        assertEquals(3, invite.getIntExtra("AllowFriends", 0));
        assertEquals("Private", invite.getStringExtra("LeagueType"));
        assertEquals("ViaCreateLeague", invite.getStringExtra("InviteParam"));
        // CreateLeagueArray carries the new league's id, which is used here to read the stored
        // league back.
        JSONObject created = league("1", invite.getStringExtra("CreateLeagueArray"));
        assertEquals("Secret Six", created.getString(ApiContract.MyLeagueParams.leagueNameKey));
        assertEquals("Admin", created.getString(ApiContract.MyLeagueParams.leagueUserTypeKey));
        assertEquals("Private", created.getString(ApiContract.MyLeagueParams.leagueTypeKey));
    }

    @Test
    public void fifteenThousandCoinsOrLessKeepBothCreateButtonsClosed() throws Exception {
        // With 14500 coins on the server, the signed-in balance is 15000, exactly the limit, and
        // creating needs more than 15000.
        setServerUser(5, "coins", 14500L);
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        assertEquals("15000", Application.preferences.getUserCoin());
        createFromTournamentRow(home);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need more than 15000 coins for this. Get more coins from the coin counter.",
                text(refusal.getWindow().getDecorView(), android.R.id.message));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drawer(home, R.id.nav_my_league);
        home.findViewById(R.id.btnCreateLeagueHome).performClick();
        // The My Leagues create button also shows a fresh refusal dialog instead of opening the
        // form.
        assertTrue(ShadowDialog.getLatestDialog() != refusal && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void createWantsANameAndShowsTheServersRefusal() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        createFromTournamentRow(home);
        CreateLeagueActivity form = loaded(followStarted(home, CreateLeagueActivity.class), R.id.svCreateLeague);
        // A name of only spaces is refused, so the name is checked after trimming.
        fill(form, 1, "4", "  ", R.id.rbAsTeam);
        form.findViewById(R.id.btnInviteFriendCreateLeague).performClick();
        assertEquals("Please enter a league name.", confirmedMessage());

        ((EditText) form.findViewById(R.id.edtLeagueName)).setText("Weekend Warriors");
        pickDate(form, DRAFT_DAY);
        pickTime(form, 20, 30);
        form.findViewById(R.id.btnInviteFriendCreateLeague).performClick();
        // The server refuses a name already used in this tournament and keeps the form open.
        assertEquals("A league named Weekend Warriors already exists in this tournament.", confirmedMessage());
        assertFalse(form.isFinishing());
        // The refused create charges no fee: the balance stays 60500.
        assertEquals("60500", Application.preferences.getUserCoin());
    }

    @Test
    public void editedDraftDateTimeAndRoleShowInMyLeagues() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        drawer(home, R.id.nav_my_league);
        myLeague(home, "Weekend Warriors").findViewById(R.id.btnEditLeague).performClick();
        EditLeagueActivity form = loaded(followStarted(home, EditLeagueActivity.class), R.id.svEditLeague);
        // The name is read-only when editing; only the date, time and role can change.
        assertFalse(form.findViewById(R.id.edtLeagueName).isEnabled());
        assertTrue(((CompoundButton) form.findViewById(R.id.rbAsTeam)).isChecked());
        // The new date is two days after the draft date already shown, so it stays valid.
        LocalDate later = LocalDate.parse(text(form.getWindow().getDecorView(), R.id.edtDraftDate)).plusDays(2);
        pickDate(form, later);
        pickTime(form, 9, 15);
        form.findViewById(R.id.rbAsAdmin).performClick();
        form.findViewById(R.id.btnInviteFriendEditLeague).performClick();

        assertEquals("Your league has been updated.", confirmedMessage());
        HomeActivity back = followStarted(form, HomeActivity.class);
        waitUntil("home", () -> back.findViewById(R.id.home_toolbar).getVisibility() == View.VISIBLE);
        // After switching to admin, the league leaves the default participation view; spinner
        // index 1 lists admin leagues.
        assertNull(myLeague(back, "Weekend Warriors"));
        ((Spinner) back.findViewById(R.id.spnMyParticipationInLeague)).setSelection(1);
        waitUntil("the admin view", () -> myLeague(back, "Weekend Warriors") != null);
        // The owner's team place is freed, so the open invites rise to 3.
        assertEquals("Open invites: 3", text(myLeague(back, "Weekend Warriors"), R.id.tvOpenInvite));
        JSONObject edited = league("1", "1");
        // Draft times are stored in Eastern time, so the expected value goes through the same
        // conversion.
        assertEquals(AppUtils.convertLocalToEastern(later + " 09:15:00"), edited.getString(ApiContract.MyLeagueParams.leagueDateTimeKey));
        assertEquals("Admin", edited.getString(ApiContract.MyLeagueParams.leagueUserTypeKey));
    }

    @Test
    public void editRefusesTheTeamRoleWithoutAnOpenPositionAndAnEarlierTime() throws Exception {
        // The draft is set at 14:00 New York time three days ahead, so an hour earlier is still a
        // future time.
        String draft = LocalDateTime.now(ZoneId.of("America/New_York")).plusDays(3).withHour(14).withMinute(0).withSecond(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // A 2-team league with the owner as admin; the reply carries the new league's id.
        String id = call(ApiContract.CreateLeagueParams.createLeagueMethod, ApiContract.CreateLeagueParams.userIdKey, "1",
                ApiContract.CreateLeagueParams.tourIdKey, "1", ApiContract.CreateLeagueParams.leagueNameKey, "Duo Derby",
                ApiContract.CreateLeagueParams.leagueTypeKey, "Public", ApiContract.CreateLeagueParams.noOfTeamKey, "2",
                ApiContract.CreateLeagueParams.typeKey, "Admin", ApiContract.CreateLeagueParams.leagueDateTimeKey, draft)
                .getString(ApiContract.CreateLeagueParams.leagueIdKey);
        // Two members fill both teams, so no open position is left.
        for (String member : new String[]{"2", "3"}) {
            call(ApiContract.JoinLeagueParams.joinLeagueMethod, ApiContract.JoinLeagueParams.leagueIdKey, id,
                    ApiContract.JoinLeagueParams.userIdKey, member, ApiContract.JoinLeagueParams.ownerIdKey, "1");
        }
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        drawer(home, R.id.nav_my_league);
        assertNull(myLeague(home, "Duo Derby"));
        ((Spinner) home.findViewById(R.id.spnMyParticipationInLeague)).setSelection(1);
        waitUntil("the admin view", () -> myLeague(home, "Duo Derby") != null);
        myLeague(home, "Duo Derby").findViewById(R.id.btnEditLeague).performClick();
        EditLeagueActivity form = loaded(followStarted(home, EditLeagueActivity.class), R.id.svEditLeague);

        // Asking for the team role fails with a toast and the admin radio stays checked.
        form.findViewById(R.id.rbAsTeam).performClick();
        assertEquals("There is no open position left in this league.", ShadowToast.getTextOfLatestToast());
        assertTrue(((CompoundButton) form.findViewById(R.id.rbAsAdmin)).isChecked());

        String time = text(form.getWindow().getDecorView(), R.id.edtDraftTime);
        int hour = Integer.parseInt(time.substring(0, 2));
        // A time one hour before the stored draft time is refused, and the field keeps its old
        // value.
        pickTime(form, hour - 1, 0);
        assertEquals("Invalid Time", ShadowToast.getTextOfLatestToast());
        assertEquals(time, text(form.getWindow().getDecorView(), R.id.edtDraftTime));
    }
}
