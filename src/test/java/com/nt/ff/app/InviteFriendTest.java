/*
 * Robolectric tests cover the league invitation screens. In one flow the league owner picks listed
 * users or typed e-mail addresses on the two tabs of InviteFriendActivity. In the other, an
 * invited user opens the league's detail screen from a push notification, the notification list or
 * a join code, then accepts or rejects. Each test signs in through AppTestBase and polls
 * asynchronous replies with waitUntil. It then checks the screen (the open-places counter, toasts,
 * dialogs) and also the server's answer to repeated calls made directly through call. The helpers
 * open the invite screen with the extras My Leagues passes, deliver a GCM receive broadcast, and
 * read back My Leagues titles or a member's invitation status.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;
import com.nt.ff.app.page_sliding_tab.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 8 and 9: invite friends to a league; open an invitation and accept or reject it. */
public class InviteFriendTest extends AppTestBase {

    @Test
    public void ownerInvitesAUserFromTheListAndAnotherByEmail() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        // Tab 2 of the static home tabs shows the My Leagues card list, which fills
        // asynchronously, so the wait needs at least one laid-out card.
        HomeFragment.homeTabs.getTabAt(2).select();
        waitUntil("my leagues", () -> {
            RecyclerView list = home.findViewById(R.id.my_league_cardList);
            return list != null && list.getChildCount() > 0;
        });
        View league = ((RecyclerView) home.findViewById(R.id.my_league_cardList)).getChildAt(0);
        assertEquals("Weekend Warriors", text(league, R.id.tvMyLeagueTitle));
        league.findViewById(R.id.btnInviteFriend).performClick();
        InviteFriendActivity invite = followStarted(home, InviteFriendActivity.class);
        TextView allowed = invite.findViewById(R.id.tvInviteFriendAllowAns);
        // The league starts with two open places. Each accepted invitation lowers this counter by
        // one, and the later waits poll it instead of the network.
        assertEquals("2", allowed.getText().toString());

        ListView users = users(invite);
        assertEquals("Liam Walker", text(users.getChildAt(0), R.id.tvInviteFriendName));
        // addEmail switches to the e-mail tab and only queues the address; nothing is sent until
        // Invite is pressed on that tab.
        addEmail(invite, "friend@example.com");
        // Back on the user list, Invite sends the ticked user only.
        ((TabLayout) invite.findViewById(R.id.tabs_invite_friend)).getTabAt(0).select();
        users.getChildAt(0).findViewById(R.id.cbCheckFriend).performClick();
        invite.findViewById(R.id.btnInviteFriend).performClick();
        // Only the one ticked user is sent, so the counter goes from 2 to 1.
        waitUntil("the invitation", () -> "1".equals(allowed.getText().toString()));
        assertEquals(invite.getString(R.string.msg_invited_successfully), ShadowToast.getTextOfLatestToast());
        // The invited row leaves the list (the 4 rows that users() waits for become 3). The queued
        // address is still there, so the first tab's Invite ignored the e-mail list.
        assertEquals(3, users.getAdapter().getCount());
        assertEquals(1, ((ListView) invite.findViewById(R.id.friendsListInviteViaEmail)).getAdapter().getCount());

        ((TabLayout) invite.findViewById(R.id.tabs_invite_friend)).getTabAt(1).select();
        // The e-mail tab's Invite sends its single queued address, taking the counter from 1 to 0.
        invite.findViewById(R.id.btnInviteFriend).performClick();
        waitUntil("the e-mail invitation", () -> "0".equals(allowed.getText().toString()));
        // No place left: back to Home on My Leagues.
        Intent next = shadowOf(invite).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("page_type_invite_friend", next.getStringExtra("page_type"));
        // Repeating both invitations directly returns "already invited" messages, which shows that
        // the server stored each one.
        assertEquals("Liam Walker has already been invited.", invite("3").getString("message"));
        assertEquals("friend@example.com has already been invited.", inviteByEmail("friend@example.com").getString("message"));
    }

    @Test
    public void userListKeepsTheAllowedCount() throws Exception {
        InviteFriendActivity invite = inviteScreen();
        TextView allowed = invite.findViewById(R.id.tvInviteFriendAllowAns);
        ListView users = users(invite);
        // Liam, Noah and Zoe ticked with two places open: refused, nothing sent.
        for (int row : new int[] {0, 2, 3}) {
            users.getChildAt(row).findViewById(R.id.cbCheckFriend).performClick();
        }
        invite.findViewById(R.id.btnInviteFriend).performClick();
        assertEquals(invite.getString(R.string.no_more_space_to_invite_league_member, "Weekend Warriors"), message());
        // The refusal dialog must be dismissed before the next clicks reach the screen.
        confirm();

        // "Select All" ticks as many as there are places, "Unselect All" clears: Liam and Maya remain.
        View selectAll = invite.findViewById(R.id.cbSelectAll);
        // Select All ticks only as many rows as there are places (2 here, the first two rows) and
        // relabels itself.
        selectAll.performClick();
        assertEquals("Unselect All", ((TextView) selectAll).getText().toString());
        // The second click clears every tick and the third ticks the first two rows again, leaving
        // exactly two invitations to send.
        selectAll.performClick();
        selectAll.performClick();
        invite.findViewById(R.id.btnInviteFriend).performClick();
        // Each invitation is its own request with its own toast, so the test waits for two toasts,
        // not for the counter.
        waitUntil("both answers", () -> ShadowToast.shownToastCount() == 2);
        // Maya already plays in the league: the server's refusal is shown and her place is kept.
        assertTrue(ShadowToast.showedToast(invite.getString(R.string.msg_invited_successfully)));
        assertTrue(ShadowToast.showedToast("Maya Rao is already a member of this league."));
        // One success and one refusal use up one place: 2 becomes 1.
        assertEquals("1", allowed.getText().toString());
        // User id 4 was among the refused three ticks, and a direct invite of it still succeeds,
        // so the refused attempt sent nothing.
        assertEquals(0, invite("4").getInt("errorcode"));
    }

    @Test
    public void emailTabChecksItsAddressesAndSendsOnlyItsOwnChoice() throws Exception {
        InviteFriendActivity invite = inviteScreen();
        TextView allowed = invite.findViewById(R.id.tvInviteFriendAllowAns);
        // A user ticked on the first tab is not sent by the e-mail tab's Invite.
        users(invite).getChildAt(0).findViewById(R.id.cbCheckFriend).performClick();

        // An empty address gives the required-e-mail toast, and the list stays empty.
        addEmail(invite, "");
        assertEquals(invite.getString(R.string.msg_required_email), ShadowToast.getTextOfLatestToast());
        // An address without an at sign fails the format check and gets its own toast.
        addEmail(invite, "friend.example.com");
        assertEquals(invite.getString(R.string.msg_valid_email), ShadowToast.getTextOfLatestToast());
        addEmail(invite, "one@example.com");
        // The same address in different case counts as a duplicate, so the comparison ignores
        // case.
        addEmail(invite, "ONE@example.com");
        assertEquals("Your entered Email-ID is already exists in list.\nPlease enter different Email-ID.", message());
        confirm();
        addEmail(invite, "two@example.com");
        // The third address goes over the two open places and is refused with the league's name in
        // the message.
        addEmail(invite, "three@example.com");
        assertEquals(invite.getString(R.string.no_more_space_to_invite_league_member, "Weekend Warriors"), message());
        confirm();
        ListView emails = invite.findViewById(R.id.friendsListInviteViaEmail);
        // Only the two accepted addresses are queued.
        assertEquals(2, emails.getAdapter().getCount());

        // Both queued addresses are sent, taking the counter from 2 to 0.
        invite.findViewById(R.id.btnInviteFriend).performClick();
        waitUntil("the e-mail invitations", () -> "0".equals(allowed.getText().toString()));
        assertEquals("two@example.com has already been invited.", inviteByEmail("two@example.com").getString("message"));
        // User id 3, ticked on the first tab, was not invited, so a direct invite still succeeds.
        assertEquals(0, invite("3").getInt("errorcode"));
    }

    @Test
    public void invitationFromAPushIsAcceptedAndTheLeagueShowsInMyLeagues() throws Exception {
        // The owner invites user id 3 directly, so the account signing in next has a pending
        // invitation.
        assertEquals(0, invite("3").getInt("errorcode"));
        HomeActivity home = signedInHome("liam@scoreleague.test", "liam123");
        // The arguments are key and value pairs; GcmMessageHandler turns them into a shown
        // notification.
        push("message", "Aarav Shah invited you to join the league Weekend Warriors", "league_id", "1",
                "league_name", "Weekend Warriors", "join_league", "WKND7AB");
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The activity starts with the intent saved in the notification's PendingIntent, which is
        // what a tap on it would deliver.
        InviteFriendLeagueDetailActivity detail = start(InviteFriendLeagueDetailActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent());
        waitUntil("the league", () -> text(detail, R.id.tvLeagueTitle).length() > 0);
        assertEquals("Weekend Warriors", text(detail, R.id.tvLeagueTitle));
        assertEquals("(by: A. Shah)", text(detail, R.id.tvLeagueWhoIsCreate));
        assertEquals("Premier Cup", text(detail, R.id.tvTournamentTitle));
        assertEquals("Open positions: 2", text(detail, R.id.tvOpenInvite));

        // Accepting sends the request; the server's reply comes back as a dialog message.
        detail.findViewById(R.id.btnAccept).performClick();
        waitUntil("the answer", () -> message() != null);
        assertEquals("Invitation accepted.", message());
        confirm();
        // Confirming the success dialog closes the detail screen.
        assertTrue(detail.isFinishing());

        HomeFragment.homeTabs.getTabAt(2).select();
        // myLeagues binds every adapter position, so the new league is found even if its card is
        // not laid out.
        waitUntil("my leagues", () -> myLeagues(home).contains("Weekend Warriors"));
    }

    @Test
    public void invitationFromTheNotificationListIsRejected() throws Exception {
        // Owner id 2 invites user id 5 to league 2 directly, so the notification list has an entry
        // to open.
        assertEquals(0, call(ApiContract.InviteFriendParams.inviteFriendMethod, ApiContract.InviteFriendParams.leagueIdKey, "2",
                ApiContract.InviteFriendParams.userIdOwnerKey, "2", ApiContract.InviteFriendParams.userIdMemberKey, "5")
                .getInt("errorcode"));
        HomeActivity home = signedInHome("zoe@scoreleague.test", "zoe123");
        push("message", "Maya Rao invited you to join the league Office Champions", "league_id", "2",
                "league_name", "Office Champions", "join_league", "OFFC123");
        // Tab 3 of the home tabs holds the notification list.
        HomeFragment.homeTabs.getTabAt(3).select();
        waitUntil("the notifications", () -> home.findViewById(R.id.notificationList) != null);
        ListView list = home.findViewById(R.id.notificationList);
        // performItemClick is given a freshly built row 0 view, just as a tap on the first
        // notification would be.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        InviteFriendLeagueDetailActivity detail = followStarted(home, InviteFriendLeagueDetailActivity.class);
        waitUntil("the league", () -> text(detail, R.id.tvLeagueTitle).length() > 0);
        assertEquals("Office Champions", text(detail, R.id.tvLeagueTitle));

        detail.findViewById(R.id.btnReject).performClick();
        waitUntil("the answer", () -> message() != null);
        assertEquals("Invitation rejected.", message());
        confirm();
        assertTrue(detail.isFinishing());
        // The server records the refusal as the member's status, not by removing the member.
        assertEquals("Rejected", memberStatus("2", 5));
    }

    @Test
    public void invitationScreenShowsTheServersRefusals() throws Exception {
        signedIn("liam@scoreleague.test", "liam123");
        // The IsCodeAvail extra makes the screen look the league up by join code; an unknown code
        // hides the body and shows the server's message.
        InviteFriendLeagueDetailActivity unknown = start(InviteFriendLeagueDetailActivity.class,
                new Intent().putExtra("IsCodeAvail", "NOPE000"));
        waitUntil("the answer", () -> unknown.findViewById(R.id.tvNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals("No league found for the code NOPE000.", text(unknown, R.id.tvNoDataFound));
        assertEquals(View.GONE, unknown.findViewById(R.id.relativeLayoutBody).getVisibility());

        // Liam already plays in Office Champions: accepting again is refused and he stays.
        InviteFriendLeagueDetailActivity joined = start(InviteFriendLeagueDetailActivity.class,
                new Intent().putExtra("IsCodeAvail", "OFFC123"));
        waitUntil("the league", () -> text(joined, R.id.tvLeagueTitle).length() > 0);
        joined.findViewById(R.id.btnAccept).performClick();
        waitUntil("the answer", () -> message() != null);
        assertEquals("You have already joined this league.", message());
        confirm();
        // After a refused accept, the screen stays open, unlike after a successful one.
        assertFalse(joined.isFinishing());
    }

    /** InviteFriendActivity as My Leagues' Invite opens it for Aarav's Weekend Warriors (2 places). */
    private InviteFriendActivity inviteScreen() throws Exception {
        signedIn("aarav@scoreleague.test", "aarav123");
        // These extras match what My Leagues' Invite passes. AllowFriends sets the starting
        // counter of 2, and CreateLeagueArray carries the league id.
        return start(InviteFriendActivity.class, new Intent().putExtra("tabPosition", 0)
                .putExtra("CreateLeagueArray", "1").putExtra("league_name", "Weekend Warriors")
                .putExtra("AllowFriends", 2).putExtra("LeagueType", "Public")
                .putExtra("InviteParam", "ViaHomeMyLeague").putExtra("page_type", "page_type_invite_friend"));
    }

    /**
     * Every test relies on exactly four rows in a fixed order: row 0 is user id 3.
     */
    private static ListView users(InviteFriendActivity invite) {
        waitUntil("the users", () -> {
            ListView users = invite.findViewById(R.id.friendsList);
            return users != null && users.getChildCount() == 4;
        });
        return invite.findViewById(R.id.friendsList);
    }

    /** On the "Via E-mail" tab: types the address and taps Add. */
    private static void addEmail(InviteFriendActivity invite, String email) {
        ((TabLayout) invite.findViewById(R.id.tabs_invite_friend)).getTabAt(1).select();
        waitUntil("the e-mail tab", () -> invite.findViewById(R.id.edtEmailID) != null);
        ((EditText) invite.findViewById(R.id.edtEmailID)).setText(email);
        invite.findViewById(R.id.btnAddFriend).performClick();
        waitUntil("the list", () -> true);
    }

    /** Aarav invites the user to Weekend Warriors, as the app does. */
    private static JSONObject invite(String userId) throws Exception {
        // League 1 and owner id 1 are fixed, so each call repeats the app's own invite of that
        // league.
        return call(ApiContract.InviteFriendParams.inviteFriendMethod, ApiContract.InviteFriendParams.leagueIdKey, "1",
                ApiContract.InviteFriendParams.userIdOwnerKey, "1", ApiContract.InviteFriendParams.userIdMemberKey, userId);
    }

    private static JSONObject inviteByEmail(String email) throws Exception {
        return call(ApiContract.InviteByEmailParams.inviteFriendViaEmailMethod, ApiContract.InviteByEmailParams.leagueIdKey, "1",
                ApiContract.InviteByEmailParams.ownerUserIdKey, "1", ApiContract.InviteByEmailParams.userEmailKey, email);
    }

    /** The league names My Leagues lists, each row bound by its adapter. */
    private static List<String> myLeagues(HomeActivity home) {
        // Each position is bound into a fresh holder so the list also covers rows the RecyclerView
        // has not laid out. A missing list or adapter gives an empty list.
        List<String> names = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.my_league_cardList);
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(text(holder.itemView, R.id.tvMyLeagueTitle));
        }
        return names;
    }

    /** The invitation state the stand-in keeps for a user in a league. */
    private String memberStatus(String leagueId, int userId) throws Exception {
        // The server state is read as nested maps and lists: the leagues map keyed by league id,
        // then that league's members.
        Object league = ((java.util.Map<?, ?>) serverState(null, "leagues")).get(leagueId);
        for (Object member : (List<?>) serverState(league, "members")) {
            if ((Integer) serverState(member, "userId") == userId) {
                return (String) serverState(member, "status");
            }
        }
        // null means the user has no member entry in that league.
        return null;
    }

    /** The host's part: the GCM receive broadcast, then the service the receiver started. */
    private static void push(String... extras) {
        // The arguments alternate key and value; an odd count would read past the end of the
        // array.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitUntil("the push to be received", () -> true);
        // The receiver only starts a service, so the test takes that start intent and runs
        // onHandleIntent itself on a service built from it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GcmMessageHandler.class, service).create().get().onHandleIntent(service);
    }
}
