package com.lorveren.secondscreen.dialogs;

import static com.lorveren.secondscreen.AppStart.await;
import static com.lorveren.secondscreen.AppStart.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.activity.ShareToOkActivity;
import com.lorveren.secondscreen.api.model.AchievementModel;
import com.lorveren.secondscreen.event.OnAchievementsShareEvent;
import com.lorveren.secondscreen.event.OnShareWidgetEvent;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.FileUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A signed-in viewer shares a widget and an achievement to VK, Facebook, Twitter and OK. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareDialogTest {
    /**
     * Order counts: achievementSharedToEachNetwork expects i + 1 score requests once NETWORKS[i]
     * is shared.
     */
    private static final int[] NETWORKS = {R.id.share_to_vk, R.id.share_to_fb, R.id.share_to_tw, R.id.share_to_ok};
    private BaseSecondScreenActivity activity;

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        AppStart.newEventBus();
    }

    /**
     * The viewer is signed in before the main screen opens, so the screen starts signed in and
     * offers the first achievement.
     */
    private void start() throws Exception {
        StubServer.start();
        AppStart.signIn(5001, "Test Viewer");
        activity = AppStart.mainScreen();
    }

    /**
     * Waits for the view too, as getView() is null until the fragment has created it and callers
     * look up buttons in it at once.
     */
    private ShareDialog awaitDialog(Class<? extends ShareDialog> type) throws Exception {
        await(() -> AppStart.dialog(activity, type) != null && AppStart.dialog(activity, type).getView() != null);
        return (ShareDialog) AppStart.dialog(activity, type);
    }

    /** Taps a network in the open share dialog and returns the text of the result it reports. */
    private String share(ShareDialog dialog, int network) throws Exception {
        return share(dialog, network, "{\"type\":\"success\"}");
    }

    private String share(ShareDialog dialog, int network, String okResult) throws Exception {
        dialog.getView().findViewById(network).performClick();
        if (network == R.id.share_to_ok) {
            postToOk(okResult);
        }
        // Waiting until the share dialog is gone as well makes sure the ErrorDialog found is the
        // one for this tap.
        await(() -> AppStart.dialog(activity, ErrorDialog.class) != null && !dialog.isAdded());
        ErrorDialog result = (ErrorDialog) AppStart.dialog(activity, ErrorDialog.class);
        String text = ((TextView) result.getDialog().findViewById(R.id.message)).getText().toString();
        // Dismissed and idled so the next share call waits for a new ErrorDialog instead of
        // finding this one.
        result.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** OK: the share screen uploads the picture, opens OK's post form and gets its okauth:// answer. */
    private void postToOk(String result) throws Exception {
        // Runs the click's queued work so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareToOkActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built from the very intent the main screen started, as the system would launch it.
        ShareToOkActivity ok = Robolectric.buildActivity(ShareToOkActivity.class, started.intent).setup().get();
        WebView web = (WebView) ok.findViewById(R.id.web_view);
        // The picture upload runs before the post form loads, so the URL is awaited rather than
        // read at once.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        Uri post = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("https", post.getScheme());
        assertEquals("connect.ok.ru", post.getHost());
        // The photo token the upload answered is in the post.
        assertTrue(post.getQueryParameter("st.attachment").matches(".*\"list\":\\[\\{\"id\":\"\\w{32}\"}].*"));
        // Plays OK's redirect at the end of posting; the web view client takes it, finishes the
        // activity and sets its result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "okauth://post?result=" + Uri.encode(result));
        assertTrue(ok.isFinishing());
        // Delivers that result to the main screen as a return from startActivityForResult; this is
        // what makes the share dialog report its outcome.
        shadowOf(activity).receiveResult(started.intent, shadowOf(ok).getResultCode(), shadowOf(ok).getResultIntent());
    }

    /**
     * Depth first, returns the first view with the share id that is shown; isShown also needs
     * every ancestor visible, so buttons in hidden parts are skipped and null means none is
     * visible.
     */
    private View visibleShareButton(View root) {
        if (root.getId() == R.id.share && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visibleShareButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void widgetSharedToEachNetworkIsCountedAndScores() throws Exception {
        start();
        // The main screen's welcome widget earns "First steps" for its view: not shared here.
        awaitDialog(ShareAchievementDialog.class).getView().findViewById(R.id.cancel).performClick();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getNavigationDrawer();
        ListView menu = (ListView) drawer.getView().findViewById(R.id.drawer_list);
        // Footer views are left out so that each item cast to MenuItem is a menu entry; if two
        // entries were titled alike, the later one would be selected.
        for (int i = 0; i < menu.getAdapter().getCount() - menu.getFooterViewsCount(); i++) {
            if ("Youth Team".equals(((MenuItem) menu.getAdapter().getItem(i)).title)) {
                drawer.selectItem(i);
            }
        }
        await(() -> visibleShareButton(activity.findFragmentInContainer().getView()) != null);
        for (int network : NETWORKS) {
            // Each pass opens a new share dialog from the project page, since the previous one is
            // closed by its result.
            visibleShareButton(activity.findFragmentInContainer().getView()).performClick();
            assertEquals("Shared", share(awaitDialog(ShareDialog.class), network));
            // Only the first share completes the achievement, so only then is an offer dismissed
            // before the next network.
            if (network == R.id.share_to_vk) {
                // The view (1) and the first share (2) reach "Team player" (3) in Youth Team.
                ShareDialog offer = awaitDialog(ShareAchievementDialog.class);
                assertEquals("You earned \"Team player\"!", ((TextView) offer.getView().findViewById(R.id.share_title)).getText().toString());
                offer.getView().findViewById(R.id.cancel).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Each share is counted in the statistics and sends its score (the server adds the points once).
        for (int i = 0; i < 100 && served("stat/widgetShare:2401") + served("score/score_sharing:2401") < 8; i++) {
            AppStart.idle(50);
        }
        assertEquals(4, served("stat/widgetShare:2401"));
        assertEquals(4, served("score/score_sharing:2401"));
    }

    @Test
    public void achievementSharedToEachNetwork() throws Exception {
        start();
        ShareDialog offer = awaitDialog(ShareAchievementDialog.class);
        // Kept to post the same offer again after each share, since a shared offer's dialog
        // closes.
        AchievementModel achievement = (AchievementModel) offer.getArguments().getSerializable("model");
        assertEquals("You earned \"First steps\"!", ((TextView) offer.getView().findViewById(R.id.share_title)).getText().toString());
        for (int i = 0; i < NETWORKS.length; i++) {
            if (i > 0) {
                // Offered again as the feed offers a new achievement.
                EventBus.getDefault().post(new OnAchievementsShareEvent(achievement, 101, OnShareWidgetEvent.StatType.OPEN));
                offer = awaitDialog(ShareAchievementDialog.class);
            }
            assertEquals("Shared", share(offer, NETWORKS[i]));
            // A final copy for the lambda; each share must add exactly one score_sharing:0 request
            // before the next is offered.
            final int shares = i + 1;
            await(() -> served("score/score_sharing:0") == shares);
        }
    }

    @Test
    public void tweetWhosePictureFailsToLoadCarriesNoneFromAnEarlierShare() throws Exception {
        start();
        ShareDialog offer = awaitDialog(ShareAchievementDialog.class);
        AchievementModel achievement = (AchievementModel) offer.getArguments().getSerializable("model");
        assertEquals("Shared", share(offer, R.id.share_to_tw));
        // The first tweet's picture was saved to this file.
        assertTrue(FileUtils.getImageFile().exists());
        // The image server has no such picture: the next tweet has none to attach.
        achievement.imageSrc = "https://video.example/img/missing.png";
        EventBus.getDefault().post(new OnAchievementsShareEvent(achievement, 101, OnShareWidgetEvent.StatType.OPEN));
        assertEquals("Shared", share(awaitDialog(ShareAchievementDialog.class), R.id.share_to_tw));
        // A failed download leaves no file behind, so the second tweet cannot attach the first
        // one's picture.
        assertFalse(FileUtils.getImageFile().exists());
    }

    @Test
    public void okPostWithoutSuccessReportsTheErrorAndIsNotCounted() throws Exception {
        start();
        // An answer without a success type is reported as an error.
        assertEquals("Could not share", share(awaitDialog(ShareAchievementDialog.class), R.id.share_to_ok, "{}"));
        // Half a second lets any late score request reach the stub before asserting none was sent.
        AppStart.idle(500);
        assertEquals(0, served("score/score_sharing:0"));
    }
}
