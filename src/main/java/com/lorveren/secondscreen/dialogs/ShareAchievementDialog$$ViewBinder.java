/*
 * Adds the achievement image to the share dialog binder. bind runs the parent's lookups first and
 * then finds share_image; unbind clears the parent's fields and then nulls the image.
 */
package com.lorveren.secondscreen.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ShareAchievementDialog$$ViewBinder<T extends ShareAchievementDialog> extends ShareDialog$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.share_image, "field 'image'");
    target.image = finder.castView(view, R.id.share_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.image = null;
  }
}
