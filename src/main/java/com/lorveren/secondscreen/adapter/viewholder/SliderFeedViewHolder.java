/*
 * Shows a widget whose parts are pages of a swipeable slider. Binding a new model rebuilds the
 * SliderLayout inside sliderLayout, adds one page per part, sizes slider, holder and container to
 * the tallest part and restores the page saved in widgetModel.selectedPage. Scrolling reports
 * action and view events and writes the current page back into the model; tapping a page with a
 * URL opens it in the browser. The action mask shows only on the first page.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetPartModel;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.WidgetUtils;
import com.lorveren.secondscreen.view.SliderView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

public class SliderFeedViewHolder extends MoreFeedViewHolder implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    @Bind(R.id.slider_layout)
    public RelativeLayout sliderLayout;

    @Bind(R.id.slider_holder)
    public View holder;

    @Bind(R.id.slider_indicator)
    public PagerIndicator sliderIndicator;

    @Bind(R.id.mask_action)
    public ImageView maskActions;

    /**
     * Created in code by createSlider and replaced for each new model, so it is null until the
     * first setObject.
     */
    public SliderLayout slider;

    public SliderFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        // The selected indicator colour follows the project, purple for SECOND_SCREEN_ID and red
        // otherwise; the unselected colour is shared.
        switch (feedPage.getProjectId()) {
            case SpecialProject.SECOND_SCREEN_ID:
                sliderIndicator.setDefaultIndicatorColor(getColor(R.color.application_purple), getColor(R.color.slider_indicator_unselected));
                break;
            default:
                sliderIndicator.setDefaultIndicatorColor(getColor(R.color.application_red), getColor(R.color.slider_indicator_unselected));
                break;
        }
    }

    private int getColor(int color) {
        return itemView.getResources().getColor(color);
    }

    @Override
    public void setObject(WidgetModel object) {
        if (widgetModel == null || !object.equals(widgetModel)) {
            super.setObject(object);
            createSlider();
            setSlides();
            onShowWidgetEvent();
            itemView.setVisibility(View.VISIBLE);
            setMaskVisible();
        }
    }

    private void createSlider() {
        // Removing the previous slider first keeps a rebound holder from stacking sliders.
        sliderLayout.removeView(slider);
        slider = new SliderLayout(itemView.getContext());
        slider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slider.setPresetTransformer(SliderLayout.Transformer.Stack);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Left_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Zero duration and a stopped auto-cycle mean pages turn only when the user swipes.
        slider.setDuration(0);
        slider.stopAutoCycle();
        slider.setCustomIndicator(sliderIndicator);
        slider.addOnPageChangeListener(this);
        // Inserted at index 0 so it is drawn beneath the container's other children.
        sliderLayout.addView(slider, 0);
    }

    @Override
    protected void setImage() {
    }

    protected void setSlides() {
        slider.removeAllSliders();
        // Height is the largest scaled part height: parts scaled to 300 and 450 give 450 for
        // slider and holder, and the container gets 450 plus the indicator padding; with no parts
        // it stays 0.
        int maxHeight = 0;
        for (WidgetPartModel partModel : widgetModel.parts) {
            SliderView sliderView = new SliderView(itemView.getContext());
            sliderView
                    .setModel(partModel)
                    .image(partModel.imageSrc)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            slider.addSlider(sliderView);
            int targetHeight = WidgetUtils.getScaledHeight(partModel.width, partModel.height);
            if (maxHeight < targetHeight) {
                maxHeight = targetHeight;
            }
        }

        setWidgetHeight(slider, maxHeight);
        setWidgetHeight(holder, maxHeight);
        // Restores the page kept in the model, so a rebound widget opens where the user left it.
        slider.setCurrentPosition(widgetModel.selectedPage);
    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {
        WidgetPartModel partModel = ((SliderView) baseSliderView).getModel();
        // Parts without a URL ignore taps and send no action event.
        if (!TextUtils.isEmpty(partModel.url)) {
            toBrowserUrl(partModel.url);
            onActionEvent(partModel);
        }
    }

    public void setWidgetHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);

        layoutParams = sliderLayout.getLayoutParams();
        // Recomputed from the same height on each call, so the container stays the page height
        // plus the indicator padding.
        layoutParams.height = height + (int) sliderLayout.getResources().getDimension(R.dimen.slider_pager_indicator_padding);
        sliderLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs on every scroll-state change, not once per page: reports an action for the widget
        // and a view for the current part, then saves the position for setSlides to restore.
        onActionEvent(widgetModel);
        onViewEvent(((SliderView) slider.getCurrentSlider()).getModel());
        widgetModel.selectedPage = slider.getCurrentPosition();
        setMaskVisible();
    }

    private void setMaskVisible() {
        // INVISIBLE rather than GONE keeps the mask's space in the layout on other pages.
        maskActions.setVisibility(widgetModel.selectedPage == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
