/*
 * Drives each API request through AppApiLoaderManager against StubServer and checks the typed
 * value handed to onLoaded or the AppApiErrorResponse handed to onFail. setUp starts the stub,
 * builds the dependency graph, database, logger and request handlers, then loads an app-start
 * request, so every test begins with the device registered and an auth token stored. load clears
 * the shared result, error and done fields, issues one request and pumps the main looper until a
 * callback fires, so each test reads those fields right after load returns. Some tests reroute or
 * stop the stub to reach failure paths.
 */
package com.lorveren.secondscreen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.activeandroid.sebbia.ActiveAndroid;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.lorveren.secondscreen.AppModule;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.Prefs;
import com.lorveren.secondscreen.api.model.ScoreModel;
import com.lorveren.secondscreen.api.model.ScoreType;
import com.lorveren.secondscreen.api.model.SeriesModel;
import com.lorveren.secondscreen.api.model.StartModel;
import com.lorveren.secondscreen.api.model.UserScoreModel;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.api.model.WidgetType;
import com.lorveren.secondscreen.api.request.AppStartRequest;
import com.lorveren.secondscreen.api.request.AuthUserRequest;
import com.lorveren.secondscreen.api.request.CreateUserScoreRequest;
import com.lorveren.secondscreen.api.request.GetPixelRequest;
import com.lorveren.secondscreen.api.request.LoadAnswerRequest;
import com.lorveren.secondscreen.api.request.LoadScoreRequest;
import com.lorveren.secondscreen.api.request.LoadSeriesRequest;
import com.lorveren.secondscreen.api.request.LoadVideoUrlRequest;
import com.lorveren.secondscreen.api.request.LogoutRequest;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.User;
import com.squareup.okhttp.Response;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;
import com.sydetra.app.thaipyn.appcore.api.request.AppApiRequest;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each request registered in ApiHandlerFactory, through AppApiLoaderManager, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestsTest {
    /**
     * Built on a real FragmentActivity in setUp; every load in this class goes through this one
     * manager.
     */
    private AppApiLoaderManager loaderManager;
    /**
     * Written only by the callbacks of the latest load: result on success, error on failure, and
     * done on either, so a test tells the outcome by which of result and error is set.
     */
    private Object result;
    private AppApiErrorResponse error;
    private boolean done;

    /**
     * The order matters: the stub must be listening and the injector, database, logger and handler
     * factory ready before the first request at the end of this method is built and sent.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID (sent as x-device-uuid); Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        Injector.init(ObjectGraph.create(new AppModule(app)));
        ActiveAndroid.initialize(app);
        Logger.instance(app, false);
        // Registers the handlers the loader manager dispatches each request type to; without it no
        // request here can be served.
        ApiHandlerFactory.init();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        loaderManager = new AppApiLoaderManager(activity);
        // Registers the device, which stores the auth token that startDataRegistersTheDevice
        // checks; a null result means the stub never answered.
        assertNotNull(load(new AppStartRequest("push-token", false)));
    }

    /**
     * T is inferred from the caller's assignment, so a result of another type fails with
     * ClassCastException there; on failure result stays null and error holds the reason.
     */
    @SuppressWarnings("unchecked")
    private <T> T load(AppApiRequest request) throws Exception {
        // Reset first so a value left from an earlier load cannot pass the next assertion.
        result = null;
        error = null;
        done = false;
        loaderManager.load(request, new AppApiLoaderManager.LoadCompleteCallback<Object>() {
            @Override
            public void onLoaded(Object loaded) {
                result = loaded;
                done = true;
            }

            @Override
            public void onFail(AppApiErrorResponse errorEvent) {
                error = errorEvent;
                done = true;
            }
        });
        // Polls at most 400 times, about 4 s: the sleep lets the worker thread run and idle
        // delivers callbacks posted to the main looper. On timeout done stays false and null is
        // returned.
        for (int i = 0; i < 400 && !done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) result;
    }

    @Test
    public void startDataRegistersTheDevice() throws Exception {
        assertTrue(Prefs.getInstance().hasAuthToken());
        StartModel start = load(new AppStartRequest("", false));
        assertTrue(start.mainScreen.seriesIds.contains(101));
        assertEquals(2, start.specialProjects.size());
        assertEquals(2, start.mainScreen.achievements.size());
        assertNotNull(start.getProjectFromId(70).getFeedPage());
    }

    @Test
    public void seriesAndScore() throws Exception {
        SeriesModel series = load(new LoadSeriesRequest(101));
        WidgetModel quiz = null;
        // Keeps the last QUIZ widget of the broadcast; if the series has none, quiz stays null.
        for (WidgetTimeModel time : series.broadcast) {
            if (time.widget.widgetType == WidgetType.QUIZ) quiz = time.widget;
        }
        // One score action on the quiz earns "First steps", and the total read back next is 5, so
        // the server counted the action exactly once.
        UserScoreModel score = load(new CreateUserScoreRequest(quiz, 0, 101, ScoreType.SCORE_ACTION));
        assertEquals("First steps", score.achievement.name);
        assertEquals(101, score.seriesId);
        ScoreModel scores = load(new LoadScoreRequest());
        assertEquals(5, scores.mainScreen.total);
        assertEquals(1, scores.mainScreen.achievements.size());
    }

    @Test
    public void videoUrlAndPixel() throws Exception {
        assertEquals("https://video.example/media/1012.mp4", load(new LoadVideoUrlRequest("https://video.example/api/video/1012.json")));
        // The 404 from the video API comes back through onFail; the return value is ignored
        // because it is null.
        load(new LoadVideoUrlRequest("https://video.example/api/video/1.json"));
        assertEquals("response code = 404", error.restErrorMessage);
        Response pixel = load(new GetPixelRequest("http://www.tns-counter.ru/V13a**id**acc/ru/UTF-8/tmsec=test/1"));
        assertEquals(200, pixel.code());
    }

    @Test
    public void errorsReachOnFail() throws Exception {
        // An unknown series id gets a 404 from the RPC host, reported as RPC_REQUEST_ERROR with
        // the bare status code as its message.
        load(new LoadSeriesRequest(999));
        assertEquals(ApiError.RPC_REQUEST_ERROR, error.error);
        assertEquals("404", error.restErrorMessage);
        // Online but the servers are out of reach: each kind fails with the connection's message.
        StubServer.stop();
        load(new LoadSeriesRequest(101));
        assertEquals(ApiError.RPC_REQUEST_ERROR, error.error);
        assertTrue(error.restErrorMessage, error.restErrorMessage.contains("rpc.example"));
        load(new LoadVideoUrlRequest("https://video.example/api/video/1012.json"));
        assertEquals(ApiError.VIDEO_API_ERROR, error.error);
        assertTrue(error.restErrorMessage, error.restErrorMessage.contains("video.example"));
        load(new GetPixelRequest("https://stats.example/pixel/w1011_view"));
        assertEquals(ApiError.PIXEL_API_ERROR, error.error);
        assertTrue(error.restErrorMessage, error.restErrorMessage.contains("stats.example"));
    }

    @Test
    public void anAnswerTheServerDoesNotTakeFails() throws Exception {
        // The reply has no error, and its data flag is false.
        StubServer.start().route("rpc.example", "/", (ex, body) -> StubServer.send(ex, 200, "application/json; charset=utf-8",
                "{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":{\"data\":false}}"));
        // The reply is HTTP 200 with no JSON-RPC error, yet onFail is still called, because a
        // false data flag counts as a failure.
        load(new LoadAnswerRequest(1011, 1));
        assertNotNull(error);
        assertEquals(ApiError.RPC_REQUEST_ERROR, error.error);
        // Stopped here so the replaced route does not outlive this test; the next setUp starts the
        // stub again.
        StubServer.stop();
    }

    @Test
    public void loginKeepsNoPasswordAndAFailedRegistrationSignsNoOneIn() throws Exception {
        load(new AuthUserRequest("viewer@example.com", "secret12"));
        assertEquals("Test Viewer", User.getUserName());
        // The user record kept after login has no password, though one was sent in the request.
        assertNull(User.getUser().password);
        load(new LogoutRequest());

        SocialPerson person = new SocialPerson();
        person.id = "7001";
        person.name = "Ann";
        // Social login: the network id and the person's id and name are sent instead of a
        // password.
        load(new AuthUserRequest(5, person));
        assertTrue(User.isAuthorized());
        load(new LogoutRequest());
        // Signing in again, the registration call fails: the login stops there.
        StubServer.start().route("videomore.example", "/api/register_user", (ex, body) -> StubServer.send(ex, 503, "text/plain", "busy"));
        load(new AuthUserRequest(5, person));
        assertEquals("response code = 503", error.restErrorMessage);
        // Polls up to about 1 s so a sign-in that landed after the failure callback would still be
        // seen before asserting there is none.
        for (int i = 0; i < 100 && !User.isAuthorized(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(User.isAuthorized());
        StubServer.stop();
    }
}
