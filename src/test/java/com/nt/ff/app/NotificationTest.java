/*
 * Tests push notifications from the GCM receive broadcast through to the notification list on
 * Home. Each push is built as a broadcast, and the service that the receiver starts is then
 * created and run synchronously, so its notifications and stored rows exist once the call returns.
 * The tests check the text and the tap intent of each shown notification, the unread mark and the
 * unread tab title, and the screen each list row opens. They also check the remove-all
 * confirmation and which pushes are stored or shown when signed in and when signed out.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.ff.app.fragment.NotificationFragment;
import com.nt.ff.app.helper.NotificationDbHelper;
import com.nt.ff.app.page_sliding_tab.HomeFragment;
import com.nt.ff.app.setter_getter.NotificationData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 19: a push is stored, shown as a notification and listed; rows open their screens; delete. */
public class NotificationTest extends AppTestBase {

    /**
     * The same text is checked in the shown notification, in the list row and in the extra passed
     * to the opened screen, so it is kept in one constant.
     */
    private static final String SCORE_MSG = "For league Series Kings, your FF Score: 245";

    @Test
    public void pushIsShownListedOpensItsLeagueAndIsDeleted() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        // Extras are given as key and value pairs, and every value is passed to the intent as a
        // string.
        push("subject", "FF Score", "message", SCORE_MSG, "league_id", "3", "league_name", "Series Kings",
                "ffscore", "245");

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals(SCORE_MSG, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent's saved intent is read through its shadow, so the tap target can be
        // checked without sending it.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("from_push_Notification_my_team", tap.getStringExtra("page_type"));
        assertEquals("3", tap.getStringExtra("LeagueId"));
        assertTrue(GcmMessageHandler.isNotRead(home));

        // Tapping the notification opens the league on its "my team" tab; the unread mark clears.
        GetLeagueDetailActivity detail = start(GetLeagueDetailActivity.class, tap);
        // The detail screen starts MyLeagueActivity only after its league has loaded, so the test
        // waits for that start.
        waitUntil("the league to load", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent myLeague = shadowOf(detail).peekNextStartedActivity();
        assertEquals(2, myLeague.getIntExtra("TabPositionForMyLeagueDetail", -1));
        followStarted(detail, MyLeagueActivity.class);
        // The unread mark is cleared once the opened league is followed. It was set by the push,
        // as checked above.
        assertFalse(GcmMessageHandler.isNotRead(home));

        // The notification tab counts it unread and lists it; its row opens the same screen.
        HomeFragment.homeViewPager.setCurrentItem(3);
        waitUntil("the notification tab", () -> home.findViewById(R.id.notificationList) != null);
        // The tab title carries the unread count in parentheses, here one stored push.
        assertEquals("Notification(1)", HomeFragment.homeTabs.getTabAt(3).getText().toString());
        ListView list = home.findViewById(R.id.notificationList);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row, which the click below passes on
        // as the clicked view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(SCORE_MSG, ((TextView) row.findViewById(R.id.tvNotificationMessage)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GetLeagueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("from_push_Notification_my_team", opened.getStringExtra("page_type"));
        assertEquals("3", opened.getStringExtra("LeagueId"));
        assertEquals(SCORE_MSG, opened.getStringExtra("NotificationMessage"));
        // Opening the row clears the unread count, so the title loses its "(1)".
        assertEquals("Notification", HomeFragment.homeTabs.getTabAt(3).getText().toString());

        // Remove all, confirmed: the list is empty and says so.
        View removeAll = home.findViewById(R.id.btnRemoveAllNotification);
        assertEquals(View.VISIBLE, removeAll.getVisibility());
        removeAll.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the list to empty", () -> list.getAdapter().getCount() == 0);
        // The empty text is looked up inside the notification fragment's own view, because other
        // pages also use tvNoDataFound.
        TextView empty = notificationPage(home).findViewById(R.id.tvNoDataFound);
        assertEquals(home.getString(R.string.notification_msg), empty.getText().toString());
        // The remove-all button is hidden once nothing is left to remove.
        assertEquals(View.GONE, removeAll.getVisibility());
    }

    @Test
    public void eachKindOfPushOpensTheScreenItsTextNames() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        // Each of the four pushes carries a different text, and that text alone decides which
        // screen it opens.
        push("message", "Your coins below 15000, Purchase more to join more leagues.");
        push("message", "Draft for league Night Owls started. Join now!", "league_id", "6", "tour_id", "1",
                "league_name", "Night Owls", "tour_name", "Premier Cup", "tour_start_date", "2030-01-01 10:00:00");
        push("message", "Maya invited you to join league Office Champions", "league_id", "2", "join_league", "OFFC123");
        push("message", "Hawks, T20, started Now", "team_name", "Hawks", "format", "T20");
        List<Notification> shown = notifications();
        assertEquals(4, shown.size());

        HomeFragment.homeViewPager.setCurrentItem(3);
        waitUntil("the notification tab", () -> home.findViewById(R.id.notificationList) != null);
        assertEquals("Notification(4)", HomeFragment.homeTabs.getTabAt(3).getText().toString());
        // Each row lists a message prefix, the expected target class, an extra key and that
        // extra's expected value. The same row is used both for the notification's tap intent and
        // for the list row's click.
        String[][] expected = {
                {"Your coins below 15000", GetCoinsActivity.class.getName(), "page_type", "from_push_Notification"},
                {"Draft for league Night Owls", DraftingPlayerActivity.class.getName(), "LeagueID", "6"},
                {"Maya invited you", InviteFriendLeagueDetailActivity.class.getName(), "IsCodeAvail", "OFFC123"},
                {"Hawks, T20", HomeActivity.class.getName(), "page_type", "from_push_Notification"}};
        for (String[] kind : expected) {
            Intent tap = null;
            // If several notifications match the prefix, the last one wins. If none matches, tap
            // stays null and the assertion below fails with a NullPointerException.
            for (Notification n : shown) {
                if (n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(kind[0])) {
                    tap = shadowOf(n.contentIntent).getSavedIntent();
                }
            }
            assertEquals(kind[1], tap.getComponent().getClassName());
            assertEquals(kind[3], tap.getStringExtra(kind[2]));
            ListView list = home.findViewById(R.id.notificationList);
            int position = 0;
            // Finds the list position by message prefix, because the list order is not assumed to
            // match the order of the pushes.
            while (!((NotificationData) list.getAdapter().getItem(position)).getMessage().startsWith(kind[0])) {
                position++;
            }
            // The pager is set back to page 3 before every click, because a match-start row moves
            // Home to page 0.
            HomeFragment.homeViewPager.setCurrentItem(3);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            Intent opened = shadowOf(home).getNextStartedActivity();
            if (kind[1].equals(HomeActivity.class.getName())) {
                // Signed in, a match-start row only turns Home to its first page.
                assertEquals(null, opened);
                assertEquals(0, HomeFragment.homeViewPager.getCurrentItem());
            } else {
                assertEquals(kind[1], opened.getComponent().getClassName());
                assertEquals(kind[3], opened.getStringExtra(kind[2]));
            }
        }
        // Once every row has been opened, the title no longer shows an unread count.
        assertEquals("Notification", HomeFragment.homeTabs.getTabAt(3).getText().toString());
    }

    @Test
    public void pushRules() {
        Context app = RuntimeEnvironment.getApplication();
        // Signed out, a push opens the splash whatever its text names.
        push("message", "For league Series Kings, your FF Score: 245", "league_id", "3",
                "league_name", "Series Kings", "ffscore", "245");
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("from_push_Notification", tap.getStringExtra("page_type"));

        // From here on user 1 is signed in, and the counts below are read from that user's rows in
        // tbl_notification.
        Application.preferences.setUserID("1");
        Application.preferences.setIsSignedIn(true);
        // A push without a message is neither kept nor shown.
        push("league_id", "3");
        // The count stays at 1 from the first push, so the push without a message added no
        // notification.
        assertEquals(1, notifications().size());
        assertEquals(0, new NotificationDbHelper(app).countByUser("tbl_notification", 1));
        // A league edit is shown but not kept.
        push("message", "Maya modifies League Office Champions", "league_id", "2");
        assertEquals(2, notifications().size());
        assertEquals(0, new NotificationDbHelper(app).countByUser("tbl_notification", 1));
        // An update announcement is kept; its tap gives the splash the version to offer.
        push("message", "Version 2.0 is out", "app_version", "2.0", "force_update", "Yes", "device_type", "Android");
        assertEquals(3, notifications().size());
        assertEquals(1, new NotificationDbHelper(app).countByUser("tbl_notification", 1));
        tap = null;
        for (Notification n : notifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("Version 2.0 is out")) {
                tap = shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("2.0", tap.getStringExtra("AppVersion"));
        assertEquals("Yes", tap.getStringExtra("AppUpdate"));
        assertEquals("Version 2.0 is out", tap.getStringExtra("AppMsg"));
    }

    /**
     * Finds the notification page among the child fragments of Home's fragment, which is looked up
     * by its tag.
     */
    private static View notificationPage(HomeActivity home) {
        for (Fragment page : home.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG)
                .getChildFragmentManager().getFragments()) {
            if (page instanceof NotificationFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no notification page");
    }

    /**
     * Reads every notification posted through the shadow of the system NotificationManager.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The host's part: the GCM receive broadcast, then the service the receiver started. */
    private static void push(String... extras) {
        // The action and the category match what a GCM receiver filters on, so the app's own
        // receiver gets the broadcast.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory("com.nt.ff.app");
        // The extras are read in pairs, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The condition is always true, so this wait ends at once. It only lets the broadcast
        // reach its receiver before the started service is read.
        waitUntil("the push to be received", () -> true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("GcmBroadcastReceiver started no service", service);
        assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
        // The service is created and onHandleIntent is called on the test thread, so the push is
        // fully handled before push() returns.
        Robolectric.buildService(GcmMessageHandler.class, service).create().get().onHandleIntent(service);
    }
}
