/*
 * A full-screen version of ClosedBannerView. It sizes the banner container with a 0.8f factor and
 * the FULL_SCREEN size type, and reports completion through an OnTimeOutListener. The listener is
 * notified when the view is clicked, when the ad fails, or after a delay once an ad succeeds.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.utils.AdSdkUtils;
import com.lorveren.secondscreen.utils.Logger;

public class BannerFullScreenView extends ClosedBannerView {

    protected OnTimeOutListener listener;

    public BannerFullScreenView(Context context) {
        this(context, null);
    }

    public BannerFullScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerFullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the full-screen banner layout into this view; the banner container field comes
        // from the base class.
        LayoutInflater.from(context).inflate(R.layout.banner_full_screen, this, true);
    }

    @Override
    protected void updateLayoutParams() {
        AdSdkUtils.getInstance().updateLayoutParams(banner, 0.8f, AdSdkUtils.BannerSizeType.FULL_SCREEN);
    }

    public void setListener(OnTimeOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The click handling of ClosedBannerView runs first, and then the listener is told the
        // banner is done.
        onTimeOut();
    }

    @Override
    public void AdError(String error) {
        Logger.instance().e(error);
        // Does not call super, so the inherited error handling does not run. The error is logged
        // and the listener decides what happens next.
        onTimeOut();
    }

    @Override
    public void AdSuccess(ViewParent viewParent) {
        // Show the ad for 5 seconds, then time out
        super.AdSuccess(viewParent);
        // 5 * 1000 ms = 5000 ms. The runnable is posted to this view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeOut();
            }
        }, 5 * 1000);
    }

    protected void onTimeOut() {
        // With no listener set, a time-out does nothing.
        if (listener != null) {
            listener.onTimeOut(this);
        }
    }

    public interface OnTimeOutListener {
        void onTimeOut(View view);
    }

}
