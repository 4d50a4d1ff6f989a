/*
 * Fills the countdown field of a ShortForecastFeedViewHolder after the parent binder has filled
 * its own fields, and clears it on unbind.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class ShortForecastFeedViewHolder$$ViewBinder<T extends ShortForecastFeedViewHolder> extends QuizFeedViewHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails when R.id.countdown is absent, so every layout used with this
        // holder must contain that view.
        view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
        target.countdown = finder.castView(view, R.id.countdown, "field 'countdown'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.countdown = null;
    }
}
