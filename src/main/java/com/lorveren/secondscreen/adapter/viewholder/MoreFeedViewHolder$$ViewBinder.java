/*
 * Binds the three extra views of a MoreFeedViewHolder: the toggle, the info layout and the spacer.
 * Each lookup is required, so a layout without one of these ids fails at bind time, and unbind
 * nulls all three again.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class MoreFeedViewHolder$$ViewBinder<T extends MoreFeedViewHolder> extends BaseImageFeedViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so the inherited image feed fields are set before these three
    // are added.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.more, "field 'more'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = view;
    view = finder.findRequiredView(source, R.id.space, "field 'space'");
    target.space = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.more = null;
    target.infoLayout = null;
    target.space = null;
  }
}
