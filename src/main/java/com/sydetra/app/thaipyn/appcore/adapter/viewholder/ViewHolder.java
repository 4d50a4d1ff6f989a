/*
 * Binds the subclass's ButterKnife fields to a row view and stores the holder as that view's tag,
 * which the adapters read back when they recycle the row.
 */
package com.sydetra.app.thaipyn.appcore.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

public abstract class ViewHolder<T> {
    protected View view;

    public ViewHolder(View view) {
        ButterKnife.bind(this, view);
        this.view = view;
        view.setTag(this);
    }

    public View getView() {
        return view;
    }

    public abstract void setObject(T object);
}
