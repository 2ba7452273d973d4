/*
 * Fills a caller's RelativeLayout with a banner, trying Google Mobile Ads first, then Facebook
 * Audience Network when that load fails, then an AppLovin MAX banner when the Facebook load
 * reports an error. Each step starts only from the previous network's failure callback, and every
 * unit ID comes from ADSharedPref. One shared instance is handed out by getInstance.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dordebex.videodownloader.videobrowse.R;

public class AdBanner {
    /**
     * Set only on the MAX fallback path, where it ends up holding the activity's banner_container
     * view.
     */
    RelativeLayout layout = null;

    private static AdBanner mInstance;

    /**
     * Lazily creates the shared instance without locking, so calls are expected from a single
     * thread such as the main thread.
     */
    public static AdBanner getInstance() {
        if (mInstance == null) {
            mInstance = new AdBanner();
        }
        return mInstance;
    }

    public void showBanner(Activity context, RelativeLayout relativeLayout) {
        String adAdmob = ADSharedPref.getString(context, ADSharedPref.AD_BANNER, "ca-app-pub-3940256099942544/6300978111");

        // A new AdView is built on every call, so calling twice with the same layout stacks two
        // banners in it.
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(getAdSize(context));
        mAdView.setAdUnitId(adAdmob);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String FbAdUnit = ADSharedPref.getString(context, ADSharedPref.FB_BANNER, "0");
                // The one-element array lets the anonymous listener below replace the view
                // reference, since captured locals must be effectively final.
                final com.facebook.ads.AdView[] adView = {new com.facebook.ads.AdView(context, FbAdUnit, com.facebook.ads.AdSize.BANNER_HEIGHT_50)};

                com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        // Ad error callback
                        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                        layout = relativeLayout;
                        String maxBannerId = ADSharedPref.getString(context, ADSharedPref.MAX_BANNER, "");
                        MaxAdView adView = new MaxAdView(maxBannerId, MaxAdFormat.BANNER, context);
                        // Looks up R.id.banner_container in the activity rather than using
                        // relativeLayout, so the activity layout must contain that view or addView
                        // throws a NullPointerException.
                        layout = (RelativeLayout) context.findViewById(R.id.banner_container);
                        layout.addView(adView);
                        adView.loadAd();
                        layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        // Ad loaded callback
                        adView[0] = (com.facebook.ads.AdView) ad;
                        // Adds the loaded Facebook view to the caller's layout, next to the AdMob
                        // view already attached at the end of showBanner.
                        relativeLayout.addView(adView[0]);
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                        // Ad impression logged callback
                    }
                };
                // Request an ad
                adView[0].loadAd(adView[0].buildLoadAdConfig().withAdListener(adListener).build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        // The AdMob view is attached right away, before its load finishes, and it stays in the
        // layout even when a fallback banner is added.
        relativeLayout.addView(mAdView);
    }

    private AdSize getAdSize(Activity ctx) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ctx.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp, truncated: a 1080 px wide screen at density 2.75 gives 392.7, so 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
    }
}
