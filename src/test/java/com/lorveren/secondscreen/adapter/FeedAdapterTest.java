package com.lorveren.secondscreen.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.lorveren.secondscreen.AppModule;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.FeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.ShortForecastFeedViewHolder;
import com.lorveren.secondscreen.api.model.WidgetAnswerModel;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetPartModel;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.event.OnTimerTickEvent;
import com.lorveren.secondscreen.specialproject.ResFeedPage;

import dagger.ObjectGraph;
import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Holder rules that the feed from the app's start (LiveFeedTest) does not reach: read more, short forecast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedAdapterTest {
    private RecyclerView parent;
    private List<WidgetTimeModel> widgets = new ArrayList<>();
    private FeedAdapter adapter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Injector.init(ObjectGraph.create(new AppModule(app)));
        parent = new RecyclerView(new ContextThemeWrapper(app, R.style.AppTheme));
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        adapter = new FeedAdapter(widgets, new ResFeedPage(0, "Main"));
    }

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
        holder.getView().findViewById(R.id.more).performClick();
        assertEquals("The whole story", text(holder, R.id.description));
    }

    @Test
    public void shortForecastCountsDownAndRevealsAnswer() {
        WidgetModel forecast = widget(WidgetType.SHORT_FORECAST, 7);
        forecast.expireRealTime = 155;
        forecast.answerRealTime = 215;
        ShortForecastFeedViewHolder holder = (ShortForecastFeedViewHolder) bind(forecast);
        EventBus.getDefault().post(new OnTimerTickEvent(100));
        assertEquals("00:55", text(holder, R.id.countdown));
        holder.answerContainer.getChildAt(0).performClick();
        EventBus.getDefault().post(new OnTimerTickEvent(215));
        assertEquals("Your forecast came true", text(holder, R.id.info_string));
        assertEquals(View.GONE, holder.countdown.getVisibility());
    }
}
