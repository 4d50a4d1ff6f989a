/*
 * Full-width closable banner: it inflates its own layout into itself and lets AdSdkUtils size the
 * banner with factor 1f and the BANNER size type.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.utils.AdSdkUtils;

/**
 * The screen's closable banner, as wide as the display.
 */
public class BannerView extends ClosedBannerView {

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the children here in the constructor means they already exist when the
        // parent's onFinishInflate looks up R.id.banner_close.
        LayoutInflater.from(context).inflate(R.layout.banner_view, this, true);
    }

    @Override
    protected void updateLayoutParams() {
        AdSdkUtils.getInstance().updateLayoutParams(banner, 1f, AdSdkUtils.BannerSizeType.BANNER);
    }

}
