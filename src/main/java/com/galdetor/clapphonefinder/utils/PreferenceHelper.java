/*
 * Wraps the default SharedPreferences of the application held by App, so callers need no Context.
 * It works only after App.onCreate has set that instance. Each put uses apply, so the next get
 * sees the value at once and the disk write happens later. String lists are stored as JSON array
 * text.
 */
package com.galdetor.clapphonefinder.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdetor.clapphonefinder.common.App;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, in its default shared preferences.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences() {
        // Looked up on every call from App's static instance.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * The list stored under the key, in its order; empty when none is stored.
     */
    public static ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // The "[]" default gives an empty list when the key is missing.
            JSONArray array = new JSONArray(preferences().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // On malformed text, the entries read before the failure are returned, which is none
            // if the array itself fails to parse.
            c.a.a_2.b(e.getMessage());
        }
        return list;
    }

    public static void putStringList(String key, List<String> values) {
        // For example, ["0","2"] is stored as the text ["0","2"], which getStringList reads back
        // in the same order.
        putString(key, new JSONArray(values).toString());
    }
}
