/*
 * Stand-in for Google Play services Analytics v4 (com.google.android.gms.analytics.HitBuilders): builds
 * the parameter map of a screen-view hit, which the Tracker stand-in records.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return screenView(null);
        }
    }

    static Map<String, String> screenView(String screenName) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        return hit;
    }
}
