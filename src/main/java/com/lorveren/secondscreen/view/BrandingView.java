/*
 * A branding banner that inflates its own layout, reads a position attribute that defaults to top,
 * and sizes its banner container with a 1f factor and the BANNER size type. Loading and visibility
 * come from BaseBannerView.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.utils.AdSdkUtils;

public class BrandingView extends BaseBannerView {

    private static final int POSITION_TOP = 0;

    private int position;

    public BrandingView(Context context) {
        this(context, null);
    }

    public BrandingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.branding, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BrandingView);
        // POSITION_TOP (0) applies when the attribute is absent or attrs is null.
        position = a.getInt(R.styleable.BrandingView_position, POSITION_TOP);
        // The TypedArray is recycled once it has been read so the framework can reuse it.
        a.recycle();
    }

    @Override
    protected void updateLayoutParams() {
        AdSdkUtils.getInstance().updateLayoutParams(banner, 1f, AdSdkUtils.BannerSizeType.BANNER);
    }

}
