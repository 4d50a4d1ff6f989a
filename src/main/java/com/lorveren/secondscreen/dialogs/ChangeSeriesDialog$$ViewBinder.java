/*
 * Connects ChangeSeriesDialog's annotated fields to views in the inflated layout, and clears them
 * again. bind looks up each id in turn, and unbind nulls every field so the dialog keeps no views
 * after its own view is gone.
 */
package com.lorveren.secondscreen.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ChangeSeriesDialog$$ViewBinder<T extends ChangeSeriesDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the field if the layout lacks the id, so
    // every layout the controller supplies needs all five ids.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.open, "field 'action'");
    target.action = finder.castView(view, R.id.open, "field 'action'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.image_background, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_background, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.border, "field 'border'");
    // border is a plain View, so it is assigned without the cast step used for the other fields.
    target.border = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.action = null;
    target.close = null;
    target.imageView = null;
    target.border = null;
  }
}
