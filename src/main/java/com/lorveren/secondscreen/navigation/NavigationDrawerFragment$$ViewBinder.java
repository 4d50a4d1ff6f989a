package com.lorveren.secondscreen.navigation;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

/**
 * Binds the exit button and indicator. Both are required, so the layout must contain both ids.
 */
public class NavigationDrawerFragment$$ViewBinder<T extends NavigationDrawerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selected_indicator, "field 'indicator'");
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.exit, "field 'exit'");
    target.exit = finder.castView(view, R.id.exit, "field 'exit'");
  }

  @Override public void unbind(T target) {
    target.indicator = null;
    target.exit = null;
  }
}
