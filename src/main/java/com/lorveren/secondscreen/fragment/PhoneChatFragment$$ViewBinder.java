/*
 * Binds the phone chat screen's swipe chat panel and last-comment preview to PhoneChatFragment
 * after the parent binder has bound the shared tab-chat views. Unbind clears the same two fields
 * once the parent has cleared its own.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class PhoneChatFragment$$ViewBinder<T extends PhoneChatFragment> extends TabsChatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // ButterKnife's findRequiredView throws if the layout has no chat_layout view, and castView
    // throws if the view is of the wrong type.
    view = finder.findRequiredView(source, R.id.chat_layout, "field 'chatLayout'");
    target.chatLayout = finder.castView(view, R.id.chat_layout, "field 'chatLayout'");
    view = finder.findRequiredView(source, R.id.last_comment_layout, "field 'lastComment'");
    target.lastComment = finder.castView(view, R.id.last_comment_layout, "field 'lastComment'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // After unbind these fields are null, which is why PhoneChatFragment.isOpenChat checks
    // chatLayout for null.
    target.chatLayout = null;
    target.lastComment = null;
  }
}
