/*
 * Starts the app against the stub server and checks special projects on the main screen. Each
 * screen test builds the main screen through AppStart and then drives it in one of three ways: it
 * opens drawer entries by name, posts recognition results on the EventBus to bring up
 * ChangeSeriesDialog, or saves and restores the screen's state. Which project is showing is read
 * from the feed page of the fragment in the container, so each check follows the page actually on
 * screen. The last test uses no screen: it serves images from a local socket whose first answer
 * breaks off, and builds one project's feed page twice.
 */
package com.lorveren.secondscreen.specialproject;

import static com.lorveren.secondscreen.AppStart.await;
import static com.lorveren.secondscreen.AppStart.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.dialogs.ChangeSeriesDialog;
import com.lorveren.secondscreen.event.SearchCompleteEvent;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.FileUtils;
import com.lorveren.secondscreen.view.AppToolBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

/** Special projects from the app's start: their feeds from the drawer in their colours, their on-air dialogs and their images. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpecialProjectFromStartTest {

    @After
    public void tearDown() {
        AppStart.close();
        StubServer.stop();
    }

    /** Recognition hears a series (as SecondScreenApplication posts it) and the dialog it brings. */
    private static ChangeSeriesDialog hear(final BaseSecondScreenActivity activity, int seriesId) throws Exception {
        // SearchResult is subclassed in place so that its accuracy can be set to SOLVED in an
        // instance initialiser; the series id decides which dialog comes up.
        EventBus.getDefault().post(new SearchCompleteEvent(new SearchResult(seriesId, 12000, null) {
            {
                accuracy = ResultAccuracy.SOLVED;
            }
        }));
        // The dialog appears asynchronously, so the test polls until the fragment is found instead
        // of reading it at once.
        await(() -> AppStart.dialog(activity, ChangeSeriesDialog.class) != null);
        return (ChangeSeriesDialog) AppStart.dialog(activity, ChangeSeriesDialog.class);
    }

    private static String text(DialogFragment dialog, int id) {
        // Reads a text view from the dialog's own view tree, which exists only once the dialog is
        // showing.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static int projectOnScreen(BaseSecondScreenActivity activity) {
        // The container must hold a SpecialProjectFragment, or the cast throws; the id comes from
        // its current feed page, so a check made after a navigation sees the new page.
        return ((SpecialProjectFragment) activity.findFragmentInContainer()).getFeedPage().getProjectId();
    }

    @Test
    public void projectFeedsOpenFromTheDrawerInTheirColours() throws Exception {
        StubServer.start();
        BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        AppToolBar toolbar = (AppToolBar) activity.getToolbar();

        // Kitchen Stories (70): colours and images from the start data.
        open(activity, "Kitchen Stories");
        assertEquals(70, projectOnScreen(activity));
        assertEquals("Kitchen Stories", toolbar.title.getText().toString());
        assertEquals(Color.WHITE, toolbar.title.getCurrentTextColor());
        assertEquals(View.VISIBLE, toolbar.brand.getVisibility());
        // A BitmapDrawable here means the toolbar picture came from the start data, not from a
        // resource as it does for Youth Team below.
        assertTrue(toolbar.getBackground() instanceof BitmapDrawable);
        assertEquals(Color.parseColor("#e65100"), activity.getWindow().getStatusBarColor());
        // Its top branding answers a VAST ad: the ad's video plays there.
        final View top = activity.findViewById(R.id.branding_top);
        final FrameLayout container = (FrameLayout) top.findViewById(R.id.banner_container);
        // The ad's video view is added asynchronously, so the test waits until the branding is
        // visible and a VideoView is the container's first child.
        await(() -> top.getVisibility() == View.VISIBLE && container.getChildAt(0) instanceof VideoView);
        VideoView video = (VideoView) container.getChildAt(0);
        // The VideoView must have been given the video URL from the stub server's VAST answer for
        // project 70's top branding.
        assertEquals("https://video.example/media/ad_p70_branding_up.mp4", shadowOf(video).getVideoPath());

        // Youth Team (24): toolbar from the app's resources.
        open(activity, "Youth Team");
        assertEquals(24, projectOnScreen(activity));
        // getCreatedFromResId shows that the background was loaded from the bg_toolbar_molodezhka
        // mipmap and not from a downloaded picture.
        assertEquals(R.mipmap.bg_toolbar_molodezhka, shadowOf(toolbar.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, toolbar.brand.getVisibility());
        // The expected status bar colour is read from the app's resources, so the test follows any
        // change to application_yellow.
        assertEquals(activity.getResources().getColor(R.color.application_yellow), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void onAirDialogOfAProjectFromTheStartDataOpensItsFeed() throws Exception {
        StubServer.start();
        BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        // Series 701 brings the dialog for project 70, whose feed the open button shows below.
        ChangeSeriesDialog dialog = hear(activity, 701);
        assertEquals(activity.getString(R.string.now_on_air), text(dialog, R.id.title));
        View border = dialog.getDialog().findViewById(R.id.border);
        // The border's plain background carries the project's own colour and is read back as a
        // ColorDrawable.
        assertEquals(Color.parseColor("#ff9800"), ((ColorDrawable) border.getBackground()).getColor());
        // The border frames the dialog at its layout's 280dp, as high as its content and the 4dp frame.
        ViewGroup frame = (ViewGroup) border.getParent();
        float dp = activity.getResources().getDisplayMetrics().density;
        // The width is measured in pixels, so it is divided by the density: at density 2.0 a 560px
        // frame gives 280dp, within the 0.5 tolerance.
        assertEquals(280, frame.getWidth() / dp, 0.5);
        // The frame adds 4dp above and below the content, so the border is 8dp higher than the
        // frame's second child: at density 2.0 a 300px content gives a 316px border.
        assertEquals(frame.getChildAt(1).getHeight() + 8 * dp, border.getHeight(), 0.5);

        dialog.getDialog().findViewById(R.id.open).performClick();
        // The click posts work to the main looper; running the looper until idle lets the fragment
        // switch finish before the project id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, projectOnScreen(activity));
    }

    @Test
    public void resourceProjectDialogOpensItsFeedAndLeadsBackWhenItsSeriesEnds() throws Exception {
        StubServer.start();
        BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        // Series 241 brings the on-air dialog for Youth Team, project 24.
        ChangeSeriesDialog onAir = hear(activity, 241);
        assertEquals(activity.getString(R.string.now_on_air), text(onAir, R.id.title));
        onAir.getDialog().findViewById(R.id.open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, projectOnScreen(activity));

        // The main show is heard again: the Youth Team series has ended.
        ChangeSeriesDialog ended = hear(activity, 101);
        // Hearing series 101 while project 24 is open shows the series-ended title instead of the
        // now-on-air one.
        assertEquals(activity.getString(R.string.series_ended), text(ended, R.id.title));
        ended.getDialog().findViewById(R.id.open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Following that dialog replaces the project feed with a page whose project id is 0.
        assertEquals(0, projectOnScreen(activity));
    }

    @Test
    public void projectFromTheStartDataKeepsItsImagesWhenTheScreenIsRestored() throws Exception {
        StubServer.start();
        BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        open(activity, "Kitchen Stories");
        // The app was closed in the background: the screen comes back from its state, parcelled.
        Bundle saved = new Bundle();
        // Saves the state through the instrumentation, as the framework does when an activity goes
        // to the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, saved);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle into a Parcel and reading it back sends every saved value through
        // parcelling, so a value that cannot survive it fails here instead of staying in memory as
        // the same object.
        parcel.writeBundle(saved);
        // Rewinds the parcel so that readBundle reads what was just written.
        parcel.setDataPosition(0);
        // The restored screen is built from the same activity class and intent and set up with the
        // parcelled bundle, read with the activity's class loader so the app's own classes in it
        // resolve.
        ActivityController<? extends BaseSecondScreenActivity> restored = Robolectric.buildActivity(
                activity.getClass(), activity.getIntent()).setup(parcel.readBundle(activity.getClassLoader()));
        try {
            // The restored screen still shows project 70 without the drawer being used again.
            assertEquals(70, projectOnScreen(restored.get()));
            // Its page still has the pictures it draws the toolbar and dialogs with.
            ApiFeedPage page = (ApiFeedPage) ((SpecialProjectFragment) restored.get().findFragmentInContainer()).getFeedPage();
            assertTrue(page.getToolbarBg() instanceof BitmapDrawable);
            assertTrue(page.getStartDialogImage() instanceof BitmapDrawable);
        } finally {
            // The restored activity was built here rather than through AppStart, so the test takes
            // it down itself whether or not the checks pass.
            restored.pause().stop().destroy();
        }
    }

    @Test
    public void imageCutOffMidwayIsFetchedWholeOnTheNextStart() throws Exception {
        // Larger than the copy's 8 KB buffer, so the cut answer leaves part of the image on disk.
        final byte[] picture = new byte[40000];
        // A fixed seed gives the same 40000 bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(picture);
        // A local image host: its first answer breaks off halfway, later ones are whole.
        final ServerSocket host = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // The counter decides each answer's behaviour: only answer 0 is cut.
            for (int answer = 0; ; answer++) {
                try (Socket socket = host.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads and drops the request's header lines up to the blank line, so the
                    // response goes out only after the whole request has arrived.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // Declares a single chunk as long as the whole picture, with its size in hex:
                    // for 40000 bytes the size line is 9c40.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + Integer.toHexString(picture.length) + "\r\n").getBytes());
                    // Answer 0 writes 20000 of the 40000 declared bytes, and the socket then
                    // closes, so the client sees the body end early.
                    out.write(picture, 0, answer == 0 ? picture.length / 2 : picture.length);
                    // Later answers close the chunk and send the zero-size last chunk, which ends
                    // the body properly.
                    if (answer > 0) {
                        out.write("\r\n0\r\n\r\n".getBytes());
                    }
                } catch (IOException e) {
                    // host.close() below makes accept throw, which ends the thread; a failed write
                    // ends it the same way.
                    return;
                }
            }
        }).start();
        String image = "http://127.0.0.1:" + host.getLocalPort() + "/img/cut.png";
        SpecialProject project = new SpecialProject();
        project.id = 90;
        project.name = "Cut";
        project.startDialogImage = image;
        // The start-dialog image and all three per-density maps point at the same URL, under
        // xxhdpi in the maps, so every image the builder fetches comes from the cut host.
        project.androidNormalMenuIcon.put("xxhdpi", image);
        project.androidSelectedMenuIcon.put("xxhdpi", image);
        project.androidToolbarBackground.put("xxhdpi", image);
        try {
            // The first build meets the cut answer and must throw IOException rather than return a
            // page.
            new ApiFeedPageBuilder(project).build();
            fail("the cut download built a page");
        } catch (IOException expected) {
        }
        // The second build must succeed and fetch the image whole, despite the part the first
        // build left on disk.
        new ApiFeedPageBuilder(project).build();
        // Closing the socket makes accept throw and so stops the host thread.
        host.close();
        // The file is named after the last segment of the image URL; its bytes must equal the
        // whole picture, not the half from the cut answer.
        assertArrayEquals(picture, Files.readAllBytes(new File(FileUtils.getProjectFilesDir(90), "cut.png").toPath()));
    }
}
