/*
 * Binds the countdown text of a CallFeedViewHolder after the parent binder, and clears it after
 * the parent unbinds; the lookup is required.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class CallFeedViewHolder$$ViewBinder<T extends CallFeedViewHolder> extends MoreFeedViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = finder.castView(view, R.id.countdown, "field 'countdown'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.countdown = null;
  }
}
