/*
 * Shows a video widget as an image with a play mask, and opens VideoActivity with the model when
 * the image is tapped.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.VideoActivity;
import com.lorveren.secondscreen.specialproject.FeedPage;

public class VideoFeedViewHolder extends ImageFeedViewHolder implements View.OnClickListener {

    public VideoFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
    }

    @Override
    protected void setMask() {
        // The mask and its play label are shown for every video widget.
        mask.setVisibility(View.VISIBLE);
        maskAction.setVisibility(View.VISIBLE);
        mask.setImageResource(R.mipmap.mask_video);
        maskAction.setText(R.string.mask_action_title_play);
    }

    @Override
    protected void onImageClick() {
        // Without a videoApiUrl a tap does nothing and sends no action event; otherwise the whole
        // model is passed under the extra key "model".
        if (!TextUtils.isEmpty(widgetModel.videoApiUrl)) {
            onActionEvent(widgetModel);
            Intent video = new Intent(getContext(), VideoActivity.class);
            video.putExtra("model", widgetModel);
            getContext().startActivity(video);
        }
    }
}
