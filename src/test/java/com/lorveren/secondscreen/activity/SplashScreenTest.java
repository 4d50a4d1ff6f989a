/*
 * Tests follow the app from the splash to the main screen, using AppStart helpers and the stub
 * server. The phone test checks several things in turn: a push text shows in a dialog, each drawer
 * item opens its screen, and back first closes the drawer, then returns through the opened screens
 * and asks to exit. Further tests cover the tablet layout, the rule that the splash continues only
 * when every requested permission is allowed, the server's version compared with the installed
 * build, and the error shown when no server runs. AppStart.close and StubServer.stop run after
 * every test.
 */
package com.lorveren.secondscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.dialogs.ErrorDialog;
import com.lorveren.secondscreen.dialogs.ExitConfirmDialog;
import com.lorveren.secondscreen.dialogs.NewVersionDialog;
import com.lorveren.secondscreen.fragment.ProfileFragment;
import com.lorveren.secondscreen.fragment.SpecialPageFragment;
import com.lorveren.secondscreen.fragment.TvProgramFragment;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.service.GcmMessageHandler;
import com.lorveren.secondscreen.specialproject.SpecialProjectFragment;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The splash opens the main screen with its drawer; with no server it shows the error. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SplashScreenTest {

    @After
    public void tearDown() {
        AppStart.close();
        StubServer.stop();
    }

    @Test
    public void splashOpensTheMainScreenWithThePushTextTheDrawerAndAnExitQuestion() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The intent a push notification would open: the push action plus its text as an extra.
        Intent push = new Intent(app, SplashScreen.class).setAction(GcmMessageHandler.GOT_PUSH_ACTION)
                .putExtra(GcmMessageHandler.PUSH_DATA_TEXT, "The show starts in 5 minutes");
        // Gives the intent of the screen the splash starts next; the no-server test shows it is
        // null when the splash fails.
        Intent main = AppStart.fromSplash(push);
        assertNotNull(main);
        assertEquals(PhoneSecondScreenActivity.class.getName(), main.getComponent().getClassName());
        PhoneSecondScreenActivity activity = Robolectric.buildActivity(PhoneSecondScreenActivity.class, main).setup().get();

        // The push text appears on the main screen in an ErrorDialog.
        DialogFragment pushDialog = AppStart.dialog(activity, ErrorDialog.class);
        assertEquals("The show starts in 5 minutes",
                ((TextView) pushDialog.getDialog().findViewById(R.id.message)).getText().toString());

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getNavigationDrawer();
        ListView list = (ListView) drawer.getView().findViewById(R.id.drawer_list);
        // The main screen (item 0) is open from the start; each other item opens its screen.
        List<String> titles = new ArrayList<>();
        List<Class<?>> screens = new ArrayList<>();
        // Footer rows are not menu items, so they are left out of the count.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).title);
            if (i > 0) {
                drawer.selectItem(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The fragment in the container after each selection, recorded in the same order as
            // the titles.
            screens.add(activity.findFragmentInContainer().getClass());
        }
        assertEquals(Arrays.asList("Second screen", "Profile", "Youth Team", "Kitchen Stories", "TV programme", "About"), titles);
        // Three of the six items open a SpecialProjectFragment, so the titles tell those screens
        // apart.
        assertEquals(Arrays.<Class<?>>asList(SpecialProjectFragment.class, ProfileFragment.class, SpecialProjectFragment.class,
                SpecialProjectFragment.class, TvProgramFragment.class, SpecialPageFragment.class), screens);

        // The toolbar's home button opens the drawer.
        for (int i = 0; i < activity.getToolbar().getChildCount(); i++) {
            // The toolbar's home button is found as its ImageButton child, and every such child is
            // clicked.
            if (activity.getToolbar().getChildAt(i) instanceof ImageButton) {
                activity.getToolbar().getChildAt(i).performClick();
            }
        }
        // The drawer only counts as open once its slide has been drawn through.
        slide(activity);
        assertTrue(drawer.isDrawerOpen());

        // Back first only closes the drawer, then goes through the screens opened, down to the main
        // screen, where it asks to exit.
        pushDialog.dismiss();
        // With the push dialog dismissed, back reaches the activity. The first back closes the
        // drawer and leaves the last screen opened, About.
        activity.onBackPressed();
        slide(activity);
        assertFalse(drawer.isDrawerOpen());
        assertEquals(SpecialPageFragment.class, activity.findFragmentInContainer().getClass());
        // Six screens were opened. Five more backs step from About back through TV programme,
        // Kitchen Stories, Youth Team and Profile to the main screen.
        for (int i = 0; i < screens.size() - 1; i++) {
            activity.onBackPressed();
        }
        assertEquals(SpecialProjectFragment.class, activity.findFragmentInContainer().getClass());
        // Back on the main screen shows the exit question, and the activity keeps running.
        activity.onBackPressed();
        assertNotNull(AppStart.dialog(activity, ExitConfirmDialog.class));
        assertFalse(activity.isFinishing());
    }

    /** DrawerLayout slides on draw, which Robolectric does not run by itself. */
    private static void slide(PhoneSecondScreenActivity activity) {
        // A 400 by 700 canvas is only there to draw on. There are 60 rounds of 20 ms of looper
        // time, 1.2 seconds in all, each followed by a draw of the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletShowsTheMenuAsAPanelAndBackAsksToExit() throws Exception {
        StubServer.start();
        Intent main = AppStart.fromSplash(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        // The large-land qualifier makes the splash choose the tablet screen.
        assertEquals(TabletSecondScreenActivity.class.getName(), main.getComponent().getClassName());
        TabletSecondScreenActivity activity = Robolectric.buildActivity(TabletSecondScreenActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // On a tablet the menu is visible without being opened, so back goes straight to the exit
        // question.
        assertTrue(activity.getNavigationDrawer().getView().isShown());
        activity.onBackPressed();
        assertNotNull(AppStart.dialog(activity, ExitConfirmDialog.class));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSplashGoesOnOnlyWhenEveryPermissionAskedForIsAllowed() throws Exception {
        StubServer.start();
        // No permission allowed: the splash finishes.
        assertTrue(answerPermissionRequest().isFinishing());
        // Only one of the three requested permissions allowed: the splash still finishes.
        assertTrue(answerPermissionRequest(Manifest.permission.RECORD_AUDIO).isFinishing());
        // Nothing was loaded: no screen follows once the splash's 2 seconds are over.
        AppStart.idle(2500);
        assertNull(nextScreen());

        // All three allowed: the splash stays and goes on loading.
        assertFalse(answerPermissionRequest(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE).isFinishing());
        Intent main = null;
        // Up to 120 steps of AppStart.idle(50) are allowed for the main screen to be started.
        for (int i = 0; i < 120 && main == null; i++) {
            AppStart.idle(50);
            main = nextScreen();
        }
        assertEquals(PhoneSecondScreenActivity.class.getName(), main.getComponent().getClassName());
    }

    /** The next of the app's screens started (the system's permission request is not one), or null. */
    private static Intent nextScreen() {
        // Started activities are taken off the shadow's queue one by one. Intents with no
        // component, such as the system's permission request, are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Starts the splash with no permission granted; the user allows the given ones when asked. */
    private static SplashScreen answerPermissionRequest(String... allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // The device gets a fixed ANDROID_ID before the splash is built.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The permission request the splash made while it was being set up.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each requested permission is granted only if it is in allowed. For example, allowing
            // RECORD_AUDIO alone out of three gives one grant and two denials.
            results[i] = Arrays.asList(allowed).contains(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The shadow application grants the same permissions, so later permission checks agree
        // with the answer delivered.
        shadowOf(app).grantPermissions(allowed);
        // The answer is handed straight to the splash, as the system would after the dialog.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void theServersAppVersionIsComparedWithTheInstalledBuild() throws Exception {
        // start() returns the running server, whose data can be changed before the app asks for
        // it.
        JsonObject data = StubServer.start().data;
        // The server reports app version 6, and the installed build is also set to 6 below.
        data.getAsJsonObject("rpc").getAsJsonObject("app").addProperty("app_version", 6);
        // Removing the full-screen ad slot lets the version check run as soon as the screen opens.
        data.getAsJsonObject("ads").getAsJsonObject("slots").remove("app_full_screen");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 6;
        final BaseSecondScreenActivity activity = AppStart.mainScreen();
        // With no full-screen ad the version is checked at once: build 6 is already current.
        AppStart.await(() -> activity.findViewById(R.id.banner_full_screen) == null);
        // Equal versions, so no new-version dialog is shown.
        assertNull(AppStart.dialog(activity, NewVersionDialog.class));
    }

    @Test
    public void withoutServerTheSplashShowsTheError() throws Exception {
        // No server was started, so the splash leads to no next screen, and its own error dialog
        // is shown.
        assertNull(AppStart.fromSplash(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)));
        assertNotNull(AppStart.dialog(AppStart.splash, ErrorDialog.class));
    }
}
