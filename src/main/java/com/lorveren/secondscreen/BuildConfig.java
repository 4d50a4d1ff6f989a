package com.lorveren.secondscreen;

/**
 * Written by hand: there is no Gradle build here to generate it.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lorveren.secondscreen";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0";
    /**
     * Null, so the app falls back to the flurry_api_key string resource.
     */
    public static final String FLURRY_KEY = null;
}
