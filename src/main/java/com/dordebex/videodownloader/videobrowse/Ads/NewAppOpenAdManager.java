/*
 * Holds at most one loaded app-open ad and the flags around it. loadAd fills appOpenAd
 * asynchronously and showAdIfAvailable consumes it. Every dismiss or show failure clears the ad
 * and starts the next load, so each ad is shown once.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad for the stored AD_OPEN unit as soon as it is made, and shows it on request.
 * The listener runs at once when no ad is ready, or when a shown ad is closed.
 */
public class NewAppOpenAdManager {
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    public boolean isShowingAd = false;

    public NewAppOpenAdManager(Activity activity) {
        loadAd(activity);
    }

    private void loadAd(Context context) {
        // Stops a second load while one is running, and stops a load from replacing an unused ad.
        // A failed load leaves both conditions false, so the next show call retries.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        String adUnitId = ADSharedPref.getString(context, ADSharedPref.AD_OPEN, "ca-app-pub-3940256099942544/9257395921");
        AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoadingAd = false;
            }
        });
    }

    public void showAdIfAvailable(Activity activity, MyApplicationAppOpen.OnShowAdCompleteListener onShowAdCompleteListener) {
        // A call while an ad is on screen returns without running the listener.
        if (isShowingAd) {
            return;
        }
        if (appOpenAd == null) {
            // With no ad ready, the listener runs at once, then a load starts for the next
            // foreground.
            onShowAdCompleteListener.onShowAdComplete();
            loadAd(activity);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
            }
        });
        // Set before show, so a foreground event that arrives while the ad opens hits the early
        // return above.
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
