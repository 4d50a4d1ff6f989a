package com.lorveren.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorveren.secondscreen.activity.SplashScreen;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash registers for pushes once per app version and keeps the token it got. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GcmClientManagerTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aTokenIsKeptForItsAppVersionAndRenewedForAnother() throws Exception {
        StubServer.start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gcm", Context.MODE_PRIVATE);
        int version = 5; // AndroidManifest versionCode

        start();
        String token = prefs.getString("registration_id", "");
        assertTrue(token, token.startsWith("local-"));
        assertEquals(version, prefs.getInt("app_version", 0));

        // A token of this version is used as it is.
        prefs.edit().putString("registration_id", "kept-token").commit();
        start();
        assertEquals("kept-token", prefs.getString("registration_id", ""));

        // After an update the app registers again.
        prefs.edit().putInt("app_version", version - 1).commit();
        start();
        assertEquals(token, prefs.getString("registration_id", ""));
        assertEquals(version, prefs.getInt("app_version", 0));
    }

    private static void start() throws Exception {
        assertNotNull(AppStart.fromSplash(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)));
    }
}
