/*
 * Shows a voting widget built on the quiz holder, whose info text and answer items change once the
 * user has voted.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetAnswerModel;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.view.AnswerItem;

public class VotingFeedViewHolder extends QuizFeedViewHolder {

    public VotingFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
    }

    @Override
    protected int getTextResourceId() {
        return widgetModel.hasAnswer() ? R.string.info_text_vote_after : R.string.info_text_vote_before;
    }

    /**
     * Each answer item gets its percentage, but its progress bar shows only after the user has
     * answered, so results stay hidden before voting.
     */
    @Override
    protected AnswerItem createAnswerItem(WidgetAnswerModel answerModel) {
        AnswerItem answerItem = super.createAnswerItem(answerModel);
        answerItem.setPercent(answerModel.percent);
        answerItem.setVisibilityProgress(widgetModel.hasAnswer() ? View.VISIBLE : View.GONE);
        return answerItem;
    }
}
