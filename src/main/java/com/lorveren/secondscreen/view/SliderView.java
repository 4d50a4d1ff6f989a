/*
 * A slide for the image slider library that inflates its own layout and carries the
 * WidgetPartModel it stands for. getView builds a fresh view on each call and hands it and its
 * ImageView to the base class's bindEventAndShow. setModel returns this so calls can be chained.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetPartModel;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderView extends BaseSliderView {
    private WidgetPartModel partModel;

    public SliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_view_layout, null);

        ImageView img = slideView.findViewById(R.id.slider_image);

        bindEventAndShow(slideView, img);

        return slideView;
    }

    public WidgetPartModel getModel() {
        return partModel;
    }

    public SliderView setModel(WidgetPartModel model) {
        this.partModel = model;
        return this;
    }
}
