/*
 * Caches typefaces loaded from the app's assets by file name, in one eagerly created shared
 * instance.
 */
package com.lorveren.secondscreen.utils;

import android.graphics.Typeface;

import com.lorveren.secondscreen.Injector;

import java.util.HashMap;

public class AssetManager {
    private static AssetManager instance = new AssetManager();

    private HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    private AssetManager() {
    }

    public static AssetManager getInstance() {
        return instance;
    }

    public Typeface getFont(String fontName) {
        if (!fonts.containsKey(fontName)) {
            try {
                // If createFromAsset throws, the error is logged and nothing is stored, so this
                // call returns null and the next call retries.
                fonts.put(fontName, Typeface.createFromAsset(Injector.APP_CONTEXT().getAssets(), fontName));
            } catch (Exception ex) {
                Logger.instance().e(ex);
            }
        }

        return fonts.get(fontName);
    }
}
