/*
 * Binds the required web_view view into ShareToOkActivity.webView, failing with the quoted field
 * name when it is missing, and clears the field on unbind.
 */
package com.lorveren.secondscreen.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ShareToOkActivity$$ViewBinder<T extends ShareToOkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
  }

  @Override public void unbind(T target) {

    target.webView = null;
  }
}
