package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.page_sliding_tab.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class OpenLeagueTest extends AppTestBase {

    private HomeActivity home;

    /** Signs in as the login endpoint and LoginTask would, then goes from the splash to Home. */
    private void signInAndOpenHome(String email, String password) throws Exception {
        JSONObject data = call(ApiContract.LoginParams.userLoginMethod, ApiContract.LoginParams.emailKey, email,
                ApiContract.LoginParams.passwordKey, password).getJSONObject(ApiContract.LoginParams.dataKey);
        Application.preferences.setUserID(data.getString(ApiContract.LoginParams.userIdKey));
        Application.preferences.setUserFirstName(data.getString(ApiContract.LoginParams.userFirstNameKey));
        Application.preferences.setUserLastName(data.getString(ApiContract.LoginParams.userLastNameKey));
        Application.preferences.setUserCoin(data.getString(ApiContract.LoginParams.ucCoinsKey));
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to move on", () -> {
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        System.out.println("T splash done " + System.currentTimeMillis());
        home = followStarted(splash, HomeActivity.class);
        System.out.println("T home built " + System.currentTimeMillis());
        waitUntil("home's tabs", () -> HomeFragment.homeViewPager != null);
    }

    @Test
    public void browseAndJoin() throws Exception {
        System.out.println("T start " + System.currentTimeMillis());
        signInAndOpenHome("zoe@scoreleague.test", "zoe123");
        HomeFragment.homeTabs.getTabAt(1).select();
        waitUntil("open leagues", () -> {
            ListView list = home.findViewById(R.id.open_league_cardList);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        System.out.println("T list " + System.currentTimeMillis());
        ListView list = home.findViewById(R.id.open_league_cardList);
        System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        View row = list.getAdapter().getView(1, null, list);
        System.out.println("ROW1 " + ((TextView) row.findViewById(R.id.tvLeagueTitle)).getText());
        row.findViewById(R.id.btnJoinOpenLeague).performClick();
        waitUntil("the join message", () -> shownMessage() != null);
        System.out.println("MSG " + shownMessage());
        System.out.println("T joined " + System.currentTimeMillis());
        confirm();
        GetLeagueDetailActivity detail = followStarted(home, GetLeagueDetailActivity.class);
        waitUntil("the league screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        MyLeagueActivity league = followStarted(detail, MyLeagueActivity.class);
        System.out.println("T myleague " + System.currentTimeMillis());
        long end = System.currentTimeMillis() + 4000;
        waitUntil("x", () -> { advance(Duration.ofMillis(200)); return System.currentTimeMillis() > end; });
        print(league);
        System.out.println("EXTRA " + ((com.nt.ff.app.setter_getter.OpenLeagueData) league.getIntent().getSerializableExtra("OpenLeagueData")).getItem(0).getLeagueName());
    }

    static String shownMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof com.nt.ff.app.helper.MessageDialog && d.isShowing()) {
            return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        }
        return null;
    }

    static void confirm() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
    }

    static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
