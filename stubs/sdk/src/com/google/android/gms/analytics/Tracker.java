/*
 * Stand-in for Google Play services Analytics v4 (com.google.android.gms.analytics.Tracker). Here a
 * hit is only recorded in memory (and logged under the tag "GAv4"), with the tracker's parameters
 * (screen name, advertising-id flag) merged in as the SDK does before sending. With exception
 * reporting on, an uncaught exception is recorded as an exception hit before the previous handler
 * runs.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> parameters = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        parameters.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(parameters);
        recorded.putAll(hit);
        hits.add(recorded);
        Log.v("GAv4", "Hit recorded: " + recorded);
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        parameters.put("&ate", enabled ? "1" : "0");
    }

    public synchronized void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    synchronized boolean isAutoActivityTracking() {
        return autoActivityTracking;
    }

    public synchronized void enableExceptionReporting(boolean enabled) {
        if (enabled && !exceptionReporting) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable error) {
                    if (isExceptionReporting()) {
                        Map<String, String> hit = new HashMap<>();
                        hit.put("&t", "exception");
                        hit.put("&exd", error.toString());
                        hit.put("&exf", "1");
                        send(hit);
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    }
                }
            });
        }
        exceptionReporting = enabled;
    }

    private synchronized boolean isExceptionReporting() {
        return exceptionReporting;
    }
}
