package com.dordebex.videodownloader.videobrowse.videoPlayer.Utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotifiactionRemove {

    /** Clears every notification this app has posted. */
    public static void removeAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing service is ignored, so this call never fails on it.
        if (manager != null) manager.cancelAll();
    }
}
