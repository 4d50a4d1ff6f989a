/*
 * Shows a timed forecast widget whose image, text, score and info line change as real time passes
 * two model thresholds: the expiry time, after which the widget is disabled, and the answer time,
 * when the result is shown. setObject binds a new model and subscribes the holder to the default
 * EventBus while the answer time is still ahead. Each OnTimerTickEvent stores its realTime, which
 * every threshold check reads, and redraws what depends on it. At the answer time the holder
 * unsubscribes and, if the user answered, posts OnOverTimeEvent.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.event.OnOverTimeEvent;
import com.lorveren.secondscreen.event.OnTimerTickEvent;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.WidgetUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class ShortForecastFeedViewHolder extends QuizFeedViewHolder {
    @Bind(R.id.countdown)
    public TextView countdown;

    /**
     * Last tick's real time; it is 0 until the first tick, so the threshold checks compare against
     * 0 until then.
     */
    protected long realTime;

    public ShortForecastFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
    }

    @Override
    public void setObject(WidgetModel object) {
        // Rebinds only for a new or unequal model, so setting the same model again neither redraws
        // nor registers again.
        if (widgetModel == null || !object.equals(widgetModel)) {
            super.setObject(object);
            registerEventBus();
        }
    }

    @Override
    protected String getImageUrl() {
        return (isOverAnswerTime() && widgetModel.hasAnswer() && !TextUtils.isEmpty(widgetModel.answerImageSrc))
                ? widgetModel.answerImageSrc
                : widgetModel.imageSrc;
    }

    @Override
    protected void setText() {
        if (isOverAnswerTime() && widgetModel.hasAnswer() && !TextUtils.isEmpty(widgetModel.answerText)) {
            description.setText(widgetModel.answerText);
        } else {
            description.setText(widgetModel.shortText);
        }
    }

    @Override
    protected int getTextResourceId() {
        int res = R.string.info_text_forecast_time_is_over;
        if (isOverAnswerTime()) {
            if (widgetModel.hasAnswer()) {
                if (widgetModel.isCorrectAnswer()) {
                    res = R.string.info_text_forecast_after_correct;
                } else {
                    res = R.string.info_text_forecast_after_error;
                }
            }
        } else if (isOverExpireTime()) {
            if (widgetModel.hasAnswer()) {
                res = R.string.info_text_short_forecast_after;
            }
        } else {
            if (widgetModel.hasAnswer()) {
                res = R.string.info_text_short_forecast_after;
            } else {
                res = R.string.info_text_forecast_before;
            }
        }
        return res;
    }

    @Override
    protected void setImage() {
        // Before the answer time the image is loaded here; with no URL or no image view the show
        // event fires at once, so the widget still becomes visible.
        if (isOverAnswerTime()) {
            super.setImage();
        } else {
            if (!TextUtils.isEmpty(getImageUrl()) && image != null) {
                Picasso
                        .with(itemView.getContext())
                        .load(getImageUrl())
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                onImageLoaded();
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                onShowWidgetEvent();
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setScore() {
        // Any case other than a correct answer with a positive scoreAction after the answer time
        // hides the score.
        if (isOverAnswerTime() && widgetModel.scoreAction > 0 && widgetModel.isCorrectAnswer()) {
            infoScore.setText(String.valueOf(widgetModel.scoreAction));
            infoScore.setVisibility(View.VISIBLE);
        } else {
            infoScore.setVisibility(View.GONE);
        }
    }

    /**
     * Expiry is strict and the answer time inclusive: with expireRealTime 100 a tick at 100 is not
     * expired, while with answerRealTime 200 a tick at 200 is over.
     */
    protected boolean isOverExpireTime() {
        return realTime > widgetModel.expireRealTime;
    }

    protected boolean isOverAnswerTime() {
        return realTime >= widgetModel.answerRealTime;
    }

    @Override
    protected int getInfoBackgroundId() {
        return widgetModel.isCorrectAnswer() && isOverAnswerTime()
                ? R.drawable.bg_answer_correct
                : R.drawable.bg_info_string;
    }

    public void registerEventBus() {
        // The isRegistered check is needed because the default EventBus throws when the same
        // subscriber registers twice.
        if (!isOverAnswerTime() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each posted OnTimerTickEvent; realTime is set
     * first because every check below reads it.
     */
    public void onEventMainThread(OnTimerTickEvent event) {
        realTime = event.realTime;
        if (isOverAnswerTime()) {
            unregisterEventBus();
            countdown.setVisibility(View.GONE);
            setImage();
            setText();
            setInfoText();
            setInfoBackground();
            if (widgetModel.hasAnswer()) {
                EventBus.getDefault().post(new OnOverTimeEvent(widgetModel));
            }
        } else if (isOverExpireTime()) {
            if (!widgetModel.hasAnswer()) {
                countdown.setVisibility(View.GONE);
                unregisterEventBus();
            }
            setInfoText();
            setInfoBackground();
            disableWidget();
            setCountdownTime(widgetModel.answerRealTime);
        }
        // The countdown targets the answer time once answered, otherwise the expiry time.
        if (widgetModel.hasAnswer()) {
            setCountdownTime(widgetModel.answerRealTime);
        } else {
            setCountdownTime(widgetModel.expireRealTime);
        }
    }

    private void setCountdownTime(long time) {
        countdown.setText(WidgetUtils.getTimeLeft(time, realTime));
    }
}
