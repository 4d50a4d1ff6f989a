/*
 * Binds the banner container of a BannerViewHolder after the parent binder has set the inherited
 * fields, and clears it after the parent has cleared its own.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class BannerViewHolder$$ViewBinder<T extends BannerViewHolder> extends FeedViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.banner = null;
  }
}
