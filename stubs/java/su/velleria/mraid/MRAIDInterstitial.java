// Stand-in for the ad SDK's MRAIDInterstitial (su.velleria.mraid, not served by any registry): an
// MRAIDView shown full screen in a dialog with a close button; closing it (or Back) hides it.
package su.velleria.mraid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import su.velleria.mraid.properties.MRAIDFunctionProperties;

public class MRAIDInterstitial implements MRAIDViewListener {
    private final MRAIDInterstitialListener listener;
    private final MRAIDView mraidView;
    private Dialog dialog;

    public MRAIDInterstitial(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
                             MRAIDNativeFeatureListener nativeFeatureListener, MRAIDInterstitialListener listener,
                             MRAIDFunctionProperties properties) {
        this.listener = listener;
        mraidView = new MRAIDView(context, baseUrl, data, supportedNativeFeatures, this, nativeFeatureListener, true, properties);
    }

    public void show() {
        Context context = mraidView.getContext();
        FrameLayout content = new FrameLayout(context);
        content.addView(mraidView);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.mraidInterstitialHide(MRAIDInterstitial.this);
            }
        });
        dialog.show();
        listener.mraidInterstitialShow(this);
    }

    public ViewParent getParent() {
        return mraidView.getParent();
    }

    public void onResume() {
        mraidView.webView.onResume();
    }

    public void onPause() {
        mraidView.webView.onPause();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        mraidView.webView.destroy();
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        listener.mraidInterstitialLoaded(this);
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) {
    }

    @Override
    public void mraidViewClose(MRAIDView mraidView) {
    }

    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        return false;
    }
}
