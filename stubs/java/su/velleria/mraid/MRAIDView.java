// Stand-in for the ad SDK's MRAIDView (su.velleria.mraid, not served by any registry): shows the ad's
// HTML in a WebView (no MRAID bridge), reports it loaded once the HTML is handed over, and passes a
// tapped link to the native feature listener as "open browser".
package su.velleria.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import su.velleria.mraid.properties.MRAIDFunctionProperties;

public class MRAIDView extends FrameLayout {
    final WebView webView;

    public MRAIDView(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
                     final MRAIDViewListener listener, final MRAIDNativeFeatureListener nativeFeatureListener,
                     boolean isInterstitial, MRAIDFunctionProperties properties) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL(baseUrl.isEmpty() ? null : baseUrl, data, "text/html", "UTF-8", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.mraidViewLoaded(MRAIDView.this);
            }
        });
    }
}
