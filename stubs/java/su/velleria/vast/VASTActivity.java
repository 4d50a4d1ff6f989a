// Stand-in for the ad SDK's full-screen VAST player screen (su.velleria.vast, not served by any
// registry): plays the video files in EXTRA_URLS in order and returns RESULT_OK, with EXTRA_ERROR
// "405" when playback failed.
package su.velleria.vast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import su.velleria.adsdk.AdSdk;

public class VASTActivity extends Activity {
    static final String EXTRA_URLS = "urls";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        VASTPlayer.playAll(video, getIntent().getStringArrayExtra(EXTRA_URLS), new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent().putExtra(AdSdk.EXTRA_ERROR, "405"));
                finish();
            }
        });
    }
}
