/*
 * Binds the chats ListView from the layout into the fragment's field, and nulls that field again
 * on unbind.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class MyChatsFragment$$ViewBinder<T extends MyChatsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The bind fails if no R.id.chats view is found.
    view = finder.findRequiredView(source, R.id.chats, "field 'chats'");
    target.chats = finder.castView(view, R.id.chats, "field 'chats'");
  }

  @Override public void unbind(T target) {
    target.chats = null;
  }
}
