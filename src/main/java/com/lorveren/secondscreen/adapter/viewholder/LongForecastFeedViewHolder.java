/*
 * Long forecast row built on the short forecast holder. It picks its info text from the forecast
 * type, expiry and whether an answer exists, and shows earned points only for a correct answer. It
 * hides the countdown once the forecast has expired or been answered. It listens on the default
 * EventBus only while no answer is given and stops after an answer click.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.ForecastType;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.view.AnswerItem;

import de.greenrobot.event.EventBus;

public class LongForecastFeedViewHolder extends ShortForecastFeedViewHolder {

    public LongForecastFeedViewHolder(View v, FeedPage feedPage) {
        super(v, feedPage);
    }

    @Override
    public void setObject(WidgetModel object) {
        super.setObject(object);
        // Runs after the parent has filled the row, so it overrides whatever countdown visibility
        // the parent set.
        if (isOverExpireTime() || widgetModel.hasAnswer()) {
            countdown.setVisibility(View.GONE);
        }
    }

    @Override
    protected void fillAnswers() {
        // PROMPT forecasts show no answer choices.
        if (widgetModel.forecastType != ForecastType.PROMPT) {
            super.fillAnswers();
        }
    }

    @Override
    protected void setInfoText() {
        // The chosen string gets answerDate as its format argument.
        infoString.setText(itemView.getResources().getString(getTextResourceId(), widgetModel.answerDate));
        setScore();
    }

    @Override
    protected void setScore() {
        // All three conditions must hold. For example, an ANSWER with scoreAction 5 and a wrong
        // answer hides the score.
        if (widgetModel.forecastType == ForecastType.ANSWER && widgetModel.scoreAction > 0 && widgetModel.isCorrectAnswer()) {
            infoScore.setText(String.valueOf(widgetModel.scoreAction));
            infoScore.setVisibility(View.VISIBLE);
        } else {
            infoScore.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getTextResourceId() {
        int textResourceId;
        switch (widgetModel.forecastType) {
            case QUESTION:
                textResourceId = getQuestionTextResourceId();
                break;
            case PROMPT:
                textResourceId = R.string.info_text_long_forecast_prompt;
                break;
            case ANSWER:
                textResourceId = widgetModel.isCorrectAnswer() ? R.string.info_text_forecast_after_correct : R.string.info_text_forecast_after_error;
                break;
            default:
                // A null forecastType throws a NullPointerException at the switch and never
                // reaches this line.
                throw new RuntimeException("Unknown forecast type. Forecast type = " + widgetModel.forecastType);
        }
        return textResourceId;
    }

    private int getQuestionTextResourceId() {
        // Expired and answered gives the prompt text, expired and unanswered gives time-is-over,
        // open and answered gives the after text, and open and unanswered gives the before text.
        return isOverExpireTime() ? (widgetModel.hasAnswer() ? R.string.info_text_long_forecast_prompt : R.string.info_text_forecast_time_is_over) :
                (widgetModel.hasAnswer() ? R.string.info_text_long_forecast_after : R.string.info_text_forecast_before);
    }

    @Override
    protected int getInfoBackgroundId() {
        return (widgetModel.isCorrectAnswer() && widgetModel.forecastType == ForecastType.ANSWER) ? R.drawable.bg_answer_correct : R.drawable.bg_info_string;
    }

    @Override
    protected boolean isOverAnswerTime() {
        // Long forecasts never report their answer time as over.
        return false;
    }

    @Override
    public void registerEventBus() {
        // Answered forecasts never register, and the isRegistered check stops a second
        // registration.
        if (!widgetModel.hasAnswer() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onAnswerClick(AnswerItem answerItem) {
        super.onAnswerClick(answerItem);
        // Unregistering after the answer stops further bus events; realTime then takes the model's
        // answer time.
        unregisterEventBus();
        realTime = widgetModel.answerRealTime;
        countdown.setVisibility(View.GONE);
    }
}
