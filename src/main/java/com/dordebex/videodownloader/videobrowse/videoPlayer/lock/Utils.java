package com.dordebex.videodownloader.videobrowse.videoPlayer.lock;

import android.content.Context;

/**
 * The lock's stored values (the password, the security answer), kept in the Constant.SHARED_PREFS
 * preferences; a value never saved reads as "".
 */
public class Utils {

    public static String getFromUserDefaults(Context context, String key) {
        return context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        // apply() writes in the background, but a read right after it in this process already sees
        // the new value.
        context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
