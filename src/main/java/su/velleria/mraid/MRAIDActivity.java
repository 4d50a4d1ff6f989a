/*
 * Hosts a full-screen MRAID interstitial built from an HTML string passed in the launching intent.
 * The interstitial is created in onCreate, shown once its loaded callback arrives, and destroyed
 * when it reports hide or when the activity stops, after which the activity finishes. Pause and
 * resume are forwarded to it, and audio focus is taken on pause and given back on stop. Of the
 * native-feature callbacks, only opening a browser does anything: it starts WebViewActivity with
 * the URL.
 */
package su.velleria.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import su.velleria.adsdk.WebViewActivity;
import su.velleria.mraid.properties.MRAIDFunctionProperties;

public class MRAIDActivity extends Activity implements MRAIDNativeFeatureListener, MRAIDInterstitialListener {

    /**
     * Intent extra key under which the launcher must put the ad markup; onCreate reads it.
     */
    public static final String HTML = "html";

    private MRAIDInterstitial mraidInterstitial;

    // One listener for every pause, so the focus taken there can be given back in onStop.
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange) {}
    };

    /**
     * Feature names handed to the interstitial at construction; the matching callbacks below are
     * mostly empty.
     */
    public static final String[] SUPPORTED_NATIVE_FEATURES = {
            "calendar",
            "inlineVideo",
            "sms",
            "storePicture",
            "tel"
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart follows onStop, which has already destroyed the interstitial, so the activity
        // closes rather than coming back with a dead ad.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra yields null when the extra is absent, and that null goes straight into
        // the interstitial.
        showMRAID(getIntent().getStringExtra(HTML));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No null check is needed here, since onCreate always assigns the field before the first
        // resume.
        mraidInterstitial.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mraidInterstitial.onPause();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Transient gain asks other players to yield only for a short time; the listener field
        // keeps this request matched with the abandon call.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Guards the stop path in case creation never completed.
        if (mraidInterstitial != null) {
            mraidInterstitial.destroy();
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    private void showMRAID(final String html) {
        MRAIDFunctionProperties mraidFunctionProperties = new MRAIDFunctionProperties();
        mraidInterstitial = new MRAIDInterstitial(this,
                "", // инициализация MRAIDInterstitial c помощью url не используется в нашем случае
                html,
                SUPPORTED_NATIVE_FEATURES,
                this, // реализовать интерфейс MRAIDNativeFeatureListener
                this, // реализовать интерфейс MRAIDInterstitialListener
                mraidFunctionProperties);
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial) {
        // Showing waits for this callback, so nothing is displayed before the markup has loaded.
        mraidInterstitial.show();
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial) {
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial) {
        if (this.mraidInterstitial != null) {
            this.mraidInterstitial.destroy();
        }

        // Closing the ad ends the activity as well; onStop will then run its own destroy.
        finish();
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        // The target activity reads the URL back under the "url_tag" key.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url_tag", url);
        startActivity(intent);
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {
    }

    @Override
    public void mraidNativeFeatureSendSms(String url) {
    }

    @Override
    public void mraidNativeFeatureHtmlError(String description) {
    }

}
