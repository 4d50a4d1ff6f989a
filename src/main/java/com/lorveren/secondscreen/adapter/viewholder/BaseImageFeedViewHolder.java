/*
 * Feed row that loads the widget image with Picasso and makes the row visible only once there is
 * something to show. setObject runs the parent's binding and then setImage. Subclasses can change
 * the image source through getImageUrl and react to a finished load through onImageLoaded.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BaseImageFeedViewHolder extends FeedViewHolder {
    @Nullable
    @Bind(R.id.image)
    public ImageView image;

    public BaseImageFeedViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
    }

    @Override
    public void setObject(WidgetModel object) {
        super.setObject(object);
        setImage();
    }

    protected void setImage() {
        // With a URL and an image view, the row is revealed only when the load succeeds, and a
        // failed load changes nothing. With no URL or no image view, the row is revealed
        // immediately.
        if (!TextUtils.isEmpty(getImageUrl()) && image != null) {
            Picasso.with(itemView.getContext()).load(getImageUrl()).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    onImageLoaded();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            onShowWidgetEvent();
            itemView.setVisibility(View.VISIBLE);
        }
    }

    protected String getImageUrl() {
        return widgetModel.imageSrc;
    }

    protected void onImageLoaded() {
        onShowWidgetEvent();
        itemView.setVisibility(View.VISIBLE);
    }
}
