/*
 * Tracks whether any of the app's activities is on screen, through the application's activity
 * lifecycle callbacks. A resume marks the app foreground at once and cancels any pending check. A
 * pause schedules a check CHECK_DELAY ms later, which reports background only if no resume came in
 * between. Listeners hear each change of state once. init must run first with the Application, or
 * get must reach an Application context.
 */
package com.lorveren.secondscreen.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground. The app counts as gone to the background only when no
 * activity resumes within CHECK_DELAY after the last pause, so moving between activities is not
 * reported.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * In milliseconds; a resume within this delay after a pause counts as staying in the
     * foreground.
     */
    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;

    private boolean foreground;
    /**
     * Starts true, so no activity counts as resumed before the first callback.
     */
    private boolean paused = true;
    /**
     * Bound to the looper of the thread that creates the instance; the delayed checks run there.
     */
    private final Handler handler = new Handler();
    /**
     * Copy-on-write lets a listener add or remove itself while being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Runnable check;

    /**
     * Registers only on the first call; later calls return the existing instance.
     */
    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                init((Application) appContext);
            } else {
                throw new IllegalStateException("Foreground is not initialised");
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Only a change from background fires the listeners; resuming another activity while
        // already in the foreground does not.
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // For example, a pause at 0 ms followed by the next activity's resume at 200 ms removes
        // the check due at 500 ms, so nothing is reported.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // Both flags must hold: the app was foreground, and no resume came after this
                // pause.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener listener : listeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
