package com.lorveren.secondscreen.navigation;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

/**
 * Binds the exit button and indicator. Both are required, so the layout must contain both ids. The
 * indicator needs no cast.
 */
public class NavigationDrawerFragment$$ViewBinder<T extends com.lorveren.secondscreen.navigation.NavigationDrawerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selected_indicator, "field 'indicator'");
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.exit, "field 'exit'");
    target.exit = (CheckedTextView) finder.castView(view, R.id.exit, "field 'exit'");
  }

  @Override public void unbind(T target) {
    target.indicator = null;
    target.exit = null;
  }
}
