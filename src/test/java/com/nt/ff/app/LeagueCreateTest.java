package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nt.ff.app.fragment.TournamentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

public class LeagueCreateTest extends AppTestBase {

    static void settle() {
        for (int i = 0; i < 5; i++) { advance(Duration.ofMillis(200)); waitUntil("x", () -> true); try { Thread.sleep(50);} catch (Exception e) {} }
    }

    static View row(RecyclerView rv, String league) {
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            if (((TextView) h.itemView.findViewById(R.id.tvMyLeagueTitle)).getText().toString().equals(league)) return h.itemView;
        }
        return null;
    }

    @Test
    public void exploreEdit() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        LeaderBoardTest.drawer(home, R.id.nav_my_league);
        RecyclerView rv = home.findViewById(R.id.my_league_cardList);
        waitUntil("leagues", () -> rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        settle();
        View row = row(rv, "Weekend Warriors");
        HomeTest.dump(row);
        row.findViewById(R.id.btnEditLeague).performClick();
        EditLeagueActivity edit = followStarted(home, EditLeagueActivity.class);
        waitUntil("form", () -> edit.findViewById(R.id.svEditLeague).getVisibility() == View.VISIBLE);
        settle();
        HomeTest.dump(edit);
        edit.findViewById(R.id.edtDraftDate).performClick();
        settle();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().plusDays(4);
        dp.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        edit.findViewById(R.id.edtDraftTime).performClick();
        settle();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(9, 15);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        edit.findViewById(R.id.rbAsAdmin).performClick();
        HomeTest.dump(edit);
        edit.findViewById(R.id.btnInviteFriendEditLeague).performClick();
        settle();
        waitUntil("reply", () -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("DIALOG " + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        HomeActivity home2 = followStarted(edit, HomeActivity.class);
        waitUntil("home2", () -> home2.findViewById(R.id.home_toolbar).getVisibility() == View.VISIBLE);
        RecyclerView rv2 = home2.findViewById(R.id.my_league_cardList);
        waitUntil("leagues", () -> rv2 != null && rv2.getAdapter() != null && rv2.getAdapter().getItemCount() > 0);
        settle();
        System.out.println("TEAMROW " + row(rv2, "Weekend Warriors"));
        ((Spinner) home2.findViewById(R.id.spnMyParticipationInLeague)).setSelection(1);
        settle();
        View r2 = row(rv2, "Weekend Warriors");
        if (r2 != null) HomeTest.dump(r2);
    }

    @Test
    public void explore() throws Exception {
        TournamentFragment.tournaments.clear();
        TournamentFragment.tournamentMatches.clear();
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        ExpandableListView list = home.findViewById(R.id.tournament_cardList);
        waitUntil("tournaments", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(1) > 0);
        View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        HomeTest.dump(row);
        row.findViewById(R.id.btnCreateLeague).performClick();
        System.out.println("FINISHING " + home.isFinishing());
        CreateLeagueActivity create = followStarted(home, CreateLeagueActivity.class);
        waitUntil("form", () -> create.findViewById(R.id.svCreateLeague).getVisibility() == View.VISIBLE);
        settle();
        Spinner tour = create.findViewById(R.id.spnSelectTournament);
        System.out.println("TOUR sel " + tour.getSelectedItemPosition() + " count " + tour.getCount());
        ((Spinner) create.findViewById(R.id.spnSelectLeagueType)).setSelection(1);
        settle();
        Spinner teams = create.findViewById(R.id.spnSelectNumberOfTeam);
        System.out.println("TEAMS count " + teams.getCount());
        teams.setSelection(3);
        ((EditText) create.findViewById(R.id.edtLeagueName)).setText("Friday Five");
        create.findViewById(R.id.edtDraftDate).performClick();
        settle();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now().plusDays(3);
        dp.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        create.findViewById(R.id.edtDraftTime).performClick();
        settle();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(20, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        create.findViewById(R.id.rbAsTeam).performClick();
        HomeTest.dump(create);
        create.findViewById(R.id.btnInviteFriendCreateLeague).performClick();
        settle();
        waitUntil("reply", () -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("DIALOG " + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        HomeActivity home2 = followStarted(create, HomeActivity.class);
        waitUntil("home2", () -> home2.findViewById(R.id.home_toolbar).getVisibility() == View.VISIBLE);
        settle();
        RecyclerView rv = home2.findViewById(R.id.my_league_cardList);
        waitUntil("leagues", () -> rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        settle();
        HomeTest.dump(home2);
    }
}
