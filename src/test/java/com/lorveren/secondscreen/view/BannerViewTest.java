package com.lorveren.secondscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.Logger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import su.velleria.adsdk.AdController;
import su.velleria.mraid.MRAIDView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt breaks the JDK TLS the stub server and Volley use
public class BannerViewTest {
    private static final String ADS = "https://ads.example/v1/";
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        AdController.init(activity);
        Logger.instance(activity, false);
    }

    /** Runs the main looper until the view leaves the "loading" state (INVISIBLE). */
    private void awaitAnswer(View view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getVisibility() == View.INVISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void htmlBannerShowsAndCanBeClosed() throws Exception {
        BannerView view = new BannerView(activity);
        view.onFinishInflate();
        activity.setContentView(view);
        view.showAd(ADS + "main_banner?w=990&t=3");
        awaitAnswer(view);

        assertEquals(View.VISIBLE, view.getVisibility());
        FrameLayout container = (FrameLayout) view.findViewById(R.id.banner_container);
        assertTrue(container.getChildAt(0) instanceof MRAIDView);

        view.findViewById(R.id.banner_close).performClick();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void noBannerAnswerLeavesTheScreenClean() throws Exception {
        BrandingView view = new BrandingView(activity);
        view.onFinishInflate();
        activity.setContentView(view);
        view.showAd(ADS + "main_branding_down?w=990&t=3");
        awaitAnswer(view);

        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, ((FrameLayout) view.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void fullScreenAdGoesAfterItsTime() throws Exception {
        final View[] timedOut = new View[1];
        BannerFullScreenView view = new BannerFullScreenView(activity);
        view.onFinishInflate();
        activity.setContentView(view);
        view.setListener(new BannerFullScreenView.OnTimeOutListener() {
            @Override
            public void onTimeOut(View v) {
                timedOut[0] = v;
            }
        });
        view.showAd(ADS + "app_full_screen?w=1000&t=3");
        awaitAnswer(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(null, timedOut[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(view, timedOut[0]);
    }

    @Test
    public void vastAnswerPlaysItsVideoInTheBanner() throws Exception {
        BrandingView view = new BrandingView(activity);
        view.onFinishInflate();
        activity.setContentView(view);
        view.showAd(ADS + "p70_in_feed?w=1120&t=3");
        awaitAnswer(view);

        assertEquals(View.VISIBLE, view.getVisibility());
        VideoView video = (VideoView) ((FrameLayout) view.findViewById(R.id.banner_container)).getChildAt(0);
        assertEquals("https://video.example/media/ad_p70_in_feed.mp4", shadowOf(video).getVideoPath());
    }
}
