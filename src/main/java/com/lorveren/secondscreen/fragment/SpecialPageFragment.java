package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorveren.secondscreen.event.OnShowBrandingEvent;

/**
 * The drawer's special page: a web page shown inside the app.
 */
public class SpecialPageFragment extends BaseFragment {

    public static SpecialPageFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        SpecialPageFragment fragment = new SpecialPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in the same view instead of leaving the app for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    protected OnShowBrandingEvent.ScreenTarget getScreenTarget() {
        return OnShowBrandingEvent.ScreenTarget.SPECIAL_PAGE;
    }
}
