/*
 * Adds the required flip view to the FeedViewHolder binding and clears it after the parent's
 * fields on unbind; a layout without flip_view fails at bind time.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class InteractiveFeedViewHolder$$ViewBinder<T extends InteractiveFeedViewHolder> extends FeedViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.flip_view, "field 'flipView'");
    target.flipView = finder.castView(view, R.id.flip_view, "field 'flipView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.flipView = null;
  }
}
