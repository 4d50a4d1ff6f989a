/*
 * Sends Google Analytics screen views and events through the application's APP_TRACKER. The
 * activity's Application must be SecondScreenApplication, or the cast throws ClassCastException.
 */
package com.lorveren.secondscreen.utils;

import android.app.Activity;

import com.lorveren.secondscreen.SecondScreenApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GaHelper {
    public static void trackingScreen(Activity context, String screenName) {
        SecondScreenApplication application = (SecondScreenApplication) context.getApplication();
        Tracker tracker = application.getTracker(SecondScreenApplication.TrackerName.APP_TRACKER);
        // The screen name stays set on the shared tracker, so later hits sent through it also
        // carry this screen.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackingEvent(Activity context, String category, String action) {
        SecondScreenApplication application = (SecondScreenApplication) context.getApplication();
        Tracker tracker = application.getTracker(SecondScreenApplication.TrackerName.APP_TRACKER);
        // Events carry only a category and an action, with no label or value.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
