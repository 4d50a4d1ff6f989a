/*
 * Shows a multi-page widget in a flip view, one page per widget part. Each flip is reported as a
 * view of that page and as an action on the whole widget.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.specialproject.FeedPage;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

public class InteractiveFeedViewHolder extends FeedViewHolder implements FlipView.OnFlipListener {

    @Bind(R.id.flip_view)
    public FlipView flipView;

    public InteractiveFeedViewHolder(View v, FeedPage feedPage) {
        super(v, feedPage);
        // Elevation is only available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setElevation(1f);
        }
        flipView.setOnFlipListener(this);
        flipView.setOnClickListener(this);
    }

    @Override
    public void setObject(WidgetModel object) {
        // The view is rebuilt only when the model changes, so re-binding an equal model keeps the
        // current page and posts nothing. The base setObject is not called, so the row is not
        // hidden and description and share are not filled here.
        if (widgetModel == null || !object.equals(widgetModel)) {
            widgetModel = object;
            ((ViewGroup) itemView).removeViewAt(0);
            flipView.removeAllViews();
            // This holder is passed as the click listener for every page's share button.
            FlipAdapter adapter = new FlipAdapter(getContext(), object, (ViewGroup) itemView, feedPage, this);
            flipView.setAdapter(adapter);
            ViewGroup.LayoutParams lp = flipView.getLayoutParams();
            lp.height = adapter.getHeight();
            flipView.setLayoutParams(lp);
            flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
            // Restores the page saved by onFlippedToPage.
            flipView.flipTo(widgetModel.selectedPage);
            ((ViewGroup) itemView).addView(flipView, 0);
            onViewEvent(widgetModel);
            onShowWidgetEvent();
        }
    }

    @Override
    public void onFlippedToPage(FlipView v, int position, long id) {
        // The page flipped to posts its own view pixel; then the page index is saved on the model,
        // and the widget's action events post at most once.
        onViewEvent(((FlipAdapter) flipView.getAdapter()).getItem(position));
        widgetModel.selectedPage = position;
        onActionEvent(widgetModel);
    }
}
