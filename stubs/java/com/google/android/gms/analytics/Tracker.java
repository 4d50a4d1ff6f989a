// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: a plain stand-in (no network);
// hits go to logcat (verbose) with the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.v("GoogleAnalytics", screenName + " " + hit);
    }
}
