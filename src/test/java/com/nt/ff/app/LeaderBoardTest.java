/*
 * Tests of the leaderboard and FF points history screens, opened from Home's navigation drawer or
 * started directly. signIn stores the account and copies its total points from the user-info call,
 * the same way Home does. drawer picks a menu item by id. The tests seed the server through call
 * (sixteen registrations, a points redemption, a new user) and check the rows each adapter builds,
 * the rank and total lines, and the empty or failed states.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.junit.Test;


/** Jobs 15 and 16: the leaderboard and the FF points history, opened from Home's drawer. */
public class LeaderBoardTest extends AppTestBase {

    /** Stores what LoginTask stores for this account, and its points as Home's user info does. */
    static void signIn(String email, String password) throws Exception {
        // The points are copied into preferences because the screens read the user's total from
        // there, not from a new call.
        signedIn(email, password);
        Application.preferences.setUserPoint(call(ApiContract.UserInfoParams.getUserInfoMethod,
                ApiContract.UserInfoParams.userIdKey, Application.preferences.getUserID())
                .getJSONObject(ApiContract.UserInfoParams.dataKey).getString(ApiContract.UserInfoParams.userTotalPointsKey));
    }

    /** Picks an item of Home's drawer menu. */
    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void leaderboardListsTheTopAndTheOwnRankOfAUserBelowIt() throws Exception {
        // Sixteen new users with no points rank below every seeded account, and the last one
        // registered signs in.
        for (int i = 1; i <= 16; i++) {
            call(ApiContract.RegisterParams.userRegisterMethod, ApiContract.RegisterParams.userEmailKey, "fan" + i + "@mail.test",
                    ApiContract.RegisterParams.userFirstNameKey, "Fan", ApiContract.RegisterParams.userLastNameKey, "" + i,
                    ApiContract.RegisterParams.userPwdKey, "secret" + i);
        }
        HomeActivity home = signedInHome("fan16@mail.test", "secret16");
        drawer(home, R.id.nav_leader_board);
        LeaderBoardActivity board = followStarted(home, LeaderBoardActivity.class);
        ListView list = board.findViewById(R.id.lvLeaderBoard);
        waitUntil("the leaderboard", () -> list.getAdapter() != null);

        // The list holds the top 20 only, and the signed-in user ranks 21st, below it, so the
        // separate own-rank bar is shown.
        assertEquals(20, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(first, R.id.tvLeaderBoardRank));
        assertEquals("Aarav Shah", text(first, R.id.tvLeaderBoardUserName));
        // Scores are shown with a thousands separator.
        assertEquals("2,400", text(first, R.id.tvLeaderBoardFFScore));
        assertEquals("Maya Rao", text(list.getAdapter().getView(1, null, list), R.id.tvLeaderBoardUserName));
        assertEquals(View.VISIBLE, board.findViewById(R.id.llCurrentUserRank).getVisibility());
        assertEquals("Your Rank: 21", text(board.getWindow().getDecorView(), R.id.tvYourRank));
        assertEquals(View.GONE, board.findViewById(R.id.processLeaderBoard).getVisibility());
    }

    @Test
    public void failedLeaderboardCallStopsTheSpinner() throws Exception {
        signIn("zoe@scoreleague.test", "zoe123");
        // Requests made after this fail, so the screen has to leave its loading state on error
        // too.
        pointAtAStoppedServer();
        LeaderBoardActivity board = start(LeaderBoardActivity.class, new Intent());
        SwipeRefreshLayout swipe = board.findViewById(R.id.srlLeaderBoard);
        waitUntil("the spinner to stop", () -> !swipe.isRefreshing()
                && board.findViewById(R.id.processLeaderBoard).getVisibility() == View.GONE);
        // A failed call sets no adapter and shows the try-again text in the empty view.
        assertEquals(null, ((ListView) board.findViewById(R.id.lvLeaderBoard)).getAdapter());
        assertEquals(board.getString(R.string.msg_try_again), text(board, R.id.tvNoDataFound));
    }

    @Test
    public void pointsHistoryShowsTheTotalAndNewestFirst() throws Exception {
        // Redeeming 200 points for coins adds a newer history entry, taking the total from 2,400
        // to 2,200.
        call(ApiContract.UpdatePointsParams.updatePointsMethod, ApiContract.UpdatePointsParams.userIdKey, "1",
                ApiContract.UpdatePointsParams.pointsKey, "200", ApiContract.UpdatePointsParams.typeKey, "Coins",
                ApiContract.UpdatePointsParams.statusKey, "Completed");
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        drawer(home, R.id.nav_ff_points);
        FFPointsActivity points = followStarted(home, FFPointsActivity.class);
        ListView list = points.findViewById(R.id.lvFFPoints);
        waitUntil("the history", () -> list.getAdapter() != null);

        assertEquals("Your FF Points: 2,200 P", text(points.getWindow().getDecorView(), R.id.tvYourFFPoints));
        // The newest entry comes first: the redemption at -200, then the original 2400 points.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Redeemed for 500 Coins", text(newest, R.id.tvActivities));
        assertEquals("-200 points", text(newest, R.id.tvEarnedPoints));
        assertEquals("2400 points", text(list.getAdapter().getView(1, null, list), R.id.tvEarnedPoints));
    }

    @Test
    public void pointsHistoryOfANewUserShowsTheServersMessage() throws Exception {
        // A newly registered account has no points history, so the reply carries a message instead
        // of rows.
        call(ApiContract.RegisterParams.userRegisterMethod, ApiContract.RegisterParams.userEmailKey, "new@mail.test",
                ApiContract.RegisterParams.userFirstNameKey, "New", ApiContract.RegisterParams.userPwdKey, "secret");
        signIn("new@mail.test", "secret");
        FFPointsActivity points = start(FFPointsActivity.class, new Intent());
        TextView empty = points.findViewById(R.id.tvNoDataFound);
        waitUntil("the reply", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("You have no FF points yet.", empty.getText().toString());
        // Without history, the total panel stays invisible while the server's message is shown.
        assertEquals(View.INVISIBLE, points.findViewById(R.id.llCurrentUserFFPoint).getVisibility());
    }
}
