/*
 * Plays a widget's video full screen from the WidgetModel passed in the intent extra "model". It
 * either plays realVideoUrl directly or first resolves a playable URL from videoApiUrl while a
 * loading dialog is shown. Resolving the URL, starting playback and reaching the end each send a
 * tracking pixel request. The position is saved in onPause and sought back to in onResume, and
 * completion closes the activity.
 */
package com.lorveren.secondscreen.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.request.GetPixelRequest;
import com.lorveren.secondscreen.api.request.LoadVideoUrlRequest;
import com.lorveren.secondscreen.dialogs.ConnectionLossDialog;
import com.lorveren.secondscreen.dialogs.ErrorDialog;
import com.lorveren.secondscreen.dialogs.LoadingDialog;
import com.lorveren.secondscreen.utils.TNSUtils;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

public class VideoActivity extends AppActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private WidgetModel model;

    @Bind(R.id.video)
    public VideoView video;

    private LoadingDialog loadingDialog;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity);
        model = (WidgetModel) getIntent().getSerializableExtra("model");
        loadingDialog = LoadingDialog.getInstance(new Bundle());
        // A null or empty realVideoUrl means the stream URL must first be fetched through the API.
        if (TextUtils.isEmpty(model.realVideoUrl)) {
            loadRealUrl();
        } else {
            realUrlLoaded(model.realVideoUrl);
        }
        // The seek-complete listener is attached only once the player is prepared, so the resume
        // seek in onResume restarts playback when the seek finishes.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mp.start();
                    }
                });
            }
        });
    }

    /**
     * On success the dialog is dismissed, a load pixel is sent and playback begins; on failure the
     * server's error message is shown instead.
     */
    private void loadRealUrl() {
        postShowDialog(loadingDialog);
        getAppLoaderManager().load(new LoadVideoUrlRequest(model.videoApiUrl), new AppApiLoaderManager.LoadCompleteCallback<String>() {
            @Override
            public void onLoaded(String result) {
                postDismissDialog(loadingDialog);
                trackPixel("ctcsecscr_appvl");
                realUrlLoaded(result);
            }

            @Override
            public void onFail(AppApiErrorResponse error) {
                postDismissDialog(loadingDialog);
                postShowDialog(ErrorDialog.getInstance(error.restErrorMessage));
            }
        });
    }

    private void realUrlLoaded(String url) {
        video.setMediaController(new MediaController(this));
        video.setOnCompletionListener(this);
        video.setVideoPath(url);
        video.requestFocus(0);
        video.setOnErrorListener(this);
        video.start();
        trackPixel("ctcsecscr_appvs");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // position stays 0 until onPause records a positive playback position, so the first resume
        // does no seek.
        if (position > 0) {
            video.seekTo(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a positive position overwrites the saved one, so pausing before playback starts
        // keeps the last known point.
        if (video.getCurrentPosition() > 0) {
            position = video.getCurrentPosition();
        }
        if (video.canPause()) {
            video.pause();
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        trackPixel("ctcsecscr_appve");
        finish();
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        postShowDialog(ErrorDialog.getInstance(getString(R.string.video_error)));
        // Returning false marks the error as not handled, leaving VideoView's own error handling
        // to run after this dialog is posted.
        return false;
    }

    @Override
    protected void onConnectionLoss() {
        postShowDialog(ConnectionLossDialog.getInstance());
    }

    /**
     * Builds the pixel URL for the given event code with TNSUtils.UrlGenerator and sends it
     * through the shared TNSUtils callback.
     */
    private void trackPixel(final String company) {
        GetPixelRequest pixelRequest = new GetPixelRequest(
                new TNSUtils.UrlGenerator().get(this, company)
        );
        getAppLoaderManager().load(pixelRequest, TNSUtils.getCallback());
    }

}
