package com.lorveren.secondscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.activity.SplashScreen;
import com.lorveren.secondscreen.api.database.UserModel;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.stub.SampleMicrophone;
import com.lorveren.secondscreen.utils.User;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper: starts the app from its launcher as a user would (permissions allowed, a device id). */
public final class AppStart {
    public static SplashScreen splash;

    private AppStart() {
    }

    /** Launches the splash screen and returns the intent of the screen it opens, or null. */
    public static Intent fromSplash(Intent launch) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        if (!microphoneSet) {
            SampleMicrophone.play(new byte[0], 8000);
        }
        splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        for (int i = 0; i < 120; i++) {
            idle(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** The microphone hears silence unless a test plays something before starting the app. */
    public static boolean microphoneSet;

    /** Starts the app and opens the main screen it leads to. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseSecondScreenActivity> T mainScreen() throws Exception {
        Intent main = fromSplash(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        Class<T> type = (Class<T>) Class.forName(main.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, main).setup();
        idle(50);
        return (T) screen.get();
    }

    private static ActivityController<? extends BaseSecondScreenActivity> screen;

    /** Closes the main screen that mainScreen opened, as the app closes it. */
    public static void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /** Lets real time pass for the app's threads while the main looper runs. */
    public static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(Math.min(50, ms));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the given type that the activity shows, or null. */
    public static DialogFragment dialog(AppCompatActivity activity, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Stores a signed-in user as the login (AuthUserHandler) does. */
    public static void signIn(long serverUserId, String name) {
        UserModel user = new UserModel();
        user.serverUserId = serverUserId;
        user.userName = name;
        user.save();
        User.init();
    }

    /** Lets the app run until the condition holds (20 s at most), then asserts it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            idle(50);
        }
        assertTrue(condition.call());
    }

    /** Opens the drawer's menu item with this title. */
    public static void open(BaseSecondScreenActivity activity, String title) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getNavigationDrawer();
        ListView list = (ListView) drawer.getView().findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).title)) {
                drawer.selectItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** How often the stub server's RPC and statistics API was hit with this key (a call, statistic or pixel). */
    public static int served(String key) throws Exception {
        Class<?> api = Class.forName("com.lorveren.secondscreen.stub.RpcApi");
        Field current = api.getDeclaredField("current");
        Method count = api.getDeclaredMethod("count", String.class);
        current.setAccessible(true);
        count.setAccessible(true);
        return (Integer) count.invoke(current.get(null), key);
    }

    /** The screens of a test stay subscribed to the app's event bus: the next test starts a new one. */
    public static void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
