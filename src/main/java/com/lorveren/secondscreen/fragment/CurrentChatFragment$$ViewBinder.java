/*
 * Binds the chat RecyclerView on top of the base class's bindings, and clears it on unbind after
 * the base class clears its own.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class CurrentChatFragment$$ViewBinder<T extends CurrentChatFragment> extends BaseChatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails the bind if the layout has no R.id.chat view.
    view = finder.findRequiredView(source, R.id.chat, "field 'chat'");
    target.chat = finder.castView(view, R.id.chat, "field 'chat'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.chat = null;
  }
}
