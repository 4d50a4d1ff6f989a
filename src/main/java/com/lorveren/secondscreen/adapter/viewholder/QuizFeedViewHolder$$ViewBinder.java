/*
 * Binds the answer container, score text and info message layout of a QuizFeedViewHolder after the
 * image feed binder has set the inherited fields. Each view is required and is cast to its field's
 * type. Unbind calls the parent before nulling these three.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class QuizFeedViewHolder$$ViewBinder<T extends QuizFeedViewHolder> extends BaseImageFeedViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.answer_container, "field 'answerContainer'");
    target.answerContainer = finder.castView(view, R.id.answer_container, "field 'answerContainer'");
    view = finder.findRequiredView(source, R.id.info_score, "field 'infoScore'");
    target.infoScore = finder.castView(view, R.id.info_score, "field 'infoScore'");
    view = finder.findRequiredView(source, R.id.info_message_layout, "field 'infoMessageLayout'");
    target.infoMessageLayout = finder.castView(view, R.id.info_message_layout, "field 'infoMessageLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.answerContainer = null;
    target.infoScore = null;
    target.infoMessageLayout = null;
  }
}
