/*
 * Binds and clears the seven view fields of a ShareDialog. bind looks up each required view in the
 * given source by its layout id and casts it to the field's type. unbind sets every field back to
 * null so the dialog no longer holds its views.
 */
package com.lorveren.secondscreen.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup; the quoted text names the field in the failure
    // raised when a required view is missing from the layout.
    View view;
    view = finder.findRequiredView(source, R.id.share_title, "field 'title'");
    target.title = finder.castView(view, R.id.share_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.share_to_vk, "field 'fromVk'");
    target.fromVk = finder.castView(view, R.id.share_to_vk, "field 'fromVk'");
    view = finder.findRequiredView(source, R.id.share_to_fb, "field 'fromFb'");
    target.fromFb = finder.castView(view, R.id.share_to_fb, "field 'fromFb'");
    view = finder.findRequiredView(source, R.id.share_to_tw, "field 'fromTw'");
    target.fromTw = finder.castView(view, R.id.share_to_tw, "field 'fromTw'");
    view = finder.findRequiredView(source, R.id.share_to_ok, "field 'fromOk'");
    target.fromOk = finder.castView(view, R.id.share_to_ok, "field 'fromOk'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
  }

  @Override
  public void unbind(T target) {
    // Runs when the view is torn down; none of these fields may be used again until bind runs.
    target.title = null;
    target.close = null;
    target.fromVk = null;
    target.fromFb = null;
    target.fromTw = null;
    target.fromOk = null;
    target.cancel = null;
  }
}
