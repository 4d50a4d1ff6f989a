/*
 * Sets up app-wide services when the process starts and manages one shared audio search instance
 * across all activities. Activity lifecycle callbacks keep two counters. A resume prepares audio
 * search when none is running and no prepare is pending. The last pause schedules a delayed
 * release on the main-thread handler, and destroying the last activity releases it at once. The
 * preparing flag is shared by these paths and is cleared only on release or a failed setup, so a
 * prepared search is not set up again on every resume; search results from the listener are
 * re-posted on the default EventBus as SearchCompleteEvent.
 */
package com.lorveren.secondscreen;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.activeandroid.sebbia.ActiveAndroid;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.galvadex.services.AudioHybridSearch;
import com.galvadex.services.AudioHybridSearchListener;
import com.galvadex.services.AudioHybridSearchSettings;
import com.galvadex.services.AudioRecordServiceSettings;
import com.crashlytics.android.Crashlytics;
import com.lorveren.secondscreen.api.ApiHandlerFactory;
import com.lorveren.secondscreen.event.SearchCompleteEvent;
import com.lorveren.secondscreen.utils.FileUtils;
import com.lorveren.secondscreen.utils.Foreground;
import com.lorveren.secondscreen.utils.Logger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.common.eventbus.Subscribe;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import su.velleria.adsdk.AdController;

public class SecondScreenApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks,
        AudioHybridSearchListener {
    /**
     * Activities between onActivityCreated and onActivityDestroyed; when it returns to zero the
     * audio search is torn down at once.
     */
    private int createdActivityCount;
    /**
     * Activities currently resumed; a pause that brings it to zero starts the delayed release, and
     * the delayed task checks it again before acting.
     */
    private int resumedActivityCount;

    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    /**
     * One tracker per TrackerName, created on first request in getTracker and reused afterwards.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Created while the application object is constructed on the main thread, so the delayed
     * release runs there; cancelDestroyTimer clears every callback on this handler, so anything
     * else posted here would be dropped as well.
     */
    private Handler handler = new Handler();
    /**
     * Set at the start of initAudioSearch and cleared only on release or a failed setup; while
     * true, resumes do not start another prepare.
     */
    private boolean preparing;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up first so that failures in the remaining setup are reported.
        Fabric.with(this, new Crashlytics());
        // Computed once here, before any activity runs, so screens can read it to choose
        // orientation and layout.
        Config.IS_TABLET = isTablet();

        ApiHandlerFactory.init();
        Injector.init(ObjectGraph.create(new AppModule(this)));

        ActiveAndroid.initialize(this); //Init database
        ActiveAndroid.setLoggingEnabled(false);

        FlurryAgent.setLogEnabled(false);
        // Uses the build-time key when it is set and falls back to the string resource otherwise.
        FlurryAgent.init(this, BuildConfig.FLURRY_KEY != null ? BuildConfig.FLURRY_KEY : getString(R.string.flurry_api_key));
        FlurryAgent.setPulseEnabled(true);

        AdController.init(this);
        Logger.instance(this, false);
        com.galvadex.audiohybridsearch.Logger.instance(this, false);

        // Registered after all services are up; the counters start at zero and track every
        // activity created from here on.
        registerActivityLifecycleCallbacks(this);
        EventBus.getDefault().register(this);
        Foreground.init(this);
    }

    private boolean isTablet() {
        int xlarge = Configuration.SCREENLAYOUT_SIZE_XLARGE;
        int large = Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Keeps only the size bits of screenLayout; large and xlarge count as tablet, so small and
        // normal screens give false.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        return size == xlarge || size == large;
    }

    /**
     * Synchronized so two threads cannot create separate trackers for the same name. APP_TRACKER
     * and ECOMMERCE_TRACKER both build from PROPERTY_ID and GLOBAL_TRACKER from the XML config;
     * each new tracker has advertising-ID collection enabled before it is cached.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;
            if (trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.analytics_global_config);
            } else {
                tracker = analytics.newTracker(PROPERTY_ID);
            }
            tracker.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, tracker);

        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        createdActivityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityCount++;
        // Prepares only when nothing is running and no earlier prepare is pending, so moving
        // between screens does not restart the search.
        if (!getAudioHybridSearch().isSearchRunning() && !preparing) {
            initAudioSearch();
        }
        // Returning to any screen drops a pending delayed release.
        cancelDestroyTimer();
    }

    /**
     * Returns the existing instance; if the no-argument lookup throws, it creates one bound to
     * this application instead.
     */
    protected AudioHybridSearch getAudioHybridSearch() {
        try {
            return AudioHybridSearch.instance();
        } catch (Exception e) {
            e.printStackTrace();
            return AudioHybridSearch.instance(this, false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivityCount--;
        // Only the last pause schedules a release; a screen resumed within the delay cancels it.
        if (resumedActivityCount == 0) {
            startDestroyTimer();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivityCount--;
        // Same teardown as the delayed task, but immediate; clearing preparing lets the next
        // resume prepare a new search.
        if (createdActivityCount == 0) {
            cancelDestroyTimer();
            RealTimer.getInstance().stop();
            AudioHybridSearch.release();
            preparing = false;
        }
    }

    @Override
    public void onAudioInitFailed() {
        Logger.instance().w("AUDIO SEARCH\nCANNOT INIT AUDIO");
        // No loop: with the service bound, initAudioSearch releases a search that counts as running
        // (the next resume prepares it again) and otherwise only hands the settings on.
        initAudioSearch();
    }

    @Override
    public void onSearchCompleted(SearchResult searchResult) {
        // Relays the result to subscribers of the default bus, where this application itself
        // registers in onCreate.
        EventBus.getDefault().post(new SearchCompleteEvent(searchResult));
    }

    @Override
    public void onError(String error) {
        Logger.instance().w("AUDIO SEARCH error: " + error);
    }

    @Override
    public void onNewDatabaseDownloaded() {
        Logger.instance().w("AUDIO SEARCH\nNew database file downloaded");
    }

    @Subscribe
    public void onEvent(SearchCompleteEvent event) {

    }

    // Releases audio search if no activity is resumed within ten minutes
    private void startDestroyTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks the count again when the delay ends, then tears down exactly as
                // onActivityDestroyed does.
                if (resumedActivityCount == 0) {
                    RealTimer.getInstance().stop();
                    AudioHybridSearch.release();
                    preparing = false;
                }
            }
        }, 600000L);
    }

    private void cancelDestroyTimer() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed release.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates the instance with this application, then either prepares it with a local fingerprint
     * file in the audio cache directory, the remote URL and the default audio source, reporting to
     * this listener, or releases it and clears preparing when it already counts as running.
     */
    private void initAudioSearch() {
        try {
            preparing = true;
            AudioHybridSearch.instance(this, false);
            AudioHybridSearch audioHybridSearch = getAudioHybridSearch();
            if (!audioHybridSearch.isSearchRunning()) {
                AudioHybridSearchSettings settings = new AudioHybridSearchSettings();
                settings.dataDirectory = FileUtils.getAudioSearchCache();
                settings.fileName = "localFP.dat";
                settings.url = "http://fingerprints.example/fdb/";
                AudioRecordServiceSettings arSettings = new AudioRecordServiceSettings();
                arSettings.audioSource = MediaRecorder.AudioSource.DEFAULT;
                // preparing stays true after this call; only a release or a failure clears it.
                audioHybridSearch.prepare(settings, this, arSettings, true);
            } else {
                AudioHybridSearch.release();
                preparing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failed attempt is undone, so the next resume prepares audio search again.
            AudioHybridSearch.release();
            preparing = false;
        }
    }
}
