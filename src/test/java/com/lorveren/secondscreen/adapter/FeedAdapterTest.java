/*
 * Tests FeedAdapter holders directly, without a running feed. Each bind puts a widget at the front
 * of the widget list, then creates and binds a holder for the view type of position 0. Timed
 * holders react to OnTimerTickEvent posts on the default EventBus, with times in seconds. The mask
 * test registers the test class on that bus. Its onEvent methods collect pixel urls and statistic
 * events into sent, and expectSent checks them in order, then clears them for the next step.
 */
package com.lorveren.secondscreen.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.secondscreen.AppModule;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.RealTimer;
import com.lorveren.secondscreen.adapter.viewholder.CallFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.FeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.ImageFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.InteractiveFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.ShortForecastFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.SliderFeedViewHolder;
import com.lorveren.secondscreen.api.model.Mask;
import com.lorveren.secondscreen.api.model.WidgetAnswerModel;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetPartModel;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.event.OnGetPixelEvent;
import com.lorveren.secondscreen.event.OnStatisticEvent;
import com.lorveren.secondscreen.event.OnTimerTickEvent;
import com.lorveren.secondscreen.specialproject.ResFeedPage;
import com.lorveren.secondscreen.view.SliderView;

import dagger.ObjectGraph;
import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Holder rules that the feed from the app's start (LiveFeedTest) does not reach: read more, short forecast,
 *  the mask link, slider and flip pages, call pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedAdapterTest {
    /**
     * The parent for created holders. The mask test replaces it with one built on a real activity.
     */
    private RecyclerView parent;
    /**
     * Passed to the adapter. bind inserts at its front, so the widget just bound is always
     * position 0.
     */
    private List<WidgetTimeModel> widgets = new ArrayList<>();
    private FeedAdapter adapter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Injector.init(ObjectGraph.create(new AppModule(app)));
        // Wrapping the context in AppTheme lets the holder layouts resolve the app's theme
        // attributes.
        parent = new RecyclerView(new ContextThemeWrapper(app, R.style.AppTheme));
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        adapter = new FeedAdapter(widgets, new ResFeedPage(0, "Main"));
    }

    /**
     * Every widget gets two answers and two pages. Answer ids are id*10+i: id 7 gives 70 and 71.
     * Answer 0 is correct with 40 percent, answer 1 has 60, and pages are "Page 0" and "Page 1" at
     * 640 by 360.
     */
    private WidgetModel widget(WidgetType type, long id) {
        WidgetModel w = new WidgetModel();
        w.id = id;
        w.widgetType = type;
        w.shortText = "Question " + id;
        w.width = 640;
        w.height = 360;
        w.scoreAction = 3;
        for (int i = 0; i < 2; i++) {
            WidgetAnswerModel a = new WidgetAnswerModel();
            a.answerId = id * 10 + i;
            a.text = "Answer " + i;
            a.isCorrect = i == 0;
            a.percent = i == 0 ? 40 : 60;
            w.answers.add(a);
            WidgetPartModel p = new WidgetPartModel();
            p.text = "Page " + i;
            p.width = 640;
            p.height = 360;
            w.parts.add(p);
        }
        return w;
    }

    private FeedViewHolder bind(WidgetModel w) {
        WidgetTimeModel t = new WidgetTimeModel();
        t.widget = w;
        widgets.add(0, t);
        // The view type comes from position 0, so each widget type gets its own holder class.
        FeedViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    private String text(FeedViewHolder holder, int id) {
        return ((TextView) holder.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void readMoreShowsLongText() {
        WidgetModel image = widget(WidgetType.IMAGE_BASE, 1);
        image.longText = "The whole story";
        FeedViewHolder holder = bind(image);
        assertEquals("Question 1", text(holder, R.id.description));
        // Before the click the description shows shortText; after it, longText.
        holder.getView().findViewById(R.id.more).performClick();
        assertEquals("The whole story", text(holder, R.id.description));
    }

    @Test
    public void shortForecastCountsDownAndRevealsAnswer() {
        WidgetModel forecast = widget(WidgetType.SHORT_FORECAST, 7);
        forecast.expireRealTime = 155;
        forecast.answerRealTime = 215;
        ShortForecastFeedViewHolder holder = (ShortForecastFeedViewHolder) bind(forecast);
        // A tick at 100 s with expiry at 155 s leaves 55 s, shown as "00:55".
        EventBus.getDefault().post(new OnTimerTickEvent(100));
        assertEquals("00:55", text(holder, R.id.countdown));
        // The first answer is the correct one, so reaching answer time reports the forecast as
        // true.
        holder.answerContainer.getChildAt(0).performClick();
        EventBus.getDefault().post(new OnTimerTickEvent(215));
        assertEquals("Your forecast came true", text(holder, R.id.info_string));
        assertEquals(View.GONE, holder.countdown.getVisibility());
    }

    private final List<String> sent = new ArrayList<>();

    /**
     * EventBus calls the methods named onEvent for each event type posted while this object is
     * registered.
     */
    public void onEvent(OnGetPixelEvent event) {
        sent.add(event.url);
    }

    public void onEvent(OnStatisticEvent event) {
        // A statistic becomes its type and widget id, for example "ACTION 1011".
        sent.add(event.statType.name() + " " + event.widgetModel.id);
    }

    /** Shows the row on screen and draws a finger from right to left across the view. */
    private static void swipeLeft(Activity activity, FeedViewHolder holder, View view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(holder.getView());
        // Runs layout so the view has a width before touches are placed on it.
        shadowOf(Looper.getMainLooper()).idle();
        int w = view.getWidth();
        // The finger goes down at 90 percent of the width and makes eight moves 10 ms apart, each
        // 10 percent further left, then lifts at 10 percent. With a width of 400 that is 360, 320
        // and so on down to 40.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, w * 0.1f, 10, 0));
    }

    private void expectSent(String... events) {
        // The order must match as well as the contents.
        assertEquals(Arrays.asList(events), sent);
        sent.clear();
    }

    @Test
    public void maskLinkSliderAndFlipPagesAndCallPagesAnswerTheUser() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Built on the activity so holders use it as their context. Links they open are then
        // recorded on the activity's shadow.
        parent = new RecyclerView(new ContextThemeWrapper(activity, R.style.AppTheme));
        parent.setLayoutManager(new LinearLayoutManager(activity));
        EventBus.getDefault().register(this);

        WidgetModel image = widget(WidgetType.IMAGE_BASE, 1011);
        // The WANT mask gives the link button the text "Want it"; clicking it opens the widget's
        // url.
        image.mask = Mask.WANT;
        image.url = "https://video.example/page/guest.html";
        image.pixelAction = "w1011_action";
        ImageFeedViewHolder imageHolder = (ImageFeedViewHolder) bind(image);
        assertEquals("Want it", imageHolder.maskAction.getText().toString());
        imageHolder.maskAction.performClick();
        assertEquals(image.url, shadowOf(activity).getNextStartedActivity().getDataString());
        // The click sends the ACTION statistic first, then the widget's action pixel.
        expectSent("ACTION 1011", "w1011_action");

        WidgetModel slides = widget(WidgetType.SLIDER, 1013);
        // Only page 1 has a view pixel, so it is sent only when the swipe reaches that page.
        slides.parts.get(1).pixelView = "w1013_p1_view";
        SliderFeedViewHolder slider = (SliderFeedViewHolder) bind(slides);
        assertEquals(View.VISIBLE, slider.maskActions.getVisibility());
        swipeLeft(activity, slider, slider.slider);
        assertEquals("Page 1", ((SliderView) slider.slider.getCurrentSlider()).getModel().text);
        // The mask actions show on the first page and become invisible after the swipe.
        assertEquals(View.INVISIBLE, slider.maskActions.getVisibility());
        expectSent("ACTION 1013", "w1013_p1_view");

        WidgetModel cards = widget(WidgetType.INTERACTIVE, 1014);
        cards.pixelAction = "w1014_action";
        InteractiveFeedViewHolder flip = (InteractiveFeedViewHolder) bind(cards);
        // The description follows the current flip page rather than the widget's shortText.
        assertEquals("Page 0", text(flip, R.id.description));
        swipeLeft(activity, flip, flip.flipView);
        assertEquals("Page 1", text(flip, R.id.description));
        expectSent("ACTION 1014", "w1014_action");

        // Call 1021: reply page, the user answers at 100 s (talk page), it ends at 245 s (finished page).
        WidgetModel call = widget(WidgetType.CALL_BASE, 1021);
        // widget() gives two parts, and this third one makes the three pages selectedPage counts
        // from 0 to 2.
        call.parts.add(new WidgetPartModel());
        for (WidgetPartModel part : call.parts) {
            // Each page image points to a resource inside the app, so it loads without the
            // network.
            part.imageSrc = "android.resource://" + activity.getPackageName() + "/" + R.mipmap.mask_buy;
        }
        call.expireRealTime = 245;
        call.pixelAction = "w1021_action";
        // The real time is set before binding, so the call is bound at 100 s.
        RealTimer.getInstance().setRealTime(100);
        CallFeedViewHolder callHolder = (CallFeedViewHolder) bind(call);
        // Up to 100 rounds of 20 ms sleep and 50 ms of looper time, until the holder's view
        // becomes visible.
        for (int i = 0; i < 100 && callHolder.getView().getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        callHolder.image.performClick();
        assertEquals(1, call.selectedPage);
        expectSent("ACTION 1021", "w1021_action");
        EventBus.getDefault().post(new OnTimerTickEvent(130));
        // 30 seconds since the user answered at 100 s, shown as "00:30".
        assertEquals("00:30", callHolder.countdown.getText().toString());
        RealTimer.getInstance().setRealTime(250);
        EventBus.getDefault().post(new OnTimerTickEvent(250));
        assertEquals(2, call.selectedPage);
        // Past the 245 s expiry the finished page shows the whole talk, 245 minus 100, which is
        // 145 s or "02:25".
        assertEquals("02:25", callHolder.countdown.getText().toString());
        // RealTimer and the EventBus are shared singletons. They are reset and this test is
        // unregistered so later tests start clean.
        RealTimer.getInstance().reset();
        EventBus.getDefault().unregister(this);
    }
}
