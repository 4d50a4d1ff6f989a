/*
 * A single test posts a solved recognition result on the EventBus, then waits for a video widget
 * row in the main screen's feed. Clicking that row's image starts VideoActivity. The test builds
 * it, waits for the VideoView to be given its url and started, and then checks the stub server's
 * counters. tnsCount reads those counters from the server's RpcApi through reflection, because the
 * counters are not reached through a public API.
 */
package com.lorveren.secondscreen.activity;

import static com.lorveren.secondscreen.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.VideoFeedViewHolder;
import com.lorveren.secondscreen.event.SearchCompleteEvent;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoActivityTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** How often the stub server counted this TNS pixel (its RpcApi keeps the counters). */
    private static int tnsCount(String company) throws Exception {
        // The static field "current" holds the running RpcApi instance. Its count(String) method
        // is private too, so both are made accessible first.
        Class<?> rpc = Class.forName("com.lorveren.secondscreen.stub.RpcApi");
        Field current = rpc.getDeclaredField("current");
        current.setAccessible(true);
        Method count = rpc.getDeclaredMethod("count", String.class);
        count.setAccessible(true);
        // Counters are keyed with a "tns:" prefix; for example the name "ctcsecscr_appvl" is
        // looked up as "tns:ctcsecscr_appvl".
        return (Integer) count.invoke(current.get(null), "tns:" + company);
    }

    @Test
    public void videoWidgetPlaysItsResolvedUrl() throws Exception {
        StubServer.start();
        BaseSecondScreenActivity main = AppStart.mainScreen();
        // Recognition hears the evening show 25 s in, just past its video widget (20 s).
        EventBus.getDefault().post(new SearchCompleteEvent(new SearchResult(101, 25000, null) {
            {
                // An instance initializer in an anonymous subclass sets the inherited accuracy
                // field, which marks the result SOLVED.
                accuracy = ResultAccuracy.SOLVED;
            }
        }));
        final RecyclerView feed = (RecyclerView) main.findFragmentInContainer().getView().findViewById(R.id.feed);
        final View[] video = new View[1];
        // Scans the feed's visible rows on each poll and keeps the row whose holder is a
        // VideoFeedViewHolder. A one-element array is used because the lambda cannot assign a
        // local variable.
        await(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
                if (holder instanceof VideoFeedViewHolder) {
                    video[0] = feed.getChildAt(i);
                }
            }
            return video[0] != null;
        });
        video[0].findViewById(R.id.image).performClick();
        // The shadow only records the started intent; the activity is built by the test next.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());

        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        final ShadowVideoView player = shadowOf(activity.video);
        // The path arrives some time after start-up, so the test waits for it.
        await(() -> player.getVideoPath() != null);
        assertEquals("https://video.example/media/1012.mp4", player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // TNS counts the resolved url and the start of playback.
        await(() -> tnsCount("ctcsecscr_appvl") == 1 && tnsCount("ctcsecscr_appvs") == 1);
    }
}
