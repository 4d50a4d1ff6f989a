/*
 * Geometry and timer helpers for widgets. The feed width comes from the app's display metrics, and
 * on tablets it is halved after the navigation drawer width is taken off. Original image sizes are
 * scaled to that width, and remaining time is formatted as mm:ss from two timestamps counted in
 * seconds.
 */
package com.lorveren.secondscreen.utils;

import android.content.res.Resources;
import android.view.View;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.R;

/**
 * Widgets utils, geometry stuff
 */
public class WidgetUtils {

    /**
     * This function return actual scaled height
     */
    public static int getScaledHeight(int originalWidth, int originalHeight) {
        int feedWidth = getFeedWidth();
        // Keeps the aspect ratio. For example, feed width 1080 and an original of 540x300 give
        // ratio 2.0 and height 600. The int cast truncates toward zero.
        float ratio = (float) feedWidth / originalWidth;
        return (int) (originalHeight * ratio);
    }

    /**
     * This function return actual screen (stream list) width
     */
    public static int getFeedWidth() {
        Resources resources = Injector.APP_CONTEXT().getResources();
        if (Config.IS_TABLET) {
            // On tablets the drawer width is subtracted before halving, so 1920 px minus a 320 px
            // drawer gives 800.
            return (int) ((resources.getDisplayMetrics().widthPixels -
                    resources.getDimension(R.dimen.navigation_drawer_width)) * 0.5);
        } else {
            return resources.getDisplayMetrics().widthPixels;
        }
    }

    public static String getTimeLeft(long endTime, long currentTime) {
        // Both parts clamp to 0 once currentTime reaches endTime, giving 00:00. For example, 125
        // seconds left gives 02:05. Minutes are not capped, so 6000 seconds prints 100:00.
        return String.format("%02d:%02d", getMinutes(endTime, currentTime), getSeconds(endTime, currentTime));
    }

    private static long getMinutes(long endTime, long currentTime) {
        if (currentTime >= endTime) {
            return 0;
        }
        return (endTime - currentTime) / 60;
    }

    private static long getSeconds(long endTime, long currentTime) {
        if (currentTime >= endTime) {
            return 0;
        }
        return (endTime - currentTime) % 60;
    }

    /**
     * This function set a background resource for the view
     */
    public static void setViewBackground(View layout, int resId) {
        if (layout != null) {
            layout.setBackgroundResource(resId);
        }
    }
}
