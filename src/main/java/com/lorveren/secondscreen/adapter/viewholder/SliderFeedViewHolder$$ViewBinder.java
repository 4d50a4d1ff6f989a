/*
 * Fills the slider container, holder view, page indicator and action mask of a
 * SliderFeedViewHolder after the parent binder's fields, and clears all four on unbind. Every
 * lookup uses findRequiredView, so the layout must contain each id.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class SliderFeedViewHolder$$ViewBinder<T extends SliderFeedViewHolder> extends MoreFeedViewHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.slider_layout, "field 'sliderLayout'");
        target.sliderLayout = finder.castView(view, R.id.slider_layout, "field 'sliderLayout'");
        // The holder is kept as a plain View, so it is assigned without a cast.
        view = finder.findRequiredView(source, R.id.slider_holder, "field 'holder'");
        target.holder = view;
        view = finder.findRequiredView(source, R.id.slider_indicator, "field 'sliderIndicator'");
        target.sliderIndicator = finder.castView(view, R.id.slider_indicator, "field 'sliderIndicator'");
        view = finder.findRequiredView(source, R.id.mask_action, "field 'maskActions'");
        target.maskActions = finder.castView(view, R.id.mask_action, "field 'maskActions'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.sliderLayout = null;
        target.holder = null;
        target.sliderIndicator = null;
        target.maskActions = null;
    }
}
