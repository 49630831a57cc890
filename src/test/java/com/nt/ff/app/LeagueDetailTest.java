package com.nt.ff.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import stubs.server.BackendServer;

public class LeagueDetailTest extends AppTestBase {

    private void restartWithMatchSoon() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/backend-seed.json")), StandardCharsets.UTF_8));
        seed.getJSONArray("matches").put(new JSONObject().put("id", "13").put("tour", "2").put("a", "FAL").put("b", "RHI")
                .put("starts_in_hours", 1).put("hours", 8).put("venue", "Bay Oval").put("format", "T20").put("series", "Match 3b"));
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("scoreleague.server.seed", file.toString());
        try {
            server = BackendServer.start(0);
        } finally {
            System.clearProperty("scoreleague.server.seed");
        }
        System.setProperty(WebServiceClient.BASE_URL_PROPERTY, server.baseUrl());
    }

    static void settle() throws Exception { for (int i = 0; i < 15; i++) { advance(Duration.ofMillis(500)); waitUntil("x", () -> true); Thread.sleep(100);} }

    @Test
    public void explore() throws Exception {
        restartWithMatchSoon();
        Application.preferences.setUserID("1");
        Application.preferences.setUserCoin("60000");
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("splash", () -> { advance(Duration.ofMillis(500)); return shadowOf(splash).peekNextStartedActivity() != null; });
        HomeActivity home = followStarted(splash, HomeActivity.class);
        waitUntil("settle", () -> true);
        android.support.design.widget.NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_my_league, 0);
        settle();
        home.findViewById(R.id.rlLive).performClick();
        android.support.v7.widget.RecyclerView rv = home.findViewById(R.id.my_league_cardList);
        waitUntil("live", () -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.linearLayoutHeaderView).performClick();
        MyLeagueActivity detail = followStarted(home, MyLeagueActivity.class);
        settle();
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.viewpager_my_league);
        pager.setCurrentItem(3);
        settle();
        MyLeaguesTest.dump(detail);
        android.widget.ListView lv = detail.findViewById(R.id.my_league_player_cardList);
        View target = null;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) { View row = lv.getAdapter().getView(i, null, lv); System.out.println("ROW " + i + " " + ((TextView) row.findViewById(R.id.tvPlayerName)).getText() + " " + ((TextView) row.findViewById(R.id.tvPlayerCategory)).getText() + " btn=" + row.findViewById(R.id.btnAddPlayer).getVisibility() + " own=" + ((TextView) row.findViewById(R.id.tvPlayerOwnBuy)).getText());
            if (target == null && row.findViewById(R.id.btnAddPlayer).getVisibility() == View.VISIBLE && ((TextView) row.findViewById(R.id.tvPlayerCategory)).getText().toString().equals("BOWL")) target = row; }
        target.findViewById(R.id.btnAddPlayer).performClick();
        settle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        MyLeaguesTest.dumpView(d.getWindow().getDecorView());
        android.widget.ListView same = d.findViewById(R.id.lvSameCategoryPlayer);
        View mine = same.getAdapter().getView(0, null, same);
        mine.findViewById(R.id.btnDropPlayer).performClick();
        android.app.AlertDialog drop = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DROP " + shadowOf(drop).getMessage());
        drop.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((android.widget.EditText) d.findViewById(R.id.etBidAmount)).setText("1500");
        d.findViewById(R.id.btnExchangePlayer).performClick();
        settle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CONFIRM " + shadowOf(confirm).getMessage() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        android.app.Dialog res = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("RESULT " + res);
        MyLeaguesTest.dumpView(res.getWindow().getDecorView());
        System.out.println("SERVER " + call(WebServiceClient.ApiContract.AllExchangeTransactionsParams.getAllTransactionsMethod, WebServiceClient.ApiContract.AllExchangeTransactionsParams.leagueIdKey, "3"));
        for (int i = 15; i < 22; i++) { View row = lv.getAdapter().getView(i, null, lv); System.out.println("ROW " + i + " " + ((TextView) row.findViewById(R.id.tvPlayerName)).getText() + " color=" + Integer.toHexString(((TextView) row.findViewById(R.id.tvPlayerName)).getCurrentTextColor()) + " btn=" + row.findViewById(R.id.btnAddPlayer).getVisibility()); }
        MyLeaguesTest.dump(detail);
        pager.setCurrentItem(0);
        settle();
        android.support.v4.widget.SwipeRefreshLayout srl = detail.findViewById(R.id.myLeagueHomeSwipeRefreshLayout);
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        settle();
        MyLeaguesTest.dump(detail);
        android.widget.ListView open = detail.findViewById(R.id.lvExchangePlayerOpenTransaction);
        System.out.println("OPEN " + open.getAdapter().getCount());
        MyLeaguesTest.dumpView(open.getAdapter().getView(0, null, open));
        android.widget.ListView all = detail.findViewById(R.id.lvExchangePlayerAllTransaction);
        System.out.println("ALL " + (all.getAdapter() == null ? -1 : all.getAdapter().getCount()));
    }
}
