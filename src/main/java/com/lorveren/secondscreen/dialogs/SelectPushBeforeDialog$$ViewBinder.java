/*
 * Connects SelectPushBeforeDialog's five annotated fields (close button, title, time label, save
 * button and seek bar) to the inflated layout, and nulls each of them in unbind. The dialog calls
 * bind from onCreateView, so the fields are ready before onViewCreated uses them.
 */
package com.lorveren.secondscreen.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class SelectPushBeforeDialog$$ViewBinder<T extends SelectPushBeforeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails with an error naming the field, so select_push_before_dialog must hold
    // all five.
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view = finder.findRequiredView(source, R.id.seek, "field 'seek'");
    target.seek = finder.castView(view, R.id.seek, "field 'seek'");
  }

  @Override public void unbind(T target) {
    target.close = null;
    target.title = null;
    target.time = null;
    target.save = null;
    target.seek = null;
  }
}
