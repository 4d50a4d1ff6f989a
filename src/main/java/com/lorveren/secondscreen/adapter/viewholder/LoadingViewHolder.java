/*
 * Chat row that shows a loading animation; the message passed to setObject is not read.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.koushikdutta.ion.Ion;

public class LoadingViewHolder extends BaseChatViewHolder {

    @Bind(R.id.loading)
    public ImageView loading;

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setObject(ChatMessageModel object) {
        // Each bind reloads the bundled asset into the same view, whatever the message is.
        Ion.with(itemView.getContext())
                .load("file:///android_asset/loading_animation.gif")
                .withBitmap()
                .intoImageView(loading);
    }
}
