package com.dordebex.videodownloader.videobrowse.Ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Small helpers for opening the ad links.
 */
public class ActivityLauncher {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static void startActivity(Context context, Intent intent, Bundle startAnimationBundle) {
        ContextCompat.startActivity(context, intent, startAnimationBundle);
    }
}
