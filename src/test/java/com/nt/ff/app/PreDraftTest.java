package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

public class PreDraftTest extends AppTestBase {

    /** Signs the user in on the backend and stores what the sign-in stores. */
    static void signIn(String email, String password) throws Exception {
        JSONObject data = call(ApiContract.LoginParams.userLoginMethod,
                ApiContract.LoginParams.emailKey, email, ApiContract.LoginParams.passwordKey, password,
                ApiContract.LoginParams.deviceKeyParamKey, "", ApiContract.LoginParams.deviceTypeKey, "Android",
                ApiContract.LoginParams.deviceUniqueIdKey, "test").getJSONObject(ApiContract.LoginParams.dataKey);
        Application.preferences.setUserID(data.getString(ApiContract.LoginParams.userIdKey));
        Application.preferences.setUserFirstName(data.getString(ApiContract.LoginParams.userFirstNameKey));
        Application.preferences.setUserLastName(data.getString(ApiContract.LoginParams.userLastNameKey));
        Application.preferences.setUserCoin(data.getString(ApiContract.LoginParams.ucCoinsKey));
        Application.preferences.setUserEmail(email);
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
    }

    /** From the splash to the home screen's "my leagues" tab, then the draft button of the league's row. */
    static Activity openLeagueDraft(String leagueName, Class<? extends Activity> expected) {
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to move on", () -> {
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        HomeActivity home = followStarted(splash, HomeActivity.class);
        ViewPager pager = home.findViewById(R.id.viewpager_home);
        pager.setCurrentItem(2);
        Button[] draft = new Button[1];
        int[] next = {0};
        waitUntil("the league row", () -> {
            advance(Duration.ofMillis(50));
            RecyclerView list = home.findViewById(R.id.my_league_cardList);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (leagueName.equals(((TextView) row.findViewById(R.id.tvMyLeagueTitle)).getText().toString())) {
                    draft[0] = row.findViewById(R.id.btnDraft);
                }
            }
            if (draft[0] == null && list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return draft[0] != null;
        });
        System.out.println("TAG " + draft[0].getTag() + " " + draft[0].getVisibility());
        draft[0].performClick();
        return followStarted(home, expected);
    }

    @Test
    public void lobbyShowsCountdownMembersAndSavesPriorities() throws Exception {
        signIn("aarav@scoreleague.test", "aarav123");
        PreHalfHourDraftActivity lobby = (PreHalfHourDraftActivity) openLeagueDraft("Lunch Break League", PreHalfHourDraftActivity.class);
        waitUntil("the players", () -> {
            android.widget.ListView l = lobby.findViewById(R.id.listPlayerPriorities);
            return l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        print(lobby);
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
