/*
 * Returns a stored push token when one exists for the installed version code; otherwise it
 * registers with Google Cloud Messaging on an AsyncTask and stores the new token. When a stored
 * token is found, registerIfNeeded calls onSuccess(token, false) directly on the caller's thread.
 * When there is none, onPostExecute delivers onSuccess(token, true) or onFailure on the main
 * thread.
 */
package com.lorveren.secondscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets the push token for the sender id. A token is kept in preferences together with the app
 * version it was issued for; a new app version registers again. Results arrive on the main thread.
 */
public class GcmClientManager {
    /**
     * A private preferences file that holds the token and the version code it was stored with.
     */
    private static final String PREFERENCES = "gcm";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";

    public interface RegistrationCompletedHandler {
        void onSuccess(String registrationId, boolean isNewRegistration);

        void onFailure(String ex);
    }

    private final Context context;
    private final String senderId;

    public GcmClientManager(Context context, String senderId) {
        this.context = context.getApplicationContext();
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        String registrationId = getRegistrationId();
        if (TextUtils.isEmpty(registrationId)) {
            registerInBackground(handler);
        } else {
            handler.onSuccess(registrationId, false);
        }
    }

    private void registerInBackground(final RegistrationCompletedHandler handler) {
        new AsyncTask<Void, Void, String>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes the background
            // writes visible to onPostExecute.
            private String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String registrationId = GoogleCloudMessaging.getInstance(context).register(senderId);
                    // Stored on the background thread before the handler runs.
                    storeRegistrationId(registrationId);
                    return registrationId;
                } catch (IOException e) {
                    // Only an IOException turns into onFailure, and its message is prefixed for
                    // the handler.
                    error = "Error :" + e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                if (registrationId != null) {
                    handler.onSuccess(registrationId, true);
                } else {
                    handler.onFailure(error);
                }
            }
        }.execute();
    }

    /**
     * Empty when no token is stored or it was issued for another app version.
     */
    private String getRegistrationId() {
        SharedPreferences prefs = getPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // The MIN_VALUE default makes a preference that was never written fail this check. For
        // example, a token stored at version 12 returns empty once the app is at version 13, and a
        // new registration follows.
        if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion()) {
            return "";
        }
        return registrationId;
    }

    private void storeRegistrationId(String registrationId) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        getPreferences().edit()
                .putString(PROPERTY_REG_ID, registrationId)
                .putInt(PROPERTY_APP_VERSION, getAppVersion())
                .apply();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private int getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package, so this is not expected to happen; if it does, it
            // surfaces as an unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
