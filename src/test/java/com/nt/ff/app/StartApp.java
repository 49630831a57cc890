/*
 * Binds InAppBillingStandInService for its component name and builds SplashActivity under
 * Robolectric, then prints the splash screen's texts. It advances time in 500 ms steps through
 * AppTestBase until the splash has started another activity. It then builds that activity from the
 * started intent and prints it the same way. Printing walks the decor view tree depth-first.
 */
package com.nt.ff.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandInService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start example (README): starts the backend stand-in, does the host's part (binds the
 * billing stand-in for the billing intent), launches SplashActivity under Robolectric, follows it
 * to the screen it reaches and prints that screen. Run with
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        // This is registered before the splash is built, so any bindService for this component
        // made during setup gets this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingStandInService.class.getName()),
                Robolectric.setupService(InAppBillingStandInService.class).onBind(null));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        waitUntil("the splash to move on", () -> {
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            // The class comes from the intent's component; a class that is missing or is not an
            // Activity fails the test.
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        waitUntil("the screen to settle", () -> true);
        print(screen);
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; a screen with two texts prints as "SCREEN Name: [a] [b]".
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
