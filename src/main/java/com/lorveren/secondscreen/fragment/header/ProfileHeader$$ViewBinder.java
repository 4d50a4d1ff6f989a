/*
 * Copies the six views that ProfileHeader marks with Bind out of its layout into its public
 * fields, and sets them back to null on unbind.
 */
package com.lorveren.secondscreen.fragment.header;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ProfileHeader$$ViewBinder<T extends ProfileHeader> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required and each view is cast to its field's type, so a layout missing one of
   * these ids, or holding a view of another class there, fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_image, "field 'coverImage'");
    target.coverImage = finder.castView(view, R.id.cover_image, "field 'coverImage'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.auth, "field 'auth'");
    target.auth = finder.castView(view, R.id.auth, "field 'auth'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
  }

  /**
   * Dropping the references lets the header stop holding views from a layout that is gone.
   */
  @Override public void unbind(T target) {
    target.coverImage = null;
    target.avatar = null;
    target.name = null;
    target.auth = null;
    target.tabs = null;
    target.score = null;
  }
}
