/*
 * Wraps one private SharedPreferences file behind a shared instance. Writes use apply. Reads of
 * keys never written return an empty string or false.
 */
package com.dordebex.videodownloader.videobrowse.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file for the app's login flags and the values the sign-in screens keep.
 */
public class SharePrefs {
    public static final String PREFERENCE = "VideoBrowsePrefs";
    public static final String ISINSTALOGIN = "IS_INSTA_LOGIN";
    public static final String COOKIES = "Cookies";

    private static SharePrefs instance;
    private final Context context;
    private final SharedPreferences sharedPreferences;

    private SharePrefs(Context context) {
        // Keeping the application context, not the caller's, stops the static instance from
        // holding on to an Activity.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    public static SharePrefs getInstance(Context context) {
        // A new instance is built only when none exists or the caller's application context is a
        // different object than the stored one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharePrefs(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after this sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}
