/*
 * Keeps a few app settings in one SharedPreferences file, fetched through the application context
 * on every call rather than cached. Missing keys read as null for the token and false for the chat
 * flag. Writes go through apply, which updates the in-memory copy at once and saves to disk in the
 * background.
 */
package com.lorveren.secondscreen;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Stored settings: the RPC auth token, the VideoMore session cookie and whether the chat was
 * expanded once.
 */
public class Prefs {
    private static final String NAME = "second_screen_prefs";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String COOKIE = "cookie";
    private static final String EXPANDED_CHAT = "expanded_chat";

    private static final Prefs instance = new Prefs();

    public static Prefs getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE.
        return Injector.APP_CONTEXT().getSharedPreferences(NAME, 0);
    }

    public String getAuthToken() {
        return preferences().getString(AUTH_TOKEN, null);
    }

    /**
     * Null and empty both count as no token.
     */
    public boolean hasAuthToken() {
        return !TextUtils.isEmpty(getAuthToken());
    }

    public void saveAuthToken(String authToken) {
        preferences().edit().putString(AUTH_TOKEN, authToken).apply();
    }

    public void saveCookie(String cookie) {
        preferences().edit().putString(COOKIE, cookie).apply();
    }

    public boolean isExpandedChat() {
        return preferences().getBoolean(EXPANDED_CHAT, false);
    }

    public void setExpandChat() {
        preferences().edit().putBoolean(EXPANDED_CHAT, true).apply();
    }
}
