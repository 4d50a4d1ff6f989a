package com.lorveren.secondscreen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorveren.secondscreen.AppModule;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.FeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.QuizFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.ShortForecastFeedViewHolder;
import com.lorveren.secondscreen.api.model.ForecastType;
import com.lorveren.secondscreen.api.model.WidgetAnswerModel;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetPartModel;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.event.OnTimerTickEvent;
import com.lorveren.secondscreen.specialproject.ResFeedPage;
import com.lorveren.secondscreen.api.model.AchievementModel;
import com.lorveren.secondscreen.view.AchievementView;
import com.lorveren.secondscreen.view.AnswerItem;
import com.lorveren.secondscreen.view.AutoResizeTextView;
import com.lorveren.secondscreen.view.CountDown;
import com.lorveren.secondscreen.view.NewWidgetNotification;

import dagger.ObjectGraph;
import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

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
    public void everyWidgetTypeInflatesAndBinds() {
        for (WidgetType type : WidgetType.values()) {
            // The banner needs the ad SDK that the application sets up.
            if (type != WidgetType.BANNER) {
                WidgetModel w = widget(type, type.getTypeIndex() + 1);
                w.forecastType = ForecastType.QUESTION;
                assertNotNull(bind(w).getView());
            }
        }
    }

    @Test
    public void quizAnswerShowsRightAnswerAndScore() {
        QuizFeedViewHolder holder = (QuizFeedViewHolder) bind(widget(WidgetType.QUIZ, 5));
        assertEquals("Choose the right answer", text(holder, R.id.info_string));
        holder.answerContainer.getChildAt(0).performClick();
        assertEquals("Right answer", text(holder, R.id.info_string));
        assertEquals("3", text(holder, R.id.info_score));
        assertFalse(holder.answerContainer.getChildAt(2).isEnabled());
    }

    @Test
    public void voteShowsPercentagesOnceAnswered() {
        WidgetModel vote = widget(WidgetType.VOTE, 4);
        vote.userAnswerId = 41;
        QuizFeedViewHolder holder = (QuizFeedViewHolder) bind(vote);
        AnswerItem second = (AnswerItem) holder.answerContainer.getChildAt(2);
        assertEquals("60%", ((TextView) second.findViewById(R.id.answer_percent)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.progress_percent).getVisibility());
        assertEquals("Thanks for your vote", text(holder, R.id.info_string));
    }

    @Test
    public void feedScreenShowsBadgeAndClock() {
        View screen = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_feed, null);
        NewWidgetNotification badge = (NewWidgetNotification) screen.findViewById(R.id.new_widget_notification);
        badge.setNumber(3);
        badge.showAnimation();
        assertEquals("3", ((TextView) badge.findViewById(R.id.count)).getText().toString());
        CountDown clock = (CountDown) screen.findViewById(R.id.countdown);
        clock.setDuration(600);
        clock.setCurrentTime(475);
        assertEquals("02:05", ((TextView) clock.findViewById(R.id.text)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void achievementRowAndAutoResizeTitle() {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_row, null);
        AchievementModel achievement = new AchievementModel();
        achievement.name = "Fan";
        achievement.isNew = true;
        ((AchievementView) row.findViewById(R.id.first)).setAchievement(achievement);
        assertEquals("Fan", ((TextView) row.findViewById(R.id.achievement_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.achievement_new).getVisibility());

        AutoResizeTextView title = new AutoResizeTextView(parent.getContext());
        title.setMaxLines(1);
        title.setTextSize(20);
        float full = title.getTextSize();
        title.setText("A rather long programme title that cannot fit");
        title.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        title.layout(0, 0, 200, title.getMeasuredHeight());
        assertTrue(title.getTextSize() < full);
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
