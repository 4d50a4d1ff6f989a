/*
 * Binds the countdown view and its restore button for SecondScreenFeedFragment after the base feed
 * binder has bound the shared feed views. On unbind it clears both fields once the parent has
 * cleared its own.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class SecondScreenFeedFragment$$ViewBinder<T extends SecondScreenFeedFragment> extends BaseFeedFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both views are required. ButterKnife throws if either id is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.countdown, "field 'countDown'");
    target.countDown = finder.castView(view, R.id.countdown, "field 'countDown'");
    view = finder.findRequiredView(source, R.id.show_countdown, "field 'showCountdown'");
    target.showCountdown = finder.castView(view, R.id.show_countdown, "field 'showCountdown'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling these fields is why reset in SecondScreenFeedFragment wraps its visibility calls in
    // a try block.
    target.countDown = null;
    target.showCountdown = null;
  }
}
