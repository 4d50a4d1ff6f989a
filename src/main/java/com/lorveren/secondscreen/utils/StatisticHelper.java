/*
 * Routes app analytics through one Activity: string triples go to both Google Analytics (via
 * GaHelper) and Flurry, while widget statistics become a StatWidgetRequest loaded through the
 * activity's AppApiLoaderManager. The three-string overload is the common sink that the sharing,
 * exit, login and menu helpers call with fixed category, action and event names. The widget
 * overloads need the held activity to be an AppActivity, because they get the loader manager from
 * it, and getActivityLoaderManager throws otherwise. Social types are mapped to per-network action
 * and event names before they are sent to analytics.
 */
package com.lorveren.secondscreen.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;
import com.lorveren.secondscreen.event.OnAchievementsShareEvent;
import com.lorveren.secondscreen.specialproject.SpecialProjectController;
import com.flurry.android.FlurryAgent;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @noinspection ResultOfMethodCallIgnored
 */
public class StatisticHelper {

    /**
     * Held for the helper's whole lifetime; it is both the analytics context and the source of the
     * loader manager.
     */
    private Activity mContext;

    /**
     * @param context - activity used for tracking and loading requests
     */
    public StatisticHelper(Activity context) {
        mContext = context;
    }

    /**
     * This function returns the loaderManager of the parent Activity,
     * it must be an AppActivity
     */
    public AppApiLoaderManager getActivityLoaderManager() {
        // Only an AppActivity exposes getAppLoaderManager. Any other Activity, or a null one,
        // falls through to the RuntimeException, so a helper that sends server statistics must be
        // built with an AppActivity.
        if (mContext instanceof AppActivity) {
            return ((AppActivity) mContext).getAppLoaderManager();
        }
        throw new RuntimeException("Parent activity not instance of AppActivity");
    }

    /**
     * Sent statistic to Google analytics and Flurry
     *
     * @param category category of GA event
     * @param action   action of GA event
     * @param event    Flurry event name
     */
    public void sendWidgetStatistic(String category, String action, String event) {
        // Both trackers get the same call, but Flurry receives only the event name, not the
        // category or action.
        GaHelper.trackingEvent(mContext, category, action);
        FlurryAgent.logEvent(event);
    }

    /**
     * This function sends the widget statistics to backend server and
     * the sharing statistics to analytics
     *
     * @param widget   Object to send statistics
     * @param statType type of request
     */
    public void sendWidgetStatistic(final WidgetModel widget, StatWidgetRequest.StatType statType,
                                    StatWidgetRequest.SocialType socialType) {
        // These stay null unless socialType matches one of the four mapped networks, and that
        // keeps the analytics block below from running.
        String action = null;
        String eventName = null;
        //send one statistic to server
        if (widget != null) {
            // Wraps the single widget in a one-element list so it can use the list-based request.
            // The request is loaded with a null callback, so its result is not observed here.
            StatWidgetRequest request = new StatWidgetRequest(new ArrayList<WidgetModel>() {{
                add(widget);
            }}, statType, socialType);
            getActivityLoaderManager().load(request, null);
        }
        //get social post string
        if (socialType != null) {
            // For example, FB sets action "Fb" and eventName "Sharing_Fb", which leads to
            // sendWidgetStatistic("Sharing", "Fb", "Sharing_Fb"). Any other enum value leaves both
            // null.
            switch (socialType) {
                case VK:
                    action = "Vk";
                    eventName = "Sharing_Vk";
                    break;
                case FB:
                    action = "Fb";
                    eventName = "Sharing_Fb";
                    break;
                case TW:
                    action = "Twitter";
                    eventName = "Sharing_Twitter";
                    break;
                case OK:
                    action = "Ok";
                    eventName = "Sharing_Ok";
                    break;
                default:
                    break;
            }
        }
        //send statistic to analytics
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(eventName)) {
            sendWidgetStatistic("Sharing", action, eventName);
            Logger.instance().i("share achievement to " + socialType);
        }

    }

    /**
     * Send custom statistic for list of widgets to backend server
     */
    public void sendWidgetStatistic(List<WidgetModel> widgetModelList,
                                    StatWidgetRequest.StatType statType,
                                    StatWidgetRequest.SocialType socialType) {
        // A null or empty list sends nothing, so no empty request reaches the loader manager.
        if (widgetModelList != null && !widgetModelList.isEmpty()) {
            StatWidgetRequest request = new StatWidgetRequest(widgetModelList, statType, socialType);
            getActivityLoaderManager().load(request, null);
        }
    }

    public void openShareDialog() {
        sendWidgetStatistic("Sharing", "Main", "Sharing_Main");
        Logger.instance().i("share start");
    }

    public void onCancelShare() {
        sendWidgetStatistic("Sharing", "Cancel", "Sharing_Cancel");
        Logger.instance().i("share cancel");
    }

    public void openShareAchievementDialog() {
        sendWidgetStatistic("Sharing", "Main_Badges", "Sharing_Main_Badges");
        Logger.instance().i("share achievement start");
    }

    /**
     * Uses the same per-network mapping as the widget overload, with a _Badges suffix, but sends
     * no server request. The log line at the end runs even when the type is not mapped.
     */
    public void onShareAchievementDialog(OnAchievementsShareEvent event) {
        String action = null;
        String eventName = null;
        switch (event.socialType) {
            case VK:
                action = "Vk_Badges";
                eventName = "Sharing_Vk_Badges";
                break;
            case FB:
                action = "Fb_Badges";
                eventName = "Sharing_Fb_Badges";
                break;
            case TW:
                action = "Twitter_Badges";
                eventName = "Sharing_Twitter_Badges";
                break;
            case OK:
                action = "Ok_Badges";
                eventName = "Sharing_Ok_Badges";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(eventName)) {
            sendWidgetStatistic("Sharing", action, eventName);
        }
        Logger.instance().i("share achievement to " + event.socialType);
    }

    public void onCancelAchievementShare() {
        sendWidgetStatistic("Sharing", "Cancel_Badges", "Sharing_Cancel_Badges");
        Logger.instance().i("share achievements cancel");
    }

    /**
     * closing the application
     */
    public void exitFromApp() {
        sendWidgetStatistic("Main", "Exit", "Main_Exit");
    }

    /**
     * auth statistic
     */
    public void onAuthStat() {
        sendWidgetStatistic("Login", "Profile", "Login_Profile");
    }

    /**
     * switch menu item statistic
     */
    public void switchMenuStatistic(SpecialProjectController controller) {
        // The controller supplies a separate tag for each tracker: the "GA" tag becomes the GA
        // action and the "Flurry" tag becomes the Flurry event name.
        sendWidgetStatistic("Menu", controller.getStatisticMenuTag("GA"), controller.getStatisticMenuTag("Flurry"));
    }
}
