/*
 * Process-wide setup: onCreate starts the Facebook SDK and fonts, then fills the static preference
 * holders that activities read through Application.preferences. getTracker builds one analytics
 * tracker lazily on its first call.
 */
package com.nt.ff.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.setter_getter.MyPreferences;
import com.nt.ff.app.widget.FontHelper;

public class Application extends android.app.Application {
    public static String appName = "ScoreLeague";
    public static MyPreferences preferences ;
    public static SharedPreferences defaultPrefs;
    public static SharedPreferences.Editor prefsEditor;
    private Tracker tracker;
    /**
     * Synchronized, so concurrent first calls create only one tracker. Later calls return the
     * cached instance, which already has advertising-ID collection, automatic activity tracking
     * and exception reporting switched on.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        FontHelper.init(this, R.xml.fonts);

        preferences = new MyPreferences(getApplicationContext());
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = defaultPrefs.edit();

    }
}
