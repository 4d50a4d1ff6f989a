/*
 * Starts the app against the stub server and checks where its ads appear. Each screen test starts
 * the server, sometimes after editing its data, and builds the main screen through AppStart.
 * Because ads load asynchronously, it then polls with await until an ad view shows. The shows
 * helpers recognise an ad by the text in the HTML that its MRAIDView's web view loaded. The last
 * test drives the ad SDK directly: it loads an ad from the application context, then plays the
 * preloader activity and the video player's result by hand.
 */
package com.lorveren.secondscreen.view;

import static com.lorveren.secondscreen.AppStart.await;
import static com.lorveren.secondscreen.AppStart.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.google.gson.JsonObject;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.adapter.viewholder.BannerViewHolder;
import com.lorveren.secondscreen.dialogs.NewVersionDialog;
import com.lorveren.secondscreen.event.SearchCompleteEvent;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import su.velleria.adsdk.AdSdk;
import su.velleria.adsdk.LoadingActivity;
import su.velleria.mraid.MRAIDView;
import su.velleria.vast.VASTActivity;

/** Ads as the app shows them from its start: full-screen ad, banner and branding per screen, in-feed banner; the SDK's preloader. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsFromStartTest {

    @After
    public void tearDown() {
        AppStart.close();
        StubServer.stop();
    }

    /** The view is shown and holds the stub server's HTML ad with this text. */
    private static boolean shows(View view, int container, String text) {
        // Only the container's first child is checked; it must be an MRAIDView whose first child
        // is the WebView the HTML was loaded into with loadDataWithBaseURL.
        View ad = ((FrameLayout) view.findViewById(container)).getChildAt(0);
        return view.getVisibility() == View.VISIBLE && ad instanceof MRAIDView
                && shadowOf((WebView) ((MRAIDView) ad).getChildAt(0)).getLastLoadDataWithBaseURL().data.contains(text);
    }

    private static boolean shows(View view, String text) {
        // Shorthand for the banner_container that most ad views hold.
        return shows(view, R.id.banner_container, text);
    }

    @Test
    public void fullScreenAdShowsAtStartAndGoesAfterItsTime() throws Exception {
        StubServer.start();
        final BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        final View ad = activity.findViewById(R.id.banner_full_screen);
        await(() -> shows(ad, "Full-screen ad"));

        // Advancing the main looper's clock by 5 s runs the ad's timed removal, after which the
        // view is detached from its parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ad.getParent());
        // The stub server's app_version is the app's own (5): nothing to update.
        assertNull(AppStart.dialog(activity, NewVersionDialog.class));
    }

    @Test
    public void withoutAFullScreenAdANewerVersionIsOfferedAtOnce() throws Exception {
        // start() returns the server, whose data can still be edited before the main screen asks
        // for it.
        JsonObject data = StubServer.start().data;
        // Raising app_version to 6, above the app's own 5, makes the app offer an update.
        data.getAsJsonObject("rpc").getAsJsonObject("app").addProperty("app_version", 6);
        // With the full-screen slot gone, the update dialog comes without waiting for an ad, and
        // the full-screen view is never added.
        data.getAsJsonObject("ads").getAsJsonObject("slots").remove("app_full_screen");
        final BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        await(() -> AppStart.dialog(activity, NewVersionDialog.class) != null);
        assertNull(activity.findViewById(R.id.banner_full_screen));
    }

    @Test
    public void bannerAndBrandingShowOnEachScreenThatAsksAndTheBannerCloses() throws Exception {
        StubServer.start();
        AppStart.signIn(42, "Ann");
        final BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        final View banner = activity.findViewById(R.id.banner);
        final View top = activity.findViewById(R.id.branding_top);
        final View bottom = activity.findViewById(R.id.branding_bottom);
        await(() -> shows(banner, "Banner ad") && shows(top, "Branding"));
        // The main screen's bottom branding answers <nobanner>: nothing is left on screen.
        await(() -> bottom.getVisibility() == View.GONE);
        // The container must hold no child at all, not even a hidden one.
        assertEquals(0, ((FrameLayout) bottom.findViewById(R.id.banner_container)).getChildCount());

        banner.findViewById(R.id.banner_close).performClick();
        // The banner hides on the click itself, before any looper run.
        assertEquals(View.GONE, banner.getVisibility());

        // Each pair is a drawer entry and the text of its screen's banner ad; the same banner view
        // is checked on every screen.
        String[][] screens = {{"Profile", "Profile banner"}, {"My comments", "Comments banner"},
                {"TV programme", "TV programme banner"}, {"About", "About banner"}, {"Youth Team", "Youth Team banner"}};
        for (String[] screen : screens) {
            open(activity, screen[0]);
            // The banner closed above comes back on each screen that asks for one.
            await(() -> shows(banner, screen[1]));
        }
        await(() -> shows(top, "Youth Team branding") && shows(bottom, "Youth Team bottom branding"));

        // Closing the banner leaves the bottom branding at the foot of the screen, the feed above it.
        banner.findViewById(R.id.banner_close).performClick();
        AppStart.idle(100);
        View screen = (View) bottom.getParent();
        // The bottom branding's lower edge meets its parent's height, so it sits at the foot; the
        // container ends where the branding starts, so the feed takes the banner's place.
        assertEquals(screen.getHeight(), bottom.getBottom());
        assertEquals(bottom.getTop(), activity.findViewById(R.id.container).getBottom());
    }

    @Test
    public void inFeedBannerShowsInTheFeed() throws Exception {
        StubServer.start();
        final BaseSecondScreenActivity activity = AppStart.<BaseSecondScreenActivity>mainScreen();
        // Recognition hears the evening show at 127 s; its banner widget goes on air at 130 s.
        SearchResult heard = new SearchResult(101, 127000, null) {
            {
                accuracy = ResultAccuracy.SOLVED;
            }
        };
        EventBus.getDefault().post(new SearchCompleteEvent(heard));
        // The feed is read from the fragment now in the container.
        final RecyclerView feed = (RecyclerView) activity.findFragmentInContainer().getView().findViewById(R.id.feed);
        await(() -> {
            // Only item views attached to the RecyclerView are checked, so the banner must be laid
            // out among the visible rows.
            for (int i = 0; i < feed.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
                if (holder instanceof BannerViewHolder && shows(holder.itemView, R.id.banner, "In-feed ad")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void preloaderStartedOutsideAScreenPlaysTheVideoAdAndClosesWhenTheVideoIsLeft() throws Exception {
        StubServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        // The ad is loaded from the application context rather than an activity, so the SDK starts
        // its preloader as a new activity from the app.
        new AdSdk(app).syncLoadAd("https://ads.example/v1/p70_in_feed");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> {
            // peek leaves the intent queued; the test only needs to see that the video player was
            // started.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VASTActivity.class.getName());
        });

        // The user leaves the video before its end: the player answers RESULT_CANCELED.
        shadowOf(loading).receiveResult(new Intent(loading, VASTActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(loading.isFinishing());
        // The preloader finishes with a result intent whose EXTRA_CANCELED flag is set.
        assertTrue(shadowOf(loading).getResultIntent().getBooleanExtra(AdSdk.EXTRA_CANCELED, false));
    }
}
