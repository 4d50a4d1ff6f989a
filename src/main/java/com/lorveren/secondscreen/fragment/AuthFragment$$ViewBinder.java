/*
 * Fills the seven view fields of AuthFragment from its layout and clears them again. bind looks up
 * each id as a required view, so a missing id makes ButterKnife fail with the quoted field
 * description. It then casts that view to the field's type. unbind sets every field back to null.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class AuthFragment$$ViewBinder<T extends AuthFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for the views. Each lookup and its cast must use the same id, or
   * the field gets the wrong view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.enter, "field 'enter'");
    target.enter = finder.castView(view, R.id.enter, "field 'enter'");
    view = finder.findRequiredView(source, R.id.from_vk, "field 'fromVk'");
    target.fromVk = finder.castView(view, R.id.from_vk, "field 'fromVk'");
    view = finder.findRequiredView(source, R.id.from_fb, "field 'fromFb'");
    target.fromFb = finder.castView(view, R.id.from_fb, "field 'fromFb'");
    view = finder.findRequiredView(source, R.id.from_tw, "field 'fromTw'");
    target.fromTw = finder.castView(view, R.id.from_tw, "field 'fromTw'");
    view = finder.findRequiredView(source, R.id.from_ok, "field 'fromOk'");
    target.fromOk = finder.castView(view, R.id.from_ok, "field 'fromOk'");
  }

  /**
   * Reached through ButterKnife.unbind in AuthFragment.onDestroyView, so the fragment keeps no
   * view references after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.login = null;
    target.password = null;
    target.enter = null;
    target.fromVk = null;
    target.fromFb = null;
    target.fromTw = null;
    target.fromOk = null;
  }
}
