/*
 * Caches typefaces from assets/fonts by file name, so each one is created once per process. The
 * method is synchronized because the HashMap is shared. BaseActivityTest's assertSame checks rely
 * on this cache.
 */
package com.galdetor.clapphonefinder.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font of assets/fonts once.
 */
public class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
