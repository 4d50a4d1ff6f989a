/*
 * Screen that shows a bundled HTML page in a WebView under the app toolbar with a back arrow;
 * start launches it.
 */
package com.lorveren.secondscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.view.AppToolBar;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

/**
 * The privacy policy, a page shipped in the app's assets.
 */
public class ConfidentPoliceActivity extends AppToolBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConfidentPoliceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a WebView with id web_view, which the last line casts.
        setContentView(R.layout.confident_police_activity);
        ((AppToolBar) getToolbar()).setTitle(R.string.confident_police_title);
        // Replaces the default up arrow with the app's own icon.
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_toolbar_back);
        ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/confident_police.html");
    }
}
