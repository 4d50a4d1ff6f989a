/*
 * Binds the layout view with id video into VideoActivity.video on bind, and sets that field back
 * to null on unbind so the activity no longer holds the view.
 */
package com.lorveren.secondscreen.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video, "field 'video'");
    target.video = finder.castView(view, R.id.video, "field 'video'");
  }

  @Override public void unbind(T target) {
    target.video = null;
  }
}
