/*
 * Looks up the day title and date views of a TvProgramGroupViewHolder and clears both on unbind;
 * either id missing makes the required lookup fail.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class TvProgramGroupViewHolder$$ViewBinder<T extends TvProgramGroupViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.day_title, "field 'title'");
        target.title = finder.castView(view, R.id.day_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.day_date, "field 'date'");
        target.date = finder.castView(view, R.id.day_date, "field 'date'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.date = null;
    }
}
