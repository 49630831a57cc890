/*
 * Stand-in for Google Play services Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics).
 * Here nothing is sent: it makes the app's trackers, which only record their hits in memory, and on
 * reportActivityStart records a screen view (the activity's class name) on every tracker with
 * automatic activity tracking, as the SDK does. One instance per application.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context applicationContext;
    private final List<Tracker> trackers = new ArrayList<>();

    private GoogleAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.applicationContext != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    /** The configuration resource (tracking id and so on) only matters for sending, which is not done here. */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        trackers.add(tracker);
        return tracker;
    }

    public synchronized void reportActivityStart(Activity activity) {
        for (Tracker tracker : trackers) {
            if (tracker.isAutoActivityTracking()) {
                tracker.send(HitBuilders.screenView(activity.getClass().getCanonicalName()));
            }
        }
    }

    /** The SDK sends no hit when an activity stops, so there is nothing to record. */
    public void reportActivityStop(Activity activity) {
    }
}
