/*
 * Feed row for a call widget whose picture moves through three pages, reply, talk and finished, by
 * storing the page index in widgetModel.selectedPage and loading that part's image. Tapping the
 * image on the reply page switches to talk and records the action time. After the first image
 * loads, the holder listens for timer ticks on the EventBus. It updates an mm:ss countdown during
 * a talk and switches to finished once the real time passes expireRealTime.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.RealTimer;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.event.OnTimerTickEvent;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class CallFeedViewHolder extends MoreFeedViewHolder {
    @Bind(R.id.countdown)
    public TextView countdown;

    /**
     * Page indexes into widgetModel.parts, used as values of selectedPage.
     */
    private final int CALL_STATE_REPLY = 0;
    private final int CALL_STATE_TALK = 1;
    private final int CALL_STATE_FINISHED = 2;

    public CallFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
        // The listener is attached without a null check, so any layout for this row needs the
        // optional image view.
        image.setOnClickListener(this);
    }

    @Override
    public void setObject(WidgetModel object) {
        if (widgetModel == null || !object.equals(widgetModel)) {
            super.setObject(object);
        }
    }

    @Override
    protected void onImageLoaded() {
        super.onImageLoaded();
        if (isOverExpireTime()) {
            setStateFinished();
        } else {
            registerEventBus();
        }
    }

    @Override
    protected String getImageUrl() {
        // The image comes from the part chosen by selectedPage rather than from the widget itself.
        return widgetModel.parts.get(widgetModel.selectedPage).imageSrc;
    }

    public void registerEventBus() {
        // The guard keeps an expired widget from subscribing and stops a second call from
        // registering twice.
        if (!isOverExpireTime() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void setPageImage(int state) {
        widgetModel.selectedPage = state;
        // The current picture serves as the placeholder, so the old page stays visible until the
        // new one loads.
        Picasso.with(getContext()).load(getImageUrl()).placeholder(image.getDrawable()).into(image);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    protected boolean isOverExpireTime() {
        return RealTimer.getInstance().getRealTime() > widgetModel.expireRealTime;
    }

    public void onEventMainThread(OnTimerTickEvent event) {
        if (isOverExpireTime()) {
            unregisterEventBus();
            setStateFinished();
        } else if (widgetModel.selectedPage == CALL_STATE_TALK) {
            // During a talk, the countdown shows the time elapsed since the tap.
            setCountdownTime(event.realTime - widgetModel.actionTime);
        }
    }

    private void setStateFinished() {
        setPageImage(CALL_STATE_FINISHED);
        // Shows the talk length when the image was tapped (actionTime set), otherwise the span
        // from realTime to expiry.
        if (widgetModel.actionTime > 0) {
            setCountdownTime(widgetModel.expireRealTime - widgetModel.actionTime);
        } else {
            setCountdownTime(widgetModel.expireRealTime - widgetModel.realTime);
        }
    }

    private void setCountdownTime(long diff) {
        // Treats diff as seconds, so 125 gives 02:05.
        countdown.setText(String.format("%02d:%02d", diff / 60, diff % 60));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only an unexpired widget on the reply page switches to talk.
        if (v.getId() == R.id.image && widgetModel.selectedPage == CALL_STATE_REPLY && !isOverExpireTime()) {
            setPageImage(CALL_STATE_TALK);
            widgetModel.actionTime = RealTimer.getInstance().getRealTime();
            onActionEvent(widgetModel);
        }
    }
}
