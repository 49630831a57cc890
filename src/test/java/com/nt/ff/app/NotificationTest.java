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
import com.nt.ff.app.page_sliding_tab.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 19: a push is stored, shown as a notification and listed; rows open their screens; delete. */
public class NotificationTest extends AppTestBase {

    private static final String SCORE_MSG = "For league Series Kings, your FF Score: 245";

    @Test
    public void pushIsShownListedOpensItsLeagueAndIsDeleted() throws Exception {
        HomeActivity home = signedInHome("aarav@scoreleague.test", "aarav123");
        push("subject", "FF Score", "message", SCORE_MSG, "league_id", "3", "league_name", "Series Kings",
                "ffscore", "245");

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals(SCORE_MSG, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("from_push_Notification_my_team", tap.getStringExtra("page_type"));
        assertEquals("3", tap.getStringExtra("LeagueId"));
        assertTrue(GcmMessageHandler.isNotRead(home));

        // Tapping the notification opens the league on its "my team" tab; the unread mark clears.
        GetLeagueDetailActivity detail = start(GetLeagueDetailActivity.class, tap);
        waitUntil("the league to load", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent myLeague = shadowOf(detail).peekNextStartedActivity();
        assertEquals(2, myLeague.getIntExtra("TabPositionForMyLeagueDetail", -1));
        followStarted(detail, MyLeagueActivity.class);
        assertFalse(GcmMessageHandler.isNotRead(home));

        // The notification tab counts it unread and lists it; its row opens the same screen.
        HomeFragment.homeViewPager.setCurrentItem(3);
        waitUntil("the notification tab", () -> home.findViewById(R.id.notificationList) != null);
        assertEquals("Notification(1)", HomeFragment.homeTabs.getTabAt(3).getText().toString());
        ListView list = home.findViewById(R.id.notificationList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(SCORE_MSG, ((TextView) row.findViewById(R.id.tvNotificationMessage)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GetLeagueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("from_push_Notification_my_team", opened.getStringExtra("page_type"));
        assertEquals("3", opened.getStringExtra("LeagueId"));
        assertEquals(SCORE_MSG, opened.getStringExtra("NotificationMessage"));
        assertEquals("Notification", HomeFragment.homeTabs.getTabAt(3).getText().toString());

        // Remove all, confirmed: the list is empty and says so.
        View removeAll = home.findViewById(R.id.btnRemoveAllNotification);
        assertEquals(View.VISIBLE, removeAll.getVisibility());
        removeAll.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the list to empty", () -> list.getAdapter().getCount() == 0);
        TextView empty = notificationPage(home).findViewById(R.id.tvNoDataFound);
        assertEquals(home.getString(R.string.notification_msg), empty.getText().toString());
        assertEquals(View.GONE, removeAll.getVisibility());
    }

    private static View notificationPage(HomeActivity home) {
        for (Fragment page : home.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG)
                .getChildFragmentManager().getFragments()) {
            if (page instanceof NotificationFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no notification page");
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The host's part: the GCM receive broadcast, then the service the receiver started. */
    private static void push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory("com.nt.ff.app");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitUntil("the push to be received", () -> true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("GcmBroadcastReceiver started no service", service);
        assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GcmMessageHandler.class, service).create().get().onHandleIntent(service);
    }
}
