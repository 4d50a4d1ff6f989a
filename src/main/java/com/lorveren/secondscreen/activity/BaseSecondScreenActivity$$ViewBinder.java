/*
 * Butter Knife binder that fills the five layout, banner and branding view fields of a
 * BaseSecondScreenActivity from the inflated views, and clears them again on unbind.
 */
package com.lorveren.secondscreen.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class BaseSecondScreenActivity$$ViewBinder<T extends BaseSecondScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description in its message when the id is
    // absent, so the layout must contain all five views; castView then converts each one to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.banner_full_screen, "field 'bannerFullScreen'");
    target.bannerFullScreen = finder.castView(view, R.id.banner_full_screen, "field 'bannerFullScreen'");
    view = finder.findRequiredView(source, R.id.branding_top, "field 'brandingTop'");
    target.brandingTop = finder.castView(view, R.id.branding_top, "field 'brandingTop'");
    view = finder.findRequiredView(source, R.id.branding_bottom, "field 'brandingBottom'");
    target.brandingBottom = finder.castView(view, R.id.branding_bottom, "field 'brandingBottom'");
  }

  /**
   * Drops every view reference, so the target keeps none of the old views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mainLayout = null;
    target.banner = null;
    target.bannerFullScreen = null;
    target.brandingTop = null;
    target.brandingBottom = null;
  }
}
