package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.page_sliding_tab.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class InviteFriendTest extends AppTestBase {

    private HomeActivity home;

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
        home = followStarted(splash, HomeActivity.class);
        waitUntil("home's tabs", () -> HomeFragment.homeViewPager != null);
    }

    @Test
    public void inviteFromMyLeague() throws Exception {
        signInAndOpenHome("aarav@scoreleague.test", "aarav123");
        HomeFragment.homeTabs.getTabAt(2).select();
        waitUntil("my leagues", () -> {
            RecyclerView list = home.findViewById(R.id.my_league_cardList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = home.findViewById(R.id.my_league_cardList);
        View row = list.getChildAt(0);
        assertEquals("Weekend Warriors", ((TextView) row.findViewById(R.id.tvMyLeagueTitle)).getText().toString());
        row.findViewById(R.id.btnInviteFriend).performClick();
        InviteFriendActivity invite = followStarted(home, InviteFriendActivity.class);
        TextView allowed = invite.findViewById(R.id.tvInviteFriendAllowAns);
        assertEquals("2", allowed.getText().toString());
        waitUntil("the users", () -> {
            android.widget.ListView users = invite.findViewById(R.id.friendsList);
            return users != null && users.getAdapter() != null && users.getAdapter().getCount() > 0;
        });
        android.widget.ListView users = invite.findViewById(R.id.friendsList);
        users.getChildAt(0).findViewById(R.id.cbCheckFriend).performClick();
        android.widget.Button inviteButton = invite.findViewById(R.id.btnInviteFriend);
        inviteButton.performClick();
        waitUntil("the invite", () -> "1".equals(allowed.getText().toString()));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.support.v4.view.ViewPager pager = invite.findViewById(R.id.viewpager_invite_friend);
        pager.setCurrentItem(1);
        waitUntil("the e-mail tab", () -> invite.findViewById(R.id.edtEmailID) != null);
        ((android.widget.EditText) invite.findViewById(R.id.edtEmailID)).setText("friend@example.com");
        invite.findViewById(R.id.btnAddFriend).performClick();
        waitUntil("x", () -> true);
        OpenLeagueTest.print(invite);
        inviteButton.performClick();
        waitUntil("the e-mail invite", () -> "0".equals(allowed.getText().toString()));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("NEXT " + shadowOf(invite).peekNextStartedActivity());
        System.out.println("AGAIN " + call(ApiContract.InviteFriendParams.inviteFriendMethod, ApiContract.InviteFriendParams.leagueIdKey, "1", ApiContract.InviteFriendParams.userIdOwnerKey, "1", ApiContract.InviteFriendParams.userIdMemberKey, "3"));
    }
}
