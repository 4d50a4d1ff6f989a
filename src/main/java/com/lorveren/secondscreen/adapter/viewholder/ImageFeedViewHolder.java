/*
 * Shows one image widget with an optional buy or want overlay and sizes the image area from the
 * model's width and height. Tapping the image or the overlay button opens the model's URL and
 * posts action events. Taps pass through the base onClick first, so its share handling still runs.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.Mask;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.WidgetUtils;

public class ImageFeedViewHolder extends MoreFeedViewHolder {
    @Bind(R.id.image_layout)
    public RelativeLayout imageLayout;
    @Bind(R.id.mask_action)
    public TextView maskAction;
    @Bind(R.id.mask)
    public ImageView mask;

    public ImageFeedViewHolder(View view, FeedPage feedPage) {
        super(view, feedPage);
        // Both the image and the overlay button route to onClick.
        maskAction.setOnClickListener(this);
        image.setOnClickListener(this);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        // Any project other than SECOND_SCREEN_ID, including unknown ids, gets the special-widget
        // action background.
        switch (feedPage.getProjectId()){
            case SpecialProject.SECOND_SCREEN_ID:
                WidgetUtils.setViewBackground(maskAction, R.drawable.bg_ss_widget_action);
                break;
            default:
                WidgetUtils.setViewBackground(maskAction, R.drawable.bg_special_widget_action);

        }
    }

    @Override
    public void setObject(WidgetModel object) {
        super.setObject(object);
        // The cast requires imageLayout to sit in a LinearLayout, and setting the params back
        // applies the new height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        lp.height = WidgetUtils.getScaledHeight(widgetModel.width, widgetModel.height);
        imageLayout.setLayoutParams(lp);
        setMask();
    }

    protected void setMask() {
        // TURN_BADGE, like null, hides both overlay views. A mask that is neither BUY nor WANT
        // shows the views but leaves their image and text as they were.
        if (widgetModel.mask != null && widgetModel.mask != Mask.TURN_BADGE) {
            mask.setVisibility(View.VISIBLE);
            maskAction.setVisibility(View.VISIBLE);
            if (widgetModel.mask == Mask.BUY) {
                mask.setImageResource(R.mipmap.mask_buy);
                maskAction.setText(R.string.mask_action_title_buy);
            } else if (widgetModel.mask == Mask.WANT) {
                mask.setImageResource(R.mipmap.mask_want);
                maskAction.setText(R.string.mask_action_title_want);
            }
        } else {
            mask.setVisibility(View.GONE);
            maskAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Falls through, so tapping the image acts like tapping the overlay button.
            case R.id.image:

            case R.id.mask_action:
                onImageClick();
                break;

            default:
                break;
        }
    }

    protected void onImageClick() {
        // With no URL there is no browser launch and no action events.
        if (!TextUtils.isEmpty(widgetModel.url)) {
            toBrowserUrl(widgetModel.url);
            onActionEvent(widgetModel);
        }
    }
}
