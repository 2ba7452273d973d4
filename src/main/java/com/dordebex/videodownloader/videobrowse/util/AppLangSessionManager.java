package com.dordebex.videodownloader.videobrowse.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language the user chose for the app, kept in its own preferences file.
 */
public class AppLangSessionManager {
    private static final String PREF_NAME = "AppLangSession";
    private static final String KEY_LANGUAGE = "language";

    private final SharedPreferences pref;

    public AppLangSessionManager(Context context) {
        // This file is separate from SharePrefs' file, so clearing the other settings leaves the
        // language in place.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved language code, or "" (English) when none was saved.
     */
    public String getLanguage() {
        return pref.getString(KEY_LANGUAGE, "");
    }
}
