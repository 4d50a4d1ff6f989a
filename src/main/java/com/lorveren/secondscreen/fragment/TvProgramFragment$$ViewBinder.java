/*
 * Binds the alarm ImageView of a TvProgramFragment by id after the parent binder's views, and
 * clears it after the parent's on unbind.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class TvProgramFragment$$ViewBinder<T extends TvProgramFragment> extends PushSubscribeFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // The lookup fails with the quoted field description if the layout has no alarm view.
        view = finder.findRequiredView(source, R.id.alarm, "field 'alarm'");
        target.alarm = finder.castView(view, R.id.alarm, "field 'alarm'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.alarm = null;
    }
}
