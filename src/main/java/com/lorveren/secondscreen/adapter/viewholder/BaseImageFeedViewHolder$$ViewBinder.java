/*
 * Binds the image field of a BaseImageFeedViewHolder as optional, so a layout without that id
 * leaves the field null instead of failing, which matches its @Nullable annotation.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class BaseImageFeedViewHolder$$ViewBinder<T extends BaseImageFeedViewHolder> extends FeedViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.image, null);
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.image = null;
  }
}
