package com.lorveren.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorveren.secondscreen.R;

/**
 * Banner with a close button (R.id.banner_close in the subclass's layout). A click hides the banner.
 */
public abstract class ClosedBannerView extends BaseBannerView implements View.OnClickListener {

    public ClosedBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.banner_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        setVisibility(GONE);
    }

}
