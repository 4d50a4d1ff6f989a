package com.lorveren.secondscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorveren.secondscreen.api.ApiHandlerFactory;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt breaks the JDK TLS the stub server uses
public class VideoActivityTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void videoWidgetPlaysItsResolvedUrl() throws Exception {
        StubServer.start();
        Logger.instance(RuntimeEnvironment.getApplication(), false);
        ApiHandlerFactory.init();
        WidgetModel model = new WidgetModel();
        model.videoApiUrl = "https://video.example/api/video/1012.json";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("model", model);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        ShadowVideoView video = shadowOf(activity.video);
        for (int i = 0; i < 200 && video.getVideoPath() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://video.example/media/1012.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
