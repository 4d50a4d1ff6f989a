/*
 * Robolectric test of the Logger singleton. No instance exists before it is started. After a start
 * with true and a restart with false, a crash passed to the default uncaught-exception handler
 * still reaches the handler that was installed before the Logger.
 */
package com.galvadex.audiohybridsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Test
    public void noLoggerBeforeItsStartAndAfterARestartWithoutDebugACrashStillReachesTheHandlerBefore() {
        assertNull(Logger.instance());

        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This recording handler stands in for the process's previous handler, so the test can see
        // which crashes Logger forwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Logger.instance(app, true);
            Logger.restart(app, false);
            Throwable crash = new IllegalStateException("crash");
            // The crash is fed to whatever default handler is installed now, which is Logger's if
            // it replaced the recorder.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), crashes);
        } finally {
            // Restoring the handler keeps this test's recorder from leaking into other tests in
            // the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
