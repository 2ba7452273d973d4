/* Stand-in for the Google Mobile Ads SDK (not served by the registry): no ad ever fills. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MainPost.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
