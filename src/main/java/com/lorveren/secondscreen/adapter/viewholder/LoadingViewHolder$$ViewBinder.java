/*
 * Binds the required loading image of a LoadingViewHolder, failing with the field name if the
 * layout lacks it, and clears it on unbind.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class LoadingViewHolder$$ViewBinder<T extends LoadingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  @Override public void unbind(T target) {
    target.loading = null;
  }
}
