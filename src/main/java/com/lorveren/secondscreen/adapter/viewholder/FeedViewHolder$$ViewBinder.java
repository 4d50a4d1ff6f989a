/*
 * Binds the four optional views of a FeedViewHolder by resource id and clears them again on
 * unbind. A layout lacking any of these ids leaves the matching field null instead of failing,
 * which is why the FeedViewHolder constructor checks share for null.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class FeedViewHolder$$ViewBinder<T extends FeedViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Passing null as the description makes an absent view acceptable here, so a missing id ends
    // as a null field rather than an error.
    view = finder.findOptionalView(source, R.id.description, null);
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findOptionalView(source, R.id.info_string, null);
    target.infoString = finder.castView(view, R.id.info_string, "field 'infoString'");
    view = finder.findOptionalView(source, R.id.share, null);
    target.share = finder.castView(view, R.id.share, "field 'share'");
    view = finder.findOptionalView(source, R.id.separator, null);
    // The separator is used only as a plain View, so it is stored without a cast.
    target.separator = view;
  }

  /**
   * Nulling every field drops the holder's references to the inflated views.
   */
  @Override public void unbind(T target) {
    target.description = null;
    target.infoString = null;
    target.share = null;
    target.separator = null;
  }
}
