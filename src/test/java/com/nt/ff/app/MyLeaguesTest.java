package com.nt.ff.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MyLeaguesTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        JSONObject login = call(WebServiceClient.ApiContract.LoginParams.userLoginMethod,
                WebServiceClient.ApiContract.LoginParams.emailKey, "aarav@scoreleague.test",
                WebServiceClient.ApiContract.LoginParams.passwordKey, "aarav123");
        System.out.println("LOGIN " + login);
        Application.preferences.setUserID("1");
        Application.preferences.setUserCoin("60000");
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("splash", () -> { advance(Duration.ofMillis(500)); return shadowOf(splash).peekNextStartedActivity() != null; });
        HomeActivity home = followStarted(splash, HomeActivity.class);
        waitUntil("settle", () -> true);
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_my_league, 0);
        advance(Duration.ofSeconds(2));
        waitUntil("settle", () -> true);
        dump(home);
        home.findViewById(R.id.rlUpcoming).performClick();
        android.support.v7.widget.RecyclerView rv = home.findViewById(R.id.my_league_cardList);
        waitUntil("up", () -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        dump(home);
        android.widget.Button draft = rv.getChildAt(0).findViewById(R.id.btnDraft);
        System.out.println("DRAFT " + draft.getVisibility() + " " + draft.getText() + " " + draft.getTag());
        draft.performClick();
        MyLeagueActivity detail = followStarted(home, MyLeagueActivity.class);
        for (int i = 0; i < 20; i++) { advance(Duration.ofMillis(500)); waitUntil("x", () -> true); Thread.sleep(100);}
        dump(detail);
        android.widget.ListView lv = detail.findViewById(R.id.my_league_player_cardList);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) { View row = lv.getAdapter().getView(i, null, lv); System.out.println("ROW " + i + " " + ((TextView) row.findViewById(R.id.tvPlayerName)).getText() + " " + ((TextView) row.findViewById(R.id.tvPlayerCategory)).getText() + " btn=" + row.findViewById(R.id.btnAddPlayer).getVisibility() + " own=" + ((TextView) row.findViewById(R.id.tvPlayerOwnBuy)).getText()); }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) { View row = lv.getAdapter().getView(i, null, lv); if (row.findViewById(R.id.btnAddPlayer).getVisibility() == View.VISIBLE && ((TextView) row.findViewById(R.id.tvPlayerCategory)).getText().toString().equals("BOWL")) { row.findViewById(R.id.btnAddPlayer).performClick(); break; } }
        waitUntil("x", () -> true);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + shadowOf(d).getTitle() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        if (d instanceof android.app.AlertDialog) { System.out.println("MSG " + shadowOf((android.app.AlertDialog) d).getMessage()); ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); }
        for (int i = 0; i < 20; i++) { advance(Duration.ofMillis(500)); waitUntil("x", () -> true); Thread.sleep(100);}
        System.out.println("toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        dump(detail);
        System.out.println("SERVER " + call(WebServiceClient.ApiContract.MyTeamParams.getMyTeamMethod, WebServiceClient.ApiContract.MyTeamParams.userIdKey, "1", WebServiceClient.ApiContract.MyTeamParams.leagueIdKey, "7", WebServiceClient.ApiContract.MyTeamParams.tournamentIdKey, "1"));
    }
    static void dumpView(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        System.out.println("VIEW " + sb);
    }
    static void dump(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        System.out.println("SCREEN " + sb);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(" [").append(view.getResources().getResourceEntryName(view.getId() == -1 ? android.R.id.text1 : view.getId()) + ":" + ((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
