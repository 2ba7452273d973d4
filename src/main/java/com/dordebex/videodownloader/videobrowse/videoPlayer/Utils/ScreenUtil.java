package com.dordebex.videodownloader.videobrowse.videoPlayer.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /** The screen width, in pixels for unit "pixel", else in dp. */
    public static int getDeviceWidth(Context context, String unit) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Any unit but "pixel", even null, gives dp: 1080 pixels at density 2.625 is 411.
        return "pixel".equals(unit) ? dm.widthPixels : Math.round(dm.widthPixels / dm.density);
    }

    /** The screen height, in pixels for unit "pixel", else in dp. */
    public static int getDeviceHeight(Context context, String unit) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height follows the same rule: 1920 pixels at density 2.625 is 731.
        return "pixel".equals(unit) ? dm.heightPixels : Math.round(dm.heightPixels / dm.density);
    }
}
