/*
 * Binds the three achievement slots of an AchievementViewHolder to the views with ids first,
 * second and third, and clears them on unbind. Each lookup is required, so a layout missing any of
 * these ids fails during bind, and the quoted text names the field.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class AchievementViewHolder$$ViewBinder<T extends AchievementViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first, "field 'first'");
    target.first = finder.castView(view, R.id.first, "field 'first'");
    view = finder.findRequiredView(source, R.id.second, "field 'second'");
    target.second = finder.castView(view, R.id.second, "field 'second'");
    view = finder.findRequiredView(source, R.id.third, "field 'third'");
    target.third = finder.castView(view, R.id.third, "field 'third'");
  }

  @Override public void unbind(T target) {
    target.first = null;
    target.second = null;
    target.third = null;
  }
}
