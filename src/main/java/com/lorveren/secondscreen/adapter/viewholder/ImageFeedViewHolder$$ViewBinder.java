/*
 * Adds three required views of the image layout to the MoreFeedViewHolder binding. The parent's
 * fields are bound first, and on unbind they are cleared before these three.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ImageFeedViewHolder$$ViewBinder<T extends ImageFeedViewHolder> extends MoreFeedViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the field name in its message when the id is absent, unlike the
    // optional lookups in FeedViewHolder's binder.
    view = finder.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.image_layout, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.mask_action, "field 'maskAction'");
    target.maskAction = finder.castView(view, R.id.mask_action, "field 'maskAction'");
    view = finder.findRequiredView(source, R.id.mask, "field 'mask'");
    target.mask = finder.castView(view, R.id.mask, "field 'mask'");
  }

  @Override public void unbind(T target) {
    // The parent's fields are cleared first, then these three.
    super.unbind(target);

    target.imageLayout = null;
    target.maskAction = null;
    target.mask = null;
  }
}
