package com.lorveren.secondscreen.adapter;

import static com.lorveren.secondscreen.AppStart.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.galvadex.services.AudioHybridSearch;
import com.galvadex.services.AudioHybridSearchSettings;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.RealTimer;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.activity.SplashScreen;
import com.lorveren.secondscreen.adapter.viewholder.FeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.QuizFeedViewHolder;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.event.SearchCompleteEvent;
import com.lorveren.secondscreen.fragment.FeedTouchListener;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.stub.FingerprintApi;
import com.lorveren.secondscreen.stub.SampleMicrophone;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.view.CountDown;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Started as a user starts the app, the microphone hears series 101 and the feed follows it. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedTest {
    private static final String RPC_API = "com.lorveren.secondscreen.stub.RpcApi";
    private BaseSecondScreenActivity activity;
    private RecyclerView feed;
    private FeedAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppStart.microphoneSet = true;
    }

    @After
    public void tearDown() throws Exception {
        // The tests share one JVM: the next starts with no search, clock or subscribers left.
        AudioHybridSearch.release();
        RealTimer.getInstance().reset();
        AppStart.newEventBus();
        StubServer.stop();
    }

    /**
     * The TV plays series 101 from the sample's place on (the 9 s sample alone is over before the
     * main screen is up, and the feed acts only on hits that come while it is resumed).
     */
    private static void playSeries(int fromMs, int forMs) {
        SampleMicrophone.play(FingerprintApi.seriesAudio(101), fromMs * 8, (fromMs + forMs) * 8, 8000);
    }

    /** Opens the main screen and waits until its feed has filled from the recognised series. */
    private void start() throws Exception {
        start(AppStart.mainScreen());
    }

    private void start(BaseSecondScreenActivity main) throws Exception {
        activity = main;
        await(() -> (feed = (RecyclerView) activity.findViewById(R.id.feed)) != null
                && (adapter = (FeedAdapter) feed.getAdapter()) != null && has(1011));
    }

    /** Lets the broadcast clock run (later hits may set it back a little) until the widget is in. */
    private void tickUntil(long widgetId) {
        for (int i = 0; i < 300 && !has(widgetId); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 40000; !condition.call() && System.currentTimeMillis() < end; ) {
            AppStart.idle(50);
        }
        assertTrue("score " + score() + ", counts " + field(null, "counters"), condition.call());
    }

    private int position(long widgetId) {
        for (int i = 0; i < adapter.objects.size(); i++) {
            if (adapter.objects.get(i).widget.id == widgetId) return i;
        }
        return -1;
    }

    private boolean has(long widgetId) {
        return position(widgetId) >= 0;
    }

    private QuizFeedViewHolder holder(long widgetId) {
        feed.scrollToPosition(position(widgetId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (QuizFeedViewHolder) feed.findViewHolderForAdapterPosition(position(widgetId));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A field of the stub server's state (RpcApi.current), or of an object in it. */
    private static Object field(Object owner, String name) throws Exception {
        if (owner == null) {
            owner = field(Class.forName(RPC_API), "current");
        }
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The signed-in user's total on the main screen project. */
    private static int score() throws Exception {
        Object score = ((Map<?, ?>) field(null, "scores")).get("user:42");
        Object total = score == null ? null : ((Map<?, ?>) field(score, "totals")).get(0);
        return total == null ? 0 : (Integer) total;
    }

    @Test
    public void sampleFromTheMiddleOfSeries101PutsItOnAirAndSyncsItsFeed() throws Exception {
        playSeries(SampleMicrophone.sampleInfo().get("offset_ms").getAsInt(), 25000);
        start();
        int shift = SampleMicrophone.sampleInfo().get("offset_ms").getAsInt() + new AudioHybridSearchSettings().correction;

        ListView menu = (ListView) ((NavigationDrawerFragment) activity.getNavigationDrawer()).getView().findViewById(R.id.drawer_list);
        assertTrue(((MenuItem) menu.getAdapter().getItem(0)).isSpecialShow);
        // The feed holds the widgets of series 101 already shown, the timer the sample's place
        // (vod 601 s) behind the ad break before it (120 s).
        for (WidgetTimeModel time : adapter.objects) {
            assertTrue(time.widget.id + "", time.widget.id == 1001 || time.widget.seriesId == 101);
        }
        RealTimer timer = RealTimer.getInstance();
        assertEquals(120, timer.getRealTime() - timer.getVodTime());
        assertTrue("vod " + timer.getVodTime(), timer.getVodTime() >= shift / 1000 && timer.getVodTime() < shift / 1000 + 30);
        int left = 1320 - timer.getRealTime();
        ViewGroup screen = (ViewGroup) feed.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof CountDown) {
                assertEquals(String.format("%02d:%02d", left / 60, left % 60), text(screen.getChildAt(i), R.id.text));
            }
        }
    }

    /** Sends the feed a touch at the countdown's centre, moved down by dy. */
    private void touch(View countDown, int action, float dy) {
        float x = countDown.getX() + countDown.getWidth() / 2;
        float y = countDown.getY() + countDown.getHeight() / 2 + dy;
        feed.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Lets the one-second hold pass in real time, then any flip of the countdown end. */
    private static void waitPastHold() throws InterruptedException {
        AppStart.idle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void countdownRedrawsEachTickAndFlipsOnAHoldButNotOnACancelledTouchOrAScroll() throws Exception {
        // Recognition hears series 101 at 12 s (as SecondScreenApplication posts it): its countdown comes up.
        SampleMicrophone.play(new byte[0], 8000);
        activity = AppStart.mainScreen();
        EventBus.getDefault().post(new SearchCompleteEvent(new SearchResult(101, 12000, null) {
            {
                accuracy = ResultAccuracy.SOLVED;
            }
        }));
        feed = (RecyclerView) activity.findViewById(R.id.feed);
        CountDown countDown = (CountDown) activity.findViewById(R.id.countdown);
        await(() -> countDown.getVisibility() == View.VISIBLE);
        // Each tick redraws the progress sector.
        shadowOf(countDown).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(countDown).wasInvalidated());

        // A touch the screen cancels, or a scroll of the list, leaves the time showing.
        touch(countDown, MotionEvent.ACTION_DOWN, 0);
        touch(countDown, MotionEvent.ACTION_CANCEL, 0);
        waitPastHold();
        assertTrue(text(countDown, R.id.text).matches("\\d\\d:\\d\\d"));
        touch(countDown, MotionEvent.ACTION_DOWN, 0);
        for (int i = 1; i <= 5; i++) {
            touch(countDown, MotionEvent.ACTION_MOVE, i * 20);
        }
        waitPastHold();
        touch(countDown, MotionEvent.ACTION_UP, 100);
        assertTrue(text(countDown, R.id.text).matches("\\d\\d:\\d\\d"));

        // Held for a second, the countdown flips, and the click comes on the UI thread.
        List<Looper> clicks = new CopyOnWriteArrayList<>();
        feed.addOnItemTouchListener(new FeedTouchListener(feed, countDown, new FeedTouchListener.DismissCallbacks() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onClick() {
                clicks.add(Looper.myLooper());
            }
        }));
        touch(countDown, MotionEvent.ACTION_DOWN, 0);
        waitPastHold();
        touch(countDown, MotionEvent.ACTION_UP, 0);
        assertEquals("Time left", text(countDown, R.id.text));
        assertEquals(Arrays.asList(Looper.getMainLooper()), clicks);
    }

    @Test
    public void recognitionThatCannotStartOnTheSplashStartsWhenTheMainScreenOpens() throws Exception {
        playSeries(SampleMicrophone.sampleInfo().get("offset_ms").getAsInt(), 25000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setThrowInBindService(new SecurityException("Not allowed to bind to service"));
        Intent main = AppStart.fromSplash(new Intent(app, SplashScreen.class));
        shadowOf(app).setThrowInBindService(null);
        // The main screen's resume prepares recognition again, and the feed follows the series.
        start(Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(BaseSecondScreenActivity.class), main).setup().get());
    }

    @Test
    public void ticksInsertTheWidgetDueAndTheBadgeCountsItWhileScrolledDown() throws Exception {
        playSeries(SampleMicrophone.sampleInfo().get("offset_ms").getAsInt(), 25000);
        start();
        await(() -> served("stat/widgetsView:1011") == 1);
        feed.scrollBy(0, 400);
        assertTrue(feed.computeVerticalScrollOffset() > 0);
        // Widget 1019 is due at real time 760.
        tickUntil(1019);
        assertEquals(0, position(1019));
        View badge = activity.findViewById(R.id.new_widget_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(badge, R.id.count));
        await(() -> served("stat/widgetView:1019") == 1);
        // Back at the top the user sees it: its view pixel goes out and the badge hides.
        feed.scrollToPosition(0);
        await(() -> badge.getVisibility() == View.GONE && served("pixel:w1019_view") == 1);
    }

    @Test
    public void widgetDueWhileTheScreenIsPausedTakesItsPlaceInTheList() throws Exception {
        playSeries(SampleMicrophone.sampleInfo().get("offset_ms").getAsInt(), 25000);
        start();
        // Another screen comes over the main one for a while; the broadcast goes on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        tickUntil(1019);
        assertEquals(0, position(1019));
        // Every row still shows the widget at its place in the list.
        assertTrue(feed.getChildCount() > 0);
        for (int i = 0; i < feed.getChildCount(); i++) {
            FeedViewHolder row = (FeedViewHolder) feed.getChildViewHolder(feed.getChildAt(i));
            assertEquals(adapter.objects.get(row.getAdapterPosition()).widget.id, row.getWidgetModel().id);
        }
    }

    @Test
    public void signedInUserAnswersQuizAndVoteFromTheFeed() throws Exception {
        AppStart.signIn(42, "Ann");
        // Series 101 from 40 s: the vote is due at 65 s, the quiz at 80 s.
        playSeries(40000, 25000);
        start();
        tickUntil(1015);
        tickUntil(1016);

        QuizFeedViewHolder quiz = holder(1016);
        assertEquals("Choose the right answer", text(quiz.getView(), R.id.info_string));
        await(() -> score() > 0);
        int before = score();
        quiz.answerContainer.getChildAt(2).performClick();
        assertEquals("Right answer", text(quiz.getView(), R.id.info_string));
        assertEquals("5", text(quiz.getView(), R.id.info_score));
        // Views of other widgets may score too while this runs: the answer's own score is counted once.
        await(() -> served("score/score_action:1016") == 1 && score() >= before + 5);
        assertEquals(1, served("pixel:w1016_correct"));
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) field(null, "answerCounts")).get(1016L)).get(10162L));
        assertEquals(1, served("stat/widgetAction:1016"));
        assertEquals(1, served("pixel:w1016_action"));
        assertEquals(1, served("pixel:w1016_view"));

        holder(1015).answerContainer.getChildAt(0).performClick();
        await(() -> "100%".equals(text(holder(1015).answerContainer.getChildAt(0), R.id.answer_percent)));
        QuizFeedViewHolder vote = holder(1015);
        assertEquals("Thanks for your vote", text(vote.getView(), R.id.info_string));
        assertEquals("0%", text(vote.answerContainer.getChildAt(2), R.id.answer_percent));
        assertEquals(View.VISIBLE, vote.answerContainer.getChildAt(2).findViewById(R.id.progress_percent).getVisibility());
    }
}
