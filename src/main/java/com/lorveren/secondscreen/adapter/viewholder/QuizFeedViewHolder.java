/*
 * Image feed item for quiz and forecast widgets that renders one AnswerItem per answer. On a tap
 * it records the choice in the widget model and posts it on the EventBus. It then refreshes the
 * info text, score and background, may swap in the answer image and text, and locks all answers.
 * setObject rebuilds only when the model differs from the one already held, so rebinding an equal
 * model keeps the existing answer views.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.ForecastType;
import com.lorveren.secondscreen.api.model.WidgetAnswerModel;
import com.lorveren.secondscreen.api.model.WidgetFlag;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.event.OnAnswerClickEvent;
import com.lorveren.secondscreen.event.OnGetPixelEvent;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.view.AnswerItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class QuizFeedViewHolder extends BaseImageFeedViewHolder implements View.OnClickListener {

    @Bind(R.id.answer_container) public LinearLayout answerContainer;
    @Bind(R.id.info_score) public TextView infoScore;
    @Bind(R.id.info_message_layout) public LinearLayout infoMessageLayout;

    public QuizFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
    }

    @Override
    public void setObject(WidgetModel object) {
        // A null current model always rebinds. An equal model skips the rebuild, so the answer
        // views and their checked state stay as they are.
        if (widgetModel == null || !object.equals(widgetModel)) {
            super.setObject(object);
            fillAnswers();
            setInfoBackground();
        }
    }

    @Override
    protected String getImageUrl() {
        // After an answer, answerImageSrc replaces imageSrc whenever it is set.
        return (widgetModel.hasAnswer() && !TextUtils.isEmpty(widgetModel.answerImageSrc)) ?
                widgetModel.answerImageSrc : widgetModel.imageSrc;
    }

    @Override
    protected void setImage() {
        // The answer extension's image takes priority when it exists and the forecast type is
        // absent or ANSWER; otherwise the base class sets the image.
        if (widgetModel.answerExtension != null && !TextUtils.isEmpty(widgetModel.answerExtension.img) &&
                (widgetModel.forecastType == null || widgetModel.forecastType == ForecastType.ANSWER)) {
            // With no image view, the image step is reported done right away.
            if (image != null) {
                Picasso.with(itemView.getContext())
                        .load(widgetModel.answerExtension.img)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The image becomes a link only when the extension has a url,
                                // which opens through an ACTION_VIEW intent. onImageLoaded runs
                                // after a successful load either way.
                                if (!TextUtils.isEmpty(widgetModel.answerExtension.url)) {
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                                                    (widgetModel.answerExtension
                                                            .url)));
                                        }
                                    });
                                }

                                onImageLoaded();
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                onImageLoaded();
            }

        } else {
            super.setImage();
        }
    }

    @Override
    protected void setText() {
        // Same condition as setImage: the extension text wins, otherwise answerText after an
        // answer, otherwise shortText.
        if (widgetModel.answerExtension != null && !TextUtils.isEmpty(widgetModel.answerExtension.text) &&
                (widgetModel.forecastType == null || widgetModel.forecastType == ForecastType.ANSWER)) {
            description.setText(widgetModel.answerExtension.text);
        } else {
            description.setText((widgetModel.hasAnswer() && !TextUtils.isEmpty(widgetModel.answerText))
                    ? widgetModel.answerText : widgetModel.shortText);
        }
    }

    @Override
    protected void setInfoText() {
        // Refreshes the score too, so the text and the score both follow the answer state.
        infoString.setText(getTextResourceId());
        setScore();
    }

    protected void setInfoBackground() {
        infoMessageLayout.setBackgroundResource(getInfoBackgroundId());
    }

    protected int getTextResourceId() {
        // Three states: not answered gives the before text, answered correctly gives
        // after_correct, answered wrongly gives after_error.
        return widgetModel.hasAnswer() ? (widgetModel.isCorrectAnswer() ? R.string
                .info_text_quiz_after_correct : R.string.info_text_quiz_after_error) : R.string.info_text_quiz_before;
    }

    protected void setScore() {
        // The score is shown only for a correct answer worth more than zero. For example,
        // scoreAction 10 with a correct answer shows "10", while a wrong answer hides it.
        if (widgetModel.scoreAction > 0 && widgetModel.isCorrectAnswer()) {
            infoScore.setText(String.valueOf(widgetModel.scoreAction));
            infoScore.setVisibility(View.VISIBLE);
        } else {
            infoScore.setVisibility(View.GONE);
        }
    }

    protected int getInfoBackgroundId() {
        return widgetModel.isCorrectAnswer() ? R.drawable.bg_answer_correct : R.drawable.bg_info_string;
    }

    protected void fillAnswers() {
        // Clearing first lets setObject rebuild without duplicates. Answers and separators
        // alternate, so three answers give five children, with the answers at 0, 2 and 4, the
        // layout that disableWidget depends on.
        answerContainer.removeAllViews();
        for (int i = 0; i < widgetModel.answers.size(); i++) {
            AnswerItem answerItem = createAnswerItem(widgetModel.answers.get(i));
            answerContainer.addView(answerItem);
            // No separator follows the last answer.
            if (i < widgetModel.answers.size() - 1) {
                LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_answer_separator_layout,
                        answerContainer, true);
            }
        }
    }

    protected AnswerItem createAnswerItem(WidgetAnswerModel answerModel) {
        AnswerItem answerItem = new AnswerItem(itemView.getContext());
        answerItem.setTitle(answerModel.text);
        answerItem.setOnClickListener(this);
        answerItem.setTag(answerModel);
        // Only the answer the user already chose is checked, and once an answer exists every item
        // is disabled.
        answerItem.setChecked(widgetModel.hasAnswer() && widgetModel.userAnswerId == answerModel.answerId);
        answerItem.setVisibilityProgress(View.GONE);
        answerItem.setEnabled(!widgetModel.hasAnswer());
        answerItem.setAnswerModel(answerModel);
        return answerItem;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // answer items are created in code and have no id
        if (v.getId() == View.NO_ID) {
            onAnswerClick((AnswerItem) v);
        }
    }

    protected void onAnswerClick(AnswerItem answerItem) {
        WidgetAnswerModel answerModel = answerItem.getAnswerModel();

        // The choice is written into the shared widget model before posting, so listeners and the
        // refresh below see it.
        widgetModel.userAnswerId = answerModel.answerId;
        // A wrong answer in QUIZ, SHORT_FORECAST or LONG_FORECAST sets scoreAction to zero, which
        // makes setScore hide the score; other widget types keep it.
        if (!answerModel.isCorrect) {
            if (widgetModel.widgetType == WidgetType.QUIZ ||
                    widgetModel.widgetType == WidgetType.SHORT_FORECAST ||
                    widgetModel.widgetType == WidgetType.LONG_FORECAST) {
                widgetModel.scoreAction = 0;
            }
        }
        EventBus.getDefault().post(new OnAnswerClickEvent(widgetModel, answerModel, feedPage.getProjectId()));
        onActionEvent(widgetModel);
        createPixelEventIfNeeded(answerModel.isCorrect);
        setInfoText();
        setInfoBackground();
        // The answer image and text are refreshed only when the forecast type is absent or ANSWER
        // and the widget is not SHORT_FORECAST.
        if (widgetModel.forecastType == null || widgetModel.forecastType == ForecastType.ANSWER)
            if (widgetModel.widgetType != WidgetType.SHORT_FORECAST) {
                setImage();
                setText();
            }
        // Last step: marks the chosen answer and locks every item against further taps.
        disableWidget();
    }

    /**
     * Posts the correct or incorrect pixel at most once per model: the matching flag is set before
     * posting and checked on later calls. An empty pixel posts nothing.
     */
    private void createPixelEventIfNeeded(boolean isCorrect) {
        WidgetFlag flag;
        if (isCorrect) {
            flag = WidgetFlag.FLAG_PIXEL_CORRECT;
        } else {
            flag = WidgetFlag.FLAG_PIXEL_INCORRECT;
        }
        if (!TextUtils.isEmpty(widgetModel.getPixel(isCorrect)) && !widgetModel.getFlag(flag)) {
            widgetModel.setFlags(flag);
            EventBus.getDefault().post(new OnGetPixelEvent(widgetModel.getPixel(isCorrect)));
        }
    }

    /**
     * A step of 2 visits only the AnswerItems at even indices and leaves the separators alone,
     * re-marking the checked answer from userAnswerId.
     */
    protected void disableWidget() {
        // answer items alternate with separators
        for (int i = 0; i < answerContainer.getChildCount(); i += 2) {
            AnswerItem answerItem = (AnswerItem) answerContainer.getChildAt(i);
            answerItem.setChecked(answerItem.getAnswerModel().answerId == widgetModel.userAnswerId);
            answerItem.setEnabled(false);
        }
    }
}
