/*
 * Checks that Logger, installed as the default uncaught-exception handler, passes each crash on to
 * the handler that was the default when Logger was restarted, with debug logging both off and on.
 */
package com.lorveren.secondscreen.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The logger as the handler of uncaught exceptions: the handler it took over still gets each crash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {
    /**
     * Taken when the test instance is built and put back in tear-down, so later tests inherit
     * neither the recording handler nor the logger.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void aCrashGoesOnToThePreviousHandlerWithLoggingOffOrOn() throws Exception {
        for (boolean debug : new boolean[] {false, true}) {
            final List<Throwable> crashes = new ArrayList<>();
            // The recording handler is installed first, so that Logger.restart finds it as the
            // handler to pass crashes on to.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
            Logger.restart(RuntimeEnvironment.getApplication(), debug);
            Thread.setDefaultUncaughtExceptionHandler(Logger.instance());

            final RuntimeException error = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw error;
            });
            thread.start();
            // join returns only after the uncaught exception has been handed to the default
            // handler on the dying thread, so the list is complete at this point.
            thread.join();
            // The list must hold exactly one entry, the same exception object, in each mode.
            assertEquals("debug " + debug, Collections.singletonList(error), crashes);
        }
    }
}
