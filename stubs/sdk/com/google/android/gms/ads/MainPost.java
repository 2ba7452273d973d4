/* Stand-in for the Google Mobile Ads SDK (not served by the registry): no ad ever fills. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers on the main looper, later, as the real SDK does. */
public final class MainPost {
    private MainPost() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
