/*
 * Shows a scrolling feed of widgets that follows a broadcast as audio search recognizes it. Each
 * accepted search result either loads the matching series, after which synchronizeTimes sets the
 * shared RealTimer's vod and real clocks, or resynchronizes those clocks when the recognized
 * offset has drifted. Each OnTimerTickEvent then walks the series broadcast list and inserts the
 * widgets that are due into the WidgetContainer, which also backs the FeedAdapter. Event-bus
 * handlers send answers, scores, pixels and statistics, and move over-time widgets to the top.
 * seriesModel, searchResult, lastSdkAnswerTime and isLoading are shared by these paths, and
 * onCreate needs the preload widgets and series ids in the arguments.
 */
package com.lorveren.secondscreen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.RealTimer;
import com.lorveren.secondscreen.adapter.FeedAdapter;
import com.lorveren.secondscreen.api.json.AnswerRpcResult;
import com.lorveren.secondscreen.api.model.AdvPeriodModel;
import com.lorveren.secondscreen.api.model.SeriesModel;
import com.lorveren.secondscreen.api.model.UserScoreModel;
import com.lorveren.secondscreen.api.model.WidgetFlag;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.api.request.CreateUserScoreRequest;
import com.lorveren.secondscreen.api.request.GetPixelRequest;
import com.lorveren.secondscreen.api.request.LoadAnswerRequest;
import com.lorveren.secondscreen.api.request.LoadSeriesRequest;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;
import com.lorveren.secondscreen.event.OnAchievementsShareEvent;
import com.lorveren.secondscreen.event.OnAnswerClickEvent;
import com.lorveren.secondscreen.event.OnGetPixelEvent;
import com.lorveren.secondscreen.event.OnOverTimeEvent;
import com.lorveren.secondscreen.event.OnResetFeedEvent;
import com.lorveren.secondscreen.event.OnScoreEvent;
import com.lorveren.secondscreen.event.OnSeriesLoadedEvent;
import com.lorveren.secondscreen.event.OnShareWidgetEvent;
import com.lorveren.secondscreen.event.OnShowBannerEvent;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;
import com.lorveren.secondscreen.event.OnShowWidgetEvent;
import com.lorveren.secondscreen.event.OnStatisticEvent;
import com.lorveren.secondscreen.event.OnTimerTickEvent;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.StatisticHelper;
import com.lorveren.secondscreen.utils.WidgetContainer;
import com.lorveren.secondscreen.view.NewWidgetNotification;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedFragment extends BaseFragment {
    @Bind(R.id.feed)
    protected RecyclerView feed;
    @Bind(R.id.new_widget_notification)
    protected NewWidgetNotification newWidgetNotification;
    protected SeriesModel seriesModel;
    protected FeedPage feedPage;
    protected List<Integer> activeSeries;
    /**
     * Real time, in the timer's whole seconds, at which the last accepted search result arrived;
     * checkInertia measures the gap from here.
     */
    protected long lastSdkAnswerTime;
    protected SearchResult searchResult;
    /**
     * True while a LoadSeriesRequest is outstanding, so repeated search results start no second
     * load; it is cleared on load, on failure and by reset.
     */
    private boolean isLoading = false;
    private StatisticHelper statisticHelper;
    private Vibrator vibrator;
    private PowerManager.WakeLock wakeLock;
    private FeedAdapter adapter;
    private WidgetContainer widgetContainer;
    private FeedItemDecorator itemDecorator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticHelper = new StatisticHelper(getActivity());

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // A partial wake lock keeps the CPU awake from here until onDestroy releases it, so
        // acquire and release pair once per fragment instance.
        wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Second Screen");
        wakeLock.acquire();

        itemDecorator = new FeedItemDecorator(getActivity());

        // The preload list may be absent; sendStatisticOfPreloadWidgets skips a null list.
        @SuppressWarnings("unchecked")
        List<WidgetModel> widgetModels = (List<WidgetModel>) getArguments().getSerializable("preload_widgets");
        widgetContainer = new WidgetContainer(widgetModels);

        activeSeries = (List<Integer>) getArguments().getSerializable("series_ids");

        // Preloaded widgets are flagged and reported as viewed once, at creation, before any timer
        // tick can add more.
        sendStatisticOfPreloadWidgets(widgetModels);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built anew for each view; onDestroyView nulls it, so handlers that can run without a
        // view check isResumed or adapter for null first.
        adapter = new FeedAdapter(widgetContainer.getWidgets(), feedPage);
        feed.setLayoutManager(getLayoutManager());
        feed.setAdapter(adapter);
        feed.addItemDecoration(itemDecorator);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackingOnResume();
        // Widgets inserted while paused changed only the container, so the badge count is
        // refreshed on return.
        displayWidgetNotification();
    }

    /**
     * Flags every preloaded widget as viewed and sends one VIEW statistic for those not already
     * flagged; a null list sends nothing, and a fully flagged list sends an empty one.
     */
    private void sendStatisticOfPreloadWidgets(@Nullable List<WidgetModel> widgetModels) {
        if (widgetModels != null) {
            List<WidgetModel> nonViewed = new ArrayList<>();
            for (WidgetModel widgetModel : widgetModels) {
                if (updateStatisticFlag(widgetModel)) {
                    nonViewed.add(widgetModel);
                }
            }
            statisticHelper.sendWidgetStatistic(nonViewed, StatWidgetRequest.StatType.VIEW, null);
        }
    }

    @Override
    protected OnShowBrandingEvent createShowBrandingEvent() {
        return new OnShowBrandingEvent(getScreenTarget(), feedPage);
    }

    @Override
    protected OnShowBannerEvent createShowBannerEvent() {
        return new OnShowBannerEvent(getScreenTarget(), feedPage);
    }

    @Override
    protected OnShowBrandingEvent.ScreenTarget getScreenTarget() {
        return OnShowBrandingEvent.ScreenTarget.FEED;
    }

    @Override
    protected void fragmentResumed() {
        // Overrides the base behaviour, which hides chat, so that the feed shows it instead.
        onShowChatFragment();
    }

    protected abstract void trackingOnResume();

    @Override
    public void onDestroyView() {
        adapter = null;
        // The decoration and layout manager come off while feed is still bound; ButterKnife.unbind
        // then nulls feed.
        feed.removeItemDecoration(itemDecorator);
        feed.setLayoutManager(null);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pairs with the acquire in onCreate.
        wakeLock.release();
        vibrator = null;
        super.onDestroy();
    }


    /**
     * Adds the request delay to the recognized offset to get the current vod time, then adds the
     * duration of every adv period that started before it to get real time. For example, offset
     * 100 plus a 2 s delay gives vodTime 102; periods starting at 50 (30 s) and at 150 (60 s) add
     * only 30, so real time is 132. A period starting exactly at vodTime is not counted.
     */
    protected void synchronizeTimes(int sdkVodOffset, long requestOffset) {
        int vodTime = (int) (sdkVodOffset + requestOffset);
        int adv_duration = 0;
        for (AdvPeriodModel advPeriod : seriesModel.advSchedule) {
            if (advPeriod.vodStartTime < vodTime) {
                adv_duration += advPeriod.duration;
            }
        }

        RealTimer realTimer = RealTimer.getInstance();
        realTimer.setAdvPeriods(seriesModel.advSchedule);
        realTimer.setVodTime(vodTime);
        realTimer.setRealTime(vodTime + adv_duration);
    }

    /**
     * In this class starting timers only refreshes the notification badge.
     */
    protected void startTimers() {
        displayWidgetNotification();
    }


    public FeedPage getFeedPage() {
        return feedPage;
    }

    /**
     * Acts only on a found result for one of activeSeries whose accuracy is SOLVED or UNIQUE;
     * every result is still stored in searchResult, which checkInertia reads on later ticks.
     */
    public void onSearchCompleted(SearchResult searchResult) {
        this.searchResult = searchResult;
        if (!searchResult.equals(SearchResult.NOT_FOUND) && checkSeriesId(searchResult.getExternalId())
                && (searchResult.getAccuracy() == ResultAccuracy.SOLVED || searchResult.getAccuracy() == ResultAccuracy.UNIQUE)) {
            int sdkSeriesId = searchResult.getExternalId();
            // Integer division by 1000 drops the fraction, so a shift of 95500 becomes 95.
            int sdkVodOffset = searchResult.getShift() / 1000;

            // No series yet, or a different one: load it, unless a load is already running.
            if (seriesModel == null || sdkSeriesId != seriesModel.id) {
                if (!isLoading) {
                    isLoading = true;
                    loadBroadcast(sdkSeriesId, sdkVodOffset);
                }
            } else {
                int currentVodOffset = RealTimer.getInstance().getVodTime();
                // With the same series loaded, resync only when the offset is behind the timer or
                // more than 3 ahead; with the timer at 200, offsets 200 to 203 are left alone,
                // while 199 or 204 resync, tick with scroll and refresh the badge.
                if (sdkVodOffset < currentVodOffset || sdkVodOffset > currentVodOffset + 3) {
                    synchronizeTimes(sdkVodOffset, 0);
                    onTimerTick(true);
                    startTimers();
                }
            }
            // Read after any resync, so after a drift correction it holds the corrected real time.
            lastSdkAnswerTime = RealTimer.getInstance().getRealTime();
        }
    }

    protected boolean checkSeriesId(int seriesId) {
        return activeSeries.contains(seriesId);
    }

    /**
     * Measures how long the request took in whole seconds and adds that to the recognized offset,
     * since playback went on during the load; a 2.7 s request adds 2.
     */
    protected void loadBroadcast(final int seriesId, final int sdkVodOffset) {
        final long startRequestTime = System.currentTimeMillis();
        getActivityLoaderManager().load(new LoadSeriesRequest(seriesId), new AppApiLoaderManager.LoadCompleteCallback<SeriesModel>() {
            @Override
            public void onLoaded(SeriesModel result) {
                // Listeners get the loaded series before this fragment stores it.
                EventBus.getDefault().post(new OnSeriesLoadedEvent(result));
                seriesModel = result;
                widgetContainer.resetPreload();
                isLoading = false;
                long endTime = System.currentTimeMillis();
                long requestOffset = (endTime - startRequestTime) / 1000;
                synchronizeTimes(sdkVodOffset, requestOffset);
                startTimers();
            }

            @Override
            public void onFail(AppApiErrorResponse errorResponse) {
                // A failure only clears isLoading, so the next matching search result tries the
                // load again.
                isLoading = false;
            }
        });
    }

    /**
     * Clearing seriesModel stops onTimerTick from adding widgets and makes the next accepted
     * search result load the series again; the posted event carries this feed's page.
     */
    public void reset() {
        EventBus.getDefault().post(new OnResetFeedEvent(feedPage));
        isLoading = false;
        seriesModel = null;
    }

    /**
     * Answer clicks reach every registered feed; only the one whose project id matches sends the
     * request. On success the widget is looked up again in the container by series and widget id,
     * and if that lookup or the result is null nothing changes.
     */
    public void onEventMainThread(final OnAnswerClickEvent event) {
        if (event.projectId == feedPage.getProjectId()) {
            getFragmentLoaderManager().load(new LoadAnswerRequest(event.widgetModel.id, event.widgetAnswerModel.answerId), new AppApiLoaderManager.LoadCompleteCallback<AnswerRpcResult>() {
                @Override
                public void onLoaded(AnswerRpcResult result) {
                    WidgetModel widgetModel = widgetContainer.getWidgetModelById(event.widgetModel.seriesId, event.widgetModel.id);

                    if (widgetModel != null && result != null) {
                        if (result.results != null) {
                            widgetModel.applyAnswers(result.results);
                        }

                        if (result.response != null) {
                            widgetModel.applyExtendedAnswer(result.response);
                        }

                        // When not resumed the model is updated but no row is notified.
                        if (isResumed()) {
                            adapter.notifyItemChanged(widgetContainer.getItemPosition(widgetModel));
                        }
                    }
                }

                @Override
                public void onFail(AppApiErrorResponse errorResponse) {
                }
            });
        }
    }

    public void onEventMainThread(OnTimerTickEvent event) {
        onTimerTick(false);
    }

    /**
     * Does nothing without a series, and resets the feed once vod time equals vodDuration.
     * Otherwise each broadcast entry chosen by checkNeedToAdd must also pass checkInertia; the
     * first that fails resets the feed and ends the pass, though VIEW statistics gathered before
     * it are still sent.
     */
    protected void onTimerTick(boolean scroll) {
        if (seriesModel != null) {
            if (RealTimer.getInstance().getVodTime() != seriesModel.vodDuration) {
                // isFirst selects the fill rule of checkNeedToAdd and getInsertPosition, and
                // suppresses vibration for that pass.
                boolean isFirst = widgetContainer.onlyPreload();
                List<WidgetModel> nonViewed = new ArrayList<>();
                for (int i = 0; i < seriesModel.broadcast.size(); i++) {
                    WidgetTimeModel widgetTimeModel = seriesModel.broadcast.get(i);
                    if (checkNeedToAdd(isFirst, widgetTimeModel, scroll)) {
                        if (checkInertia(widgetTimeModel)) {

                            Logger.instance().w("Show widget. Widget id= " + widgetTimeModel.widget.id);
                            int position = getInsertPosition(isFirst, i);
                            widgetContainer.insert(position, widgetTimeModel);

                            if (updateStatisticFlag(widgetTimeModel.widget)) {
                                nonViewed.add(widgetTimeModel.widget);
                            }

                            if (isResumed()) {
                                showNewWidget();
                                if (!isFirst) {
                                    // Vibrates for 1000 ms only for widgets added live, not during
                                    // the first fill.
                                    vibrator.vibrate(1000);
                                }
                            } else if (adapter != null) {
                                // Paused with its view alive, the list still learns of the insert.
                                adapter.notifyItemInserted(position);
                            }

                        } else {
                            reset();
                            break;
                        }
                    }

                }
                statisticHelper.sendWidgetStatistic(nonViewed, StatWidgetRequest.StatType.VIEW, null);
            } else {
                reset();
            }
        }
    }

    /**
     * Live widgets always go to position 0. During the first fill, broadcast index 0 goes to 0 and
     * every later index to 1, so indices 0, 1, 2 give positions 0, 1, 1.
     */
    private int getInsertPosition(boolean isFirstTime, int position) {
        int insertPos = 0;
        if (isFirstTime && position > 0) {
            insertPos = 1;
        }
        return insertPos;
    }

    /**
     * Later passes leave the decision to checkOnAirTime; no entry qualifies both ways, because the
     * two branches need opposite isFirstTime values.
     */
    private boolean checkNeedToAdd(boolean isFirstTime, WidgetTimeModel widgetTimeModel, boolean scroll) {
        //if first time - fill feed only query widgets behind current time, ignore adv_time
        boolean isFirstTimeQueryWidget = isFirstTime
                && RealTimer.getInstance().getRealTime() >= widgetTimeModel.realTime
                && (WidgetModel.isFirstQueryWidget(widgetTimeModel.widget)) && !widgetTimeModel.inAdv;

        return isFirstTimeQueryWidget || (!isFirstTime && checkOnAirTime(widgetTimeModel, scroll));
    }

    /**
     * A normal tick accepts only entries whose real time equals the timer exactly; a scroll tick
     * after a resync accepts the last four seconds inclusive, so a timer at 120 accepts 117 to
     * 120. Either way an entry already in the container is rejected, so repeating a second adds
     * nothing twice.
     */
    private boolean checkOnAirTime(WidgetTimeModel widgetTimeModel, boolean scroll) {
        boolean onAir = true;
        int realTime = RealTimer.getInstance().getRealTime();
        if (scroll) {
            if (!(widgetTimeModel.realTime >= realTime - 3
                    && widgetTimeModel.realTime <= realTime && !widgetContainer.contains(widgetTimeModel))) {
                onAir = false;
            }
        } else {
            if (!(realTime == widgetTimeModel.realTime && !widgetContainer.contains(widgetTimeModel))) {
                onAir = false;
            }
        }
        return onAir;
    }

    /**
     * Passes whenever the latest search result is UNIQUE or SOLVED. Otherwise the timer must be
     * under 600 s from the last accepted answer, and past 30 s only entries marked inertia pass;
     * for example, at 45 s an inertia entry passes and any other entry fails, which resets the
     * feed.
     */
    private boolean checkInertia(WidgetTimeModel widgetTimeModel) {
        boolean fromSdk = true;
        int realTime = RealTimer.getInstance().getRealTime();
        // The absolute value keeps the gap positive when a resync has moved the timer behind
        // lastSdkAnswerTime.
        long timeDiff = Math.abs(realTime - this.lastSdkAnswerTime);
        boolean checked = timeDiff < 600L && (timeDiff < 30L || widgetTimeModel.inertia);
        if (!(searchResult != null
                && (searchResult.getAccuracy() == ResultAccuracy.UNIQUE || searchResult.getAccuracy() == ResultAccuracy.SOLVED))
                && !checked) {
            fromSdk = false;
        }
        return fromSdk;
    }

    private void showNewWidget() {
        // Views may only be touched on the UI thread, and onTimerTick is also reached from
        // onSearchCompleted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At the top of the list the whole list is redrawn and every widget counts as
                // shown; further down only the insert at 0 is signalled, so widgets stay counted
                // as unseen.
                if (feed.computeVerticalScrollOffset() == 0) {
                    adapter.notifyDataSetChanged();
                    widgetContainer.setAllShowed();
                } else {
                    adapter.notifyItemInserted(0);
                }

                int number = widgetContainer.noShowingWidgetNumber();
                // Unseen widgets update the counter, which animates if it is already visible and
                // otherwise is revealed with an entry animation.
                if (number > 0) {
                    newWidgetNotification.setNumber(number);
                    if (newWidgetNotification.getVisibility() == View.VISIBLE) {
                        newWidgetNotification.newWidgetAnimation();
                    } else {
                        newWidgetNotification.showAnimation();
                        newWidgetNotification.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sets the badge with no animation, or hides it when nothing is unseen; it is skipped while
     * not resumed.
     */
    private void displayWidgetNotification() {
        if (isResumed()) {
            int count = widgetContainer.noShowingWidgetNumber();
            if (count > 0) {
                newWidgetNotification.setNumber(count);
                newWidgetNotification.setVisibility(View.VISIBLE);
            } else {
                newWidgetNotification.setVisibility(View.GONE);
            }
        }
    }


    public void onEventMainThread(OnGetPixelEvent event) {
        // As with statistics, only the feed on screen sends the pixel.
        if (isVisible()) {
            getActivityLoaderManager().load(new GetPixelRequest(event.url), null);
        }
    }

    /**
     * Lets other parts of the app ask the feed to refresh its badge.
     */
    public void onEventMainThread(OnShowWidgetEvent event) {
        displayWidgetNotification();
    }


    public void onEventMainThread(final OnScoreEvent event) {
        // Only the feed with the matching project sends the score; an achievement in the reply is
        // reposted as a share event with OPEN, and failures are ignored.
        if (event.projectId == feedPage.getProjectId()) {
            getActivityLoaderManager().load(new CreateUserScoreRequest(event.widgetModel, event.projectId, event.seriesId, event.scoreType), new AppApiLoaderManager.LoadCompleteCallback<UserScoreModel>() {
                @Override
                public void onLoaded(UserScoreModel result) {
                    if (result != null && result.achievement != null) {
                        EventBus.getDefault().post(new OnAchievementsShareEvent(result.achievement, result.seriesId, OnShareWidgetEvent.StatType.OPEN));
                    }
                }

                @Override
                public void onFail(AppApiErrorResponse errorResponse) {

                }
            });
        }
    }

    public void onEventMainThread(OnStatisticEvent event) {
        // Every feed kept in the activity gets the event; only the one on screen sends it.
        if (isVisible()) {
            statisticHelper.sendWidgetStatistic(event.widgetModel, event.statType, event.socialType);
        }
    }

    /**
     * Sets the view flag on the first call and returns true once per widget model; later calls
     * return false, so preload and timer passes never report the same widget twice.
     */
    protected boolean updateStatisticFlag(WidgetModel widgetModel) {
        boolean needToSend = false;
        if (!widgetModel.getFlag(WidgetFlag.FLAG_STATISTIC_VIEW)) {
            widgetModel.setFlags(WidgetFlag.FLAG_STATISTIC_VIEW);
            needToSend = true;
        }
        return needToSend;
    }

    /**
     * Moves the widget to the top of the container even when not resumed. The scroll updates only
     * while resumed, the adapter while the view is live.
     */
    public void onEventMainThread(OnOverTimeEvent event) {
        int position = widgetContainer.getItemPosition(event.widgetModel);
        // Removing the widget and inserting it at 0 shifts every widget above it down by one,
        // which is exactly the move that notifyItemMoved(position, 0) reports.
        WidgetTimeModel timeModel = widgetContainer.remove(position);
        widgetContainer.insert(0, timeModel);

        if (isResumed()) {
            adapter.notifyItemMoved(position, 0);
            feed.scrollToPosition(0);
        } else if (adapter != null) {
            adapter.notifyItemMoved(position, 0);
        }
    }
}
