/*
 * Both public entry points load the same way and differ only in which stored ad unit they read,
 * falling back to the same default. loadNative builds an AdLoader whose success listener inflates
 * ad_native_unified, fills the headline, body and button, and swaps the result into the container.
 * Its ad listener hides the container when no ad comes.
 */
package com.dordebex.videodownloader.videobrowse.Ads.newnativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Asks for an AdMob native ad and puts it into the given frame; when none loads the frame is
 * hidden.
 */
public class NativeHelper {

    public void showNativeMedium(Activity activity, ViewGroup container) {
        loadNative(activity, container, ADSharedPref.getString(activity, ADSharedPref.AD_NATIVE_MEDIAM, "ca-app-pub-3940256099942544/2247696110"));
    }

    public void shownativeads(Activity activity, ViewGroup container) {
        loadNative(activity, container, ADSharedPref.getString(activity, ADSharedPref.AD_NATIVE, "ca-app-pub-3940256099942544/2247696110"));
    }

    private void loadNative(Activity activity, ViewGroup container, String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The answer comes back later. If the screen is gone by then, the ad is
                        // released instead of being bound to views that will not be shown.
                        if (activity.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_native_unified, container, false);
                        TextView headline = adView.findViewById(R.id.ad_headline);
                        TextView body = adView.findViewById(R.id.ad_body);
                        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
                        headline.setText(nativeAd.getHeadline());
                        body.setText(nativeAd.getBody());
                        callToAction.setText(nativeAd.getCallToAction());
                        // The asset views are registered before setNativeAd, which binds the ad to
                        // the views the adView already knows.
                        adView.setHeadlineView(headline);
                        adView.setBodyView(body);
                        adView.setCallToActionView(callToAction);
                        adView.setNativeAd(nativeAd);
                        // Any earlier ad view in the frame is replaced, so the frame holds one ad.
                        // The frame is made visible only here, so a frame hidden in the layout
                        // appears only with an ad.
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed load hides the whole frame instead of leaving an empty gap.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
