/*
 * Shows feed widgets in a RecyclerView, choosing a view holder and layout for each widget type.
 * The view type is the widget type's index, and onCreateViewHolder maps it back with
 * WidgetType.fromTypeIndex; every holder gets the shared FeedPage. On bind, the entry's realTime
 * is copied onto its widget before the widget is handed to the holder.
 */
package com.lorveren.secondscreen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.BannerViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.CallFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.FeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.ImageFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.InteractiveFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.LongForecastFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.QuizFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.ShortForecastFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.SliderFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.VideoFeedViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.VotingFeedViewHolder;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.specialproject.FeedPage;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedViewHolder> {

    /**
     * The list is held by reference, not copied, so changes the owner makes to it show up here
     * once the adapter is notified.
     */
    protected List<WidgetTimeModel> objects;
    private FeedPage feedPage;

    public FeedAdapter(final List<WidgetTimeModel> objects, final FeedPage feedPage) {
        this.objects = objects;
        this.feedPage = feedPage;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each distinct widget type index is its own view type, so holders are recycled only
        // between widgets of the same type.
        return objects.get(position).widget.widgetType.getTypeIndex();
    }

    @Override
    public FeedViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        FeedViewHolder holder;

        WidgetType widgetType = WidgetType.fromTypeIndex(viewType);
        switch (widgetType) {
            case BANNER:
                holder = new BannerViewHolder(inflateView(viewGroup, R.layout.item_feed_banner_layout), feedPage);
                break;
            case VIDEO_BASE:
                holder = new VideoFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_video_layout), feedPage);
                break;
            case SLIDER:
                holder = new SliderFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_slider_layout), feedPage);
                break;
            case INTERACTIVE:
                holder = new InteractiveFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_interactive_layout), feedPage);
                break;
            // Vote and quiz widgets share the quiz layout but use different holders, and the short
            // and long forecast holders likewise share one layout.
            case VOTE:
                holder = new VotingFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_quiz_layout), feedPage);
                break;
            case QUIZ:
                holder = new QuizFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_quiz_layout), feedPage);
                break;
            case SHORT_FORECAST:
                holder = new ShortForecastFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_forecast_layout), feedPage);
                break;
            case LONG_FORECAST:
                holder = new LongForecastFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_forecast_layout), feedPage);
                break;
            case CALL_BASE:
                holder = new CallFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_call_layout), feedPage);
                break;
            // Any type without its own case falls back to the image holder and layout.
            default:
                holder = new ImageFeedViewHolder(inflateView(viewGroup, R.layout.item_feed_image_layout), feedPage);
                break;
        }
        return holder;
    }

    private View inflateView(final ViewGroup viewGroup, final int resId) {
        // Inflating against the parent with attachToRoot false gives the item the RecyclerView's
        // layout params without adding it, since RecyclerView attaches items itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(final FeedViewHolder feedViewHolder, final int position) {
        WidgetTimeModel widgetTimeModel = objects.get(position);
        // The widget object is changed in place, so the holder sees the entry's realTime on the
        // widget it receives.
        widgetTimeModel.widget.realTime = widgetTimeModel.realTime;
        feedViewHolder.setObject(widgetTimeModel.widget);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

}
