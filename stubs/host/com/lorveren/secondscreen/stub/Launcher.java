/*
 * Host for the start command: Robolectric stands in for the device. Starts the stub server, takes
 * the manifest's Application (Robolectric creates it from AndroidManifest.xml), launches the launcher
 * activity as a user would (answering the permission request with "allow"; the microphone hears the
 * sample in stubs/data), follows the activities the app starts, runs the main looper for a while,
 * then prints the text on screen and saves a PNG screenshot under target/.
 *
 * Run through main(), which runs this class with JUnit (Robolectric runs only inside its runner).
 * Arguments: "tablet" (large landscape screen), "nostub" (no stub server), "seconds=N" (default 12).
 */
package com.lorveren.secondscreen.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final long STEP_MS = 50;

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the arguments go by system property.
        System.setProperty("launcher.args", String.join(" ", args));
        // Like a device, bindService starts the app's own service and hands back its binder.
        System.setProperty("robolectric.bindRealServices", "true");
        String method = Arrays.asList(args).contains("tablet") ? "tablet" : "phone";
        Result result = new JUnitCore().run(Request.method(Launcher.class, method));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The app's timers, sockets and executors keep threads alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-port-xhdpi")
    public void phone() throws Exception {
        run();
    }

    @Test
    @Config(qualifiers = "w1024dp-h640dp-large-land-mdpi")
    public void tablet() throws Exception {
        run();
    }

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;
    private int screens;

    private void run() throws Exception {
        List<String> args = Arrays.asList(System.getProperty("launcher.args", "").split(" "));
        long seconds = 12;
        for (String arg : args) {
            if (arg.startsWith("seconds=")) {
                seconds = Long.parseLong(arg.substring("seconds=".length()));
            }
        }
        if (!args.contains("nostub")) {
            StubServer.start();
        }
        try {
            // The microphone hears the sample that ships in stubs/data.
            SampleMicrophone.playSample();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("[launcher] application " + app.getClass().getName());
            // A device has an ANDROID_ID from its first boot; Robolectric's has none.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1a2b3c4d5e6f70");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            start(launch);
            long end = System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end && !activities.isEmpty()) {
                // Real threads (timers, network) run on the wall clock, so the main looper's clock
                // follows it.
                Thread.sleep(STEP_MS);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                step(app);
            }
            if (activities.isEmpty()) {
                System.out.println("[launcher] the app closed");
            } else {
                show("screen");
            }
        } finally {
            StubServer.stop();
        }
    }

    /** Plays the system's part for what happened during the last step. */
    private void step(Application app) throws Exception {
        Activity top = activities.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            System.out.println("[launcher] allowing " + Arrays.toString(request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            // Not one of the app's screens (a browser, the store): only reported.
            System.out.println("[launcher] outside the app: " + next);
        } else if (next != null) {
            show("screen-" + (++screens));
            activities.peek().pause();
            start(next);
        }
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!activities.isEmpty()) {
                activities.peek().restart().resume();
            }
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[launcher] starting " + type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (!activities.isEmpty()) {
            activities.peek().stop();
        }
        activities.push(controller);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the text shown by the top activity and its dialogs and saves a screenshot as name.png. */
    private void show(String name) throws Exception {
        Activity activity = activities.peek().get();
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        System.out.println("[launcher] ---- " + activity.getClass().getSimpleName() + " ----");
        printText(root);
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[launcher] ---- dialog " + fragment.getClass().getSimpleName() + " ----");
                View dialogView = dialog.getWindow().getDecorView();
                printText(dialogView);
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File(System.getProperty("launcher.out", "target"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screenshot " + file.getPath());
    }

    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
