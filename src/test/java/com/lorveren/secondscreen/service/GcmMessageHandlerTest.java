/*
 * Drives a push end to end under Robolectric. deliver hands a data bundle to the app through
 * GoogleCloudMessaging and runs the main looper so the receiver starts GcmMessageHandler. It then
 * runs the handler's intent by hand and checks that the wake lock is held before the handler runs
 * and released after. The first test reads the posted notification, fires its content intent and
 * passes the opened intent to AppStart.fromSplash, which needs the stub server. The second checks
 * that pushes the handler rejects post nothing. Tear-down stops the stub server after each test,
 * also when the test never started it.
 */
package com.lorveren.secondscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.activity.PhoneSecondScreenActivity;
import com.lorveren.secondscreen.activity.SplashScreen;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

/** A push delivered by GCM reaches the receiver, the handler posts a notification, and the notification opens the app. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GcmMessageHandlerTest {
    /**
     * The Robolectric application; its shadow records the started services and activities that the
     * tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void pushShowsANotificationThatOpensTheAppWithItsText() throws Exception {
        deliver(push("Evening Show starts in 5 minutes"));
        deliver(push("Night Movie starts in 15 minutes"));

        List<Notification> notifications = notificationManager().getAllNotifications();
        // Two pushes must give two notifications, not one replaced by the other.
        assertEquals(2, notifications.size());
        // Each notification keeps its own push in the intent it opens.
        Notification first = notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Evening")
                ? notifications.get(0) : notifications.get(1);
        assertEquals("Evening Show starts in 5 minutes", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap must start an activity, not a service or broadcast, so the intent it sends can
        // be read back as the next started activity.
        assertTrue(shadowOf(first.contentIntent).isActivityIntent());

        first.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
        // The opened intent carries the handler's GOT_PUSH_ACTION as its action, and the push's
        // own action string under the PUSH_DATA_ACTION key.
        assertEquals(GcmMessageHandler.GOT_PUSH_ACTION, opened.getAction());
        assertEquals("open_tv_program", opened.getStringExtra(GcmMessageHandler.PUSH_DATA_ACTION));

        // The app starts from the splash, which hands the push on to the main screen.
        StubServer.start();
        // The splash step needs the stub server, started just above, to build the main-screen
        // intent; that intent must carry the notification's text and a serialised start model.
        Intent main = AppStart.fromSplash(opened);
        assertEquals(PhoneSecondScreenActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Evening Show starts in 5 minutes", main.getStringExtra(GcmMessageHandler.PUSH_DATA_TEXT));
        assertNotNull(main.getSerializableExtra("start_model"));
    }

    @Test
    public void pushWithoutTextOrOfAnotherTypePostsNothingButReleasesTheWakeLock() {
        // A push whose text is empty must not be shown.
        Bundle noText = push("");
        deliver(noText);
        Bundle deleted = push("Text");
        // This push has text, but its message type is deleted_messages rather than a plain
        // message.
        deleted.putString("message_type", "deleted_messages");
        deliver(deleted);
        // Neither push left a notification; deliver has already checked the wake lock for each of
        // them.
        assertTrue(notificationManager().getAllNotifications().isEmpty());
    }

    /**
     * Each push holds its text and the action open_tv_program under the handler's own key names.
     */
    private static Bundle push(String text) {
        Bundle data = new Bundle();
        data.putString(GcmMessageHandler.PUSH_DATA_TEXT, text);
        data.putString(GcmMessageHandler.PUSH_DATA_ACTION, "open_tv_program");
        return data;
    }

    /** GCM's broadcast wakes the receiver, which starts the handler holding a wake lock the handler releases. */
    private void deliver(Bundle data) {
        GoogleCloudMessaging.deliverMessage(app, data);
        // The broadcast is dispatched on the main looper, so the looper is run until idle before
        // the started service can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver must have started GcmMessageHandler rather than doing the work itself.
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // handleIntent runs the handler's work on the test thread, so the work has finished before
        // the next check.
        Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent();
        // The handler must release the lock once it is done, also when it posts nothing.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private ShadowNotificationManager notificationManager() {
        // Shadow of the system notification service, which lists what the handler posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
