/*
 * Binds the push-subscription screen's ExpandableListView to PushSubscribeFragment.expandableList,
 * and clears that field on unbind.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class PushSubscribeFragment$$ViewBinder<T extends PushSubscribeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife throws if R.id.expandable_list is missing or cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.expandable_list, "field 'expandableList'");
    target.expandableList = finder.castView(view, R.id.expandable_list, "field 'expandableList'");
  }

  @Override public void unbind(T target) {
    target.expandableList = null;
  }
}
