/*
 * Binds the tablet chat's "no chats" placeholder for TabletChatFragment after the parent tab-chat
 * binder has run. On unbind it clears that field once the parent has cleared its own.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class TabletChatFragment$$ViewBinder<T extends TabletChatFragment> extends TabsChatFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // ButterKnife throws if R.id.no_chats_info is missing or is not a LinearLayout.
    view = finder.findRequiredView(source, R.id.no_chats_info, "field 'noChatsInfo'");
    target.noChatsInfo = finder.castView(view, R.id.no_chats_info, "field 'noChatsInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.noChatsInfo = null;
  }
}
