// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent: a plain stand-in (no network); events
// are only written to logcat when logging is enabled.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
    }

    public static void setPulseEnabled(boolean enabled) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
        if (logEnabled) {
            Log.v("FlurryAgent", eventId);
        }
    }
}
