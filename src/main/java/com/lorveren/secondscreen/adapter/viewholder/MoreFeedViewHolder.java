/*
 * Extends an image feed item with a toggle that switches its description between short and long
 * text. setText picks one of four visibility layouts from which texts are present and whether
 * sharing is allowed, and reads the toggle's checked state to choose the text. onClick rereads
 * that state to swap the text in place without rebinding. applyStyle gives the toggle a background
 * that depends on the project id.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.WidgetUtils;

public abstract class MoreFeedViewHolder extends BaseImageFeedViewHolder {

    /**
     * Its checked state selects the long text over the short one, both in setText and in onClick.
     */
    @Bind(R.id.more) public ToggleButton more;
    @Bind(R.id.space) public View space;
    @Bind(R.id.info_layout) public View infoLayout;

    public MoreFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
        // Toggle clicks come to this holder's onClick, which passes them to the parent before
        // swapping the text.
        more.setOnClickListener(this);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();
        // Only SECOND_SCREEN_ID gets its own toggle background; every other project id takes the
        // default one.
        switch (feedPage.getProjectId()) {
            case SpecialProject.SECOND_SCREEN_ID:
                WidgetUtils.setViewBackground(more, R.drawable.bg_ss_more);
                break;

            default:
                WidgetUtils.setViewBackground(more, R.drawable.bg_sp_more);
                break;
        }
    }

    @Override
    protected void setInfoText() {
        infoString.setText(itemView.getResources().getString(R.string.info_text_image));
    }

    @Override
    protected void setText() {
        // With no text at all and sharing off, the whole info area, the description and the spacer
        // are hidden.
        if (TextUtils.isEmpty(widgetModel.shortText) && TextUtils.isEmpty(widgetModel
                .longText) && !widgetModel.allowSharing) {
            infoLayout.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(widgetModel.longText)) {
            description.setText(more.isChecked() ? widgetModel.longText : widgetModel.shortText);
            description.setVisibility(View.VISIBLE);
            more.setVisibility(View.VISIBLE);
            infoString.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(widgetModel.shortText)) {
            description.setText(widgetModel.shortText);
            description.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            infoString.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(widgetModel.allowSharing ? View.VISIBLE : View.GONE);
            space.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            infoString.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(widgetModel.allowSharing ? View.VISIBLE : View.GONE);
            space.setVisibility(widgetModel.allowSharing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the toggle is handled here; every click has already been passed to the parent.
        switch (v.getId()) {
            case R.id.more:
                description.setText(more.isChecked() ? widgetModel.longText : widgetModel.shortText);
                break;
        }
    }
}
