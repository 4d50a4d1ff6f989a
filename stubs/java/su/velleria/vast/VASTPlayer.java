// Stand-in for the ad SDK's VASTPlayer (su.velleria.vast, not served by any registry): reads the <Ad>s
// of a VAST document, orders them with AdPodsController and plays their video files one after the
// other, in the given container (banner) or full screen in VASTActivity (interstitial, started for
// requestCode's result). VAST error codes: 100 bad XML, 303 no playable ad, 405 playback failed.
package su.velleria.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

import su.velleria.vast.model.VASTModel;
import su.velleria.vast.util.XmlTools;

public class VASTPlayer {

    public interface VASTPlayerListener {
        void vastReady();

        void vastError(int errorCode);

        void vastComplete();

        void vastDismiss();

        void vastClick();

        @Deprecated
        void vastExclusive(boolean exclusive);
    }

    private final Context context;
    private final int requestCode;
    private final VASTPlayerListener listener;
    private final ViewGroup root;
    private final ViewGroup.LayoutParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> mediaUrls = new ArrayList<>();

    public VASTPlayer(Context context, int requestCode, VASTPlayerListener listener, ViewGroup root, ViewGroup.LayoutParams params) {
        this.context = context;
        this.requestCode = requestCode;
        this.listener = listener;
        this.root = root;
        this.params = params;
    }

    public void loadVideoWithData(String xml) {
        int error = 0;
        try {
            NodeList ads = XmlTools.stringToDocument(xml).getElementsByTagName("Ad");
            ArrayList<VASTModel> models = new ArrayList<>();
            for (int i = 0; i < ads.getLength(); i++) {
                models.add(new VASTModel((Element) ads.item(i)));
            }
            AdPodsController pods = new AdPodsController(models);
            for (VASTModel model = pods.getNextVast(); model != null; model = pods.getNextVast()) {
                mediaUrls.add(model.getMediaFileUrl());
            }
            if (mediaUrls.isEmpty()) {
                error = 303;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = 100;
        }
        final int code = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.vastReady();
                } else {
                    listener.vastError(code);
                }
            }
        });
    }

    public void play() {
        if (root == null) {
            Intent i = new Intent(context, VASTActivity.class);
            i.putExtra(VASTActivity.EXTRA_URLS, mediaUrls.toArray(new String[mediaUrls.size()]));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(i, requestCode);
            } else {
                context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            VideoView video = new VideoView(context);
            video.setLayoutParams(params);
            root.addView(video);
            playAll(video, mediaUrls.toArray(new String[mediaUrls.size()]), new Runnable() {
                @Override
                public void run() {
                    listener.vastComplete();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.vastError(405);
                }
            });
        }
    }

    /** Plays urls in order on video, then runs done; a playback error stops and runs failed. */
    static void playAll(final VideoView video, final String[] urls, final Runnable done, final Runnable failed) {
        final int[] next = {0};
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (next[0] < urls.length) {
                    video.setVideoPath(urls[next[0]++]);
                    video.start();
                } else {
                    done.run();
                }
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                failed.run();
                return true;
            }
        });
        video.setVideoPath(urls[next[0]++]);
        video.start();
    }
}
