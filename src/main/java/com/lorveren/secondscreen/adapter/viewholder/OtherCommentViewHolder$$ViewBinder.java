/*
 * Extends the MyCommentViewHolder binder. The parent binds the message view first, then this
 * binder adds the required name and reply views. Unbind clears the parent's field before these
 * two.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class OtherCommentViewHolder$$ViewBinder<T extends OtherCommentViewHolder> extends MyCommentViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.reply, "field 'reply'");
    target.reply = finder.castView(view, R.id.reply, "field 'reply'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.name = null;
    target.reply = null;
  }
}
