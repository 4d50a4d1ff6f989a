package com.lorveren.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorveren.secondscreen.activity.SplashScreen;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/** The splash sends the push token to the server once per app version. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GcmClientManagerTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theTokenReachesTheServerOnceAndAgainAfterAnUpdate() throws Exception {
        StubServer.start();
        start();
        String token = (String) pushToken().get(device());
        assertFalse(token.isEmpty());

        // The same version keeps its token: the start sends none.
        pushToken().set(device(), null);
        start();
        assertNull(pushToken().get(device()));

        // After an update the app registers again and sends the token.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        start();
        assertEquals(token, pushToken().get(device()));
    }

    private static void start() throws Exception {
        assertNotNull(AppStart.fromSplash(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** This device on the stub server: RpcApi's device of the app's auth token. */
    private static Object device() throws Exception {
        Class<?> rpc = Class.forName("com.lorveren.secondscreen.stub.RpcApi");
        Object current = field(rpc, "current").get(null);
        return ((Map<?, ?>) field(rpc, "devices").get(current)).get(Prefs.getInstance().getAuthToken());
    }

    /** The push token the server holds for a device. */
    private static Field pushToken() throws Exception {
        return field(Class.forName("com.lorveren.secondscreen.stub.RpcApi$Device"), "pushToken");
    }
}
