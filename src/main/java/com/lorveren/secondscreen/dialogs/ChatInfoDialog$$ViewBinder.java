/*
 * Connects ChatInfoDialog's four annotated fields to views in the inflated layout and nulls them
 * again in unbind. The close button is not bound here; the dialog finds it itself.
 */
package com.lorveren.secondscreen.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ChatInfoDialog$$ViewBinder<T extends ChatInfoDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the field if the layout lacks that id, so
    // antimat_info_dialog must keep all four.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.time_limit, "field 'timeLimit'");
    target.timeLimit = finder.castView(view, R.id.time_limit, "field 'timeLimit'");
    view = finder.findRequiredView(source, R.id.dialog_button, "field 'dialogButton'");
    target.dialogButton = finder.castView(view, R.id.dialog_button, "field 'dialogButton'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.message = null;
    target.timeLimit = null;
    target.dialogButton = null;
  }
}
