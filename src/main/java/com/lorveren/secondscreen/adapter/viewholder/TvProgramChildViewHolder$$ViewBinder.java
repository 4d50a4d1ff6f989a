/*
 * Looks up the start time, on-air label, title, image, subscription mark, gone mask and divider of
 * a TvProgramChildViewHolder from its row view and clears all seven on unbind. With no parent
 * binder these are the only fields filled; every id is required, and a missing one makes the
 * lookup fail.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class TvProgramChildViewHolder$$ViewBinder<T extends TvProgramChildViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
        target.startTime = finder.castView(view, R.id.start_time, "field 'startTime'");
        view = finder.findRequiredView(source, R.id.on_air, "field 'onAir'");
        target.onAir = finder.castView(view, R.id.on_air, "field 'onAir'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        // R.id.subscribe fills the field named signed.
        view = finder.findRequiredView(source, R.id.subscribe, "field 'signed'");
        target.signed = finder.castView(view, R.id.subscribe, "field 'signed'");
        // The gone mask and divider are plain Views and need no cast.
        view = finder.findRequiredView(source, R.id.gone_mask, "field 'goneMask'");
        target.goneMask = view;
        view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.divider = view;
    }

    @Override
    public void unbind(T target) {
        target.startTime = null;
        target.onAir = null;
        target.title = null;
        target.image = null;
        target.signed = null;
        target.goneMask = null;
        target.divider = null;
    }
}
