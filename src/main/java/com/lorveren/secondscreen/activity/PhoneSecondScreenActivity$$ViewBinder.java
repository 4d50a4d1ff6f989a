/*
 * Binds the phone activity's view fields for ButterKnife: the parent binder's fields first, then
 * the chat wrapper, the learning overlay and its close button, each looked up as a required view
 * so a missing id fails with the quoted field name; unbind clears the same three after the
 * parent's fields.
 */
package com.lorveren.secondscreen.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class PhoneSecondScreenActivity$$ViewBinder<T extends PhoneSecondScreenActivity> extends BaseSecondScreenActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.chat_wrapper, "field 'chatWrapper'");
    target.chatWrapper = finder.castView(view, R.id.chat_wrapper, "field 'chatWrapper'");
    view = finder.findRequiredView(source, R.id.chat_learning_layout, "field 'chatLearning'");
    target.chatLearning = finder.castView(view, R.id.chat_learning_layout, "field 'chatLearning'");
    view = finder.findRequiredView(source, R.id.close_learning, "field 'closeLearning'");
    // Stored as a plain View, so no cast is made.
    target.closeLearning = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.chatWrapper = null;
    target.chatLearning = null;
    target.closeLearning = null;
  }
}
