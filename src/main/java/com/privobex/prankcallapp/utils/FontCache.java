/*
 * Loads typefaces from the app's assets by path and keeps them in one static map for the whole
 * process, so each font file is read at most once after a successful load. A failed load returns
 * null and is not cached, so the next call for that name tries the asset again.
 */
package com.privobex.prankcallapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Util class designed to use hashmap to speed-up reading typefaces from file
 */

public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * fontname is an asset path relative to the assets folder; context only supplies the
     * AssetManager.
     */
    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                return null;
            }

            fontCache.put(fontname, typeface);
        }

        return typeface;
    }
}
