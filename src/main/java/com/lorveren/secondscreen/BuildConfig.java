package com.lorveren.secondscreen;

/**
 * Written by hand: there is no Gradle build here to generate it.
 */
public final class BuildConfig {
    /**
     * Null, so the app falls back to the flurry_api_key string resource.
     */
    public static final String FLURRY_KEY = null;
}
