/*
 * Tests of the splash screen's launch path and of the tutorial that follows. launch() runs
 * SplashActivity and moves the Robolectric clock forward 500 ms at a time until the splash has
 * started its next screen. Each test then checks the side effects: the login bonus on the server,
 * the settings saved in preferences, the GCM push key and the screen routed to. Other tests
 * preload update details, either as SharedPreferences entries or as push extras, and check the
 * update dialog the splash shows, including the forced case and the offline case where the splash
 * only closes.
 */
package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.nt.ff.app.helper.WebServiceClient.ApiContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launch (splash: settings, login bonus, push registration, update offer, routing) and the tutorial. */
public class LaunchTest extends AppTestBase {

    /** Starts the splash with the intent and lets it run until it starts its next screen. */
    static Activity launch(Intent intent) {
        // Checking peekNextStartedActivity leaves the started intent in place, so the caller can
        // still follow it.
        Activity splash = start(SplashActivity.class, intent);
        waitUntil("the splash to move on", () -> {
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return splash;
    }

    private static long coins(String userId) throws Exception {
        return call(ApiContract.UserInfoParams.getUserInfoMethod, ApiContract.UserInfoParams.userIdKey, userId)
                .getJSONObject(ApiContract.UserInfoParams.dataKey).getLong(ApiContract.UserInfoParams.userCoinKey);
    }

    @Test
    public void signedInUserLaunchGetsBonusSettingsPushKeyAndOpensHome() throws Exception {
        // A signed-in user with the tutorial flag cleared is routed to Home, not to the tutorial.
        Application.preferences.setUserID("1");
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
        long before = coins("1");

        Activity splash = launch(new Intent());

        // The launch adds the 500-coin login bonus on the server, for example 60000 before
        // becoming 60500.
        assertEquals(before + 500, coins("1"));
        // These values come from the settings call made during launch and are saved in
        // preferences.
        assertEquals(30, Application.preferences.getSettingBiddingTime());
        assertEquals(1000, Application.preferences.getSettingEntryFeeForLeague());
        assertNotNull(GcmMessageHandler.getPushKey(splash));
        HomeActivity home = followStarted(splash, HomeActivity.class);
        assertEquals("page_type_splash", home.getIntent().getStringExtra("page_type"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsTutorialPagesThenSignIn() {
        // With default preferences, the splash routes to the tutorial.
        Activity splash = launch(new Intent());
        TutorialActivity tutorial = followStarted(splash, TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.vp_image);
        View buttons = tutorial.findViewById(R.id.rel_tutorial_button);
        // The button bar stays invisible on every page except the last.
        waitUntil("the first page", () -> buttons.getVisibility() == View.INVISIBLE);
        assertEquals(4, pager.getAdapter().getCount());

        // Index 3 is the last of the 4 pages, which makes the OK button bar visible.
        pager.setCurrentItem(3, false);
        waitUntil("the OK button on the last page", () -> buttons.getVisibility() == View.VISIBLE);
        tutorial.findViewById(R.id.btn_tutorial_ok).performClick();

        SignInActivity signIn = followStarted(tutorial, SignInActivity.class);
        assertEquals("page_type_splash", signIn.getIntent().getStringExtra("page_type"));
        // Finishing the tutorial clears the flag, so later launches skip it.
        assertFalse(Application.preferences.getIsSplashTutorial());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void savedOptionalUpdateIsOfferedAndCancelCarriesOn() {
        // Update details saved under myPref describe an optional update ("No" for forced), and the
        // splash offers it at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("notAppVersion", "1.5").putString("notForceUpdateApp", "No")
                .putString("notMsg", "Version 1.5 is out").commit();
        Activity splash = start(SplashActivity.class, new Intent());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.5 is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel dismisses the offer and the splash goes on routing, here to the tutorial, and it
        // records that the update was offered.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the splash to move on", () -> {
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        followStarted(splash, TutorialActivity.class);
        assertTrue(Application.preferences.getIsAppUpdate());
    }

    @Test
    public void announcedVersionIsComparedPartByPart() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                .putString("notAppVersion", "1.0.1").putString("notMsg", "Version 1.0.1 is out").commit();
        start(SplashActivity.class, new Intent());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0.1 is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pushedForcedUpdateOnlyOffersTheStore() {
        // The flag is reset so the pushed update is not treated as already offered.
        Application.preferences.setIsAppUpdate(false);
        Activity splash = start(SplashActivity.class, new Intent().putExtra("page_type", "from_push_Notification")
                .putExtra("AppVersion", "2.0").putExtra("AppUpdate", "Yes").putExtra("AppMsg", "Please update"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update hides Cancel, which leaves the store as the only way on.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the click", () -> !dialog.isShowing());

        // The positive button opens the app's store page through a market URI.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.nt.ff.app", store.getDataString());
        assertTrue(splash.isFinishing());
        // Five more seconds of clock time start nothing else, so the splash does not also route
        // onward after sending the user to the store.
        advance(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineLaunchSaysNoInternetAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.no_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; it closes the splash without starting any
        // screen.
        dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
