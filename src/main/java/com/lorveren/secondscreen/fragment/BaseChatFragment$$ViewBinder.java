/*
 * Binds the chat fragment's message field, send button and empty-state layout to its fields by
 * resource id, and clears those fields again. bind needs an inflated view to search, and unbind
 * drops the references once that view is gone.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class BaseChatFragment$$ViewBinder<T extends BaseChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, and castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.send_message, "field 'sendMessage'");
    target.sendMessage = finder.castView(view, R.id.send_message, "field 'sendMessage'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.empty_text, "field 'emptyText'");
  }

  @Override
  public void unbind(T target) {
    target.message = null;
    target.sendMessage = null;
    target.emptyText = null;
  }
}
