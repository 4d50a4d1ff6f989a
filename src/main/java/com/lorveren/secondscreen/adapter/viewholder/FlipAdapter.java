/*
 * Turns the parts of one widget into a list of image-widget models for a flip view, and measures
 * all of them up front so the flip view can take one fixed height. Each part becomes an IMAGE_BASE
 * WidgetModel that carries the parent's sharing settings, and only the first one gets the
 * TURN_BADGE mask. Rows are drawn by ImageFeedViewHolder instances, reused through the view tag,
 * whose share buttons send taps to the listener given to the constructor.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.Mask;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetPartModel;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.WidgetUtils;

public class FlipAdapter extends ArrayAdapter<WidgetModel> {
    private FeedPage feedPage;
    private int height;
    private View.OnClickListener onClickListener;
    /**
     * Holder from the latest getView call; getShareButton reads its share button, so that holder
     * is null until getView has run once.
     */
    ImageFeedViewHolder lastHolder;

    public FlipAdapter(Context context, WidgetModel widgetModel, ViewGroup parent, FeedPage feedPage, View.OnClickListener onClickListener) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0);
        this.feedPage = feedPage;
        this.onClickListener = onClickListener;
        for (int i = 0; i < widgetModel.parts.size(); i++) {
            WidgetPartModel widgetPartModel = widgetModel.parts.get(i);
            WidgetModel model = new WidgetModel(WidgetType.IMAGE_BASE, widgetPartModel);
            model.allowSharing = widgetModel.allowSharing;
            model.sharingText = widgetModel.sharingText;
            // Only the first page gets TURN_BADGE, which ImageFeedViewHolder treats like having no
            // mask.
            if (i == 0) {
                model.mask = Mask.TURN_BADGE;
            }
            add(model);
        }
        // Must run after the loop, because it measures the items just added.
        calculateHeight(parent);
    }

    private void calculateHeight(ViewGroup parent) {
        // One throwaway holder, inflated against the parent only for layout params because attach
        // is false, is filled with each item in turn and measured.
        ImageFeedViewHolder holder = new ImageFeedViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_feed_image_layout, parent, false), feedPage);
        for (int position = 0; position < getCount(); position++) {
            holder.setObject(getItem(position));
            // Width is fixed to the feed width and height left unconstrained. For example, pages
            // measuring 300, 420 and 380 px leave height at 420.
            holder.getView().measure(
                    View.MeasureSpec.makeMeasureSpec(WidgetUtils.getFeedWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED);
            int viewHeight = holder.getView().getMeasuredHeight();
            if (height < viewHeight) {
                height = viewHeight;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageFeedViewHolder holder;
        if (convertView == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_image_layout, parent, false);
            holder = new ImageFeedViewHolder(view, feedPage);
            // Only new holders get the listener; recycled ones keep the one set when they were
            // created.
            holder.setExternalOnClickListener(onClickListener);
            view.setTag(holder);
        } else {
            // Reused views carry their holder in the tag set above.
            holder = (ImageFeedViewHolder) convertView.getTag();
        }
        holder.setObject(getItem(position));
        lastHolder = holder;
        return holder.getView();
    }

    public int getHeight() {
        return height;
    }

    public ImageButton getShareButton() {
        return lastHolder.share;
    }
}
