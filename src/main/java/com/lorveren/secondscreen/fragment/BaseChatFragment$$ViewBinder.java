package com.lorveren.secondscreen.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class BaseChatFragment$$ViewBinder<T extends BaseChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the view; the field name in the message
    // identifies which one.
    view = (View) finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (EditText) finder.castView(view, R.id.message, "field 'message'");
    view = (View) finder.findRequiredView(source, R.id.send_message, "field 'sendMessage'");
    target.sendMessage = (ImageView) finder.castView(view, R.id.send_message, "field 'sendMessage'");
    view = (View) finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyText = (LinearLayout) finder.castView(view, R.id.empty_text, "field 'emptyText'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops references to the views once they are unbound.
    target.message = null;
    target.sendMessage = null;
    target.emptyText = null;
  }
}
