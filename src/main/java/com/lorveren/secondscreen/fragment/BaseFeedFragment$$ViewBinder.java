/*
 * Binds a BaseFeedFragment's feed and new-widget notification fields to the views with matching
 * ids in the inflated layout, and clears both fields again on unbind.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.lorveren.secondscreen.R;

public class BaseFeedFragment$$ViewBinder<T extends BaseFeedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feed, "field 'feed'");
    // castView converts the found view to the field's declared type, which here is RecyclerView.
    target.feed = finder.castView(view, R.id.feed, "field 'feed'");
    view = finder.findRequiredView(source, R.id.new_widget_notification, "field 'newWidgetNotification'");
    target.newWidgetNotification = finder.castView(view, R.id.new_widget_notification, "field 'newWidgetNotification'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.feed = null;
    target.newWidgetNotification = null;
  }
}
