/*
 * Base for ad banner views. It finds the banner container after inflation, lets the subclass size
 * it, and starts hidden. showAd creates one AdSdk on first use, registers this view as its
 * listener and requests an ad into the container. Visibility then follows the request: GONE for an
 * empty url, INVISIBLE while loading, VISIBLE on AdSuccess and GONE on AdError.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.utils.Logger;

import su.velleria.adsdk.AdSdk;
import su.velleria.adsdk.AdSdkListener;

public abstract class BaseBannerView extends LinearLayout implements AdSdkListener {

    protected FrameLayout banner;
    protected AdSdk adSdk;

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        banner = findViewById(R.id.banner_container);
        // Subclasses size banner here, so it must already be non-null, which needs the inflated
        // layout to contain banner_container.
        updateLayoutParams();
        setVisibility(GONE);
    }

    protected abstract void updateLayoutParams();

    public void showAd(String urlWithParams) {
        // The AdSdk is created once per view and reused for later showAd calls.
        if (adSdk == null) {
            adSdk = new AdSdk(getContext());
            adSdk.setAdListener(this);
        }
        if (TextUtils.isEmpty(urlWithParams)) {
            setVisibility(GONE);
        } else {
            // Unlike GONE, INVISIBLE still takes up layout space while the ad loads.
            setVisibility(INVISIBLE);
            adSdk.getAd(urlWithParams, banner, banner.getLayoutParams());
        }
    }

    @Override
    public void AdVastExclusive(boolean exclusive) {
    }

    @Override
    public void AdError(String error) {
        Logger.instance().e(error);
        setVisibility(GONE);
    }

    @Override
    public void AdSuccess(ViewParent viewParent) {
        setVisibility(VISIBLE);
    }

}
