package com.lorveren.secondscreen.navigation;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

/**
 * Binds the holder's three views by id. Each one is required, so an item layout missing one fails
 * at bind time.
 */
public class LeftMenuAdapter$ItemViewHolder$$ViewBinder<T extends LeftMenuAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selected_indicator, "field 'selectedIndicator'");
    target.selectedIndicator = view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.special, "field 'special'");
    target.special = finder.castView(view, R.id.special, "field 'special'");
  }

  @Override public void unbind(T target) {
    target.selectedIndicator = null;
    target.title = null;
    target.special = null;
  }
}
