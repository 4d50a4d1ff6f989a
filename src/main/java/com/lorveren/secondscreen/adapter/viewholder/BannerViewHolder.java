/*
 * Feed row that fills its banner container with an ad from AdSdk and stays hidden until the ad
 * arrives. setObject starts a request only when the widget model is new or differs by equals, and
 * it hides the row at that point. The AdSdkListener callbacks then show the row on success, or
 * keep it hidden and log on error.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.specialproject.FeedPage;
import com.lorveren.secondscreen.utils.AdSdkUtils;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.WidgetUtils;

import su.velleria.adsdk.AdSdk;
import su.velleria.adsdk.AdSdkListener;

public class BannerViewHolder extends FeedViewHolder implements AdSdkListener {
    @Bind(R.id.banner)
    FrameLayout banner;
    AdSdk adSdk;

    public BannerViewHolder(View itemView, FeedPage feedPage) {
        super(itemView, feedPage);
        // The holder is its own listener, so ad results come back through AdError and AdSuccess
        // below.
        adSdk = new AdSdk(itemView.getContext());
        adSdk.setAdListener(this);
        // banner is read right after the super call, so the view binding must be in place by then;
        // the banner is sized for in-feed use at the feed width.
        AdSdkUtils.getInstance().updateLayoutParams(banner, 1.0f, AdSdkUtils.BannerSizeType.IN_FEED, WidgetUtils.getFeedWidth());
    }

    @Override
    public void setObject(WidgetModel object) {
        // Skipping an equal model avoids a new ad request each time the row is rebound with the
        // same data.
        if (widgetModel == null || !object.equals(widgetModel)) {
            widgetModel = object;
            itemView.setVisibility(View.GONE);
            adSdk.getAd(AdSdkUtils.getInstance().getInFeedUrl(feedPage.getProjectId()), banner, banner.getLayoutParams());
            onShowWidgetEvent();
            onViewEvent(widgetModel);
        }

    }

    @Override
    public void AdError(String error) {
        Logger.instance().e("AdSdk", error);
        itemView.setVisibility(View.GONE);
    }

    @Override
    public void AdSuccess(ViewParent viewParent) {
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void AdVastExclusive(boolean exclusive) {

    }
}
