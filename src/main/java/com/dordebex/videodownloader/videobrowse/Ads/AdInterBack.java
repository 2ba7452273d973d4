/*
 * Runs back-press interstitials: loadInterback keeps one Google Mobile Ads interstitial preloaded,
 * and showInterBack decides on each call whether to show it, fall back to an AppLovin MAX
 * interstitial or a stored link, or just continue. The caller's continuation sits in the shared
 * myCallback field and is run when the ad flow ends, then cleared. loadInterback should run before
 * showInterBack so an ad can be ready; after each dismissed or failed showing it reloads itself.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class AdInterBack {


    private static AdInterBack mInstance;

    /**
     * Null whenever no loaded ad is waiting; showInterBack reads it to choose between showing and
     * the fallbacks.
     */
    public InterstitialAd interstitialback;
    private MaxInterstitialAd maxInterstitialAdback;
    /**
     * Continuation for the latest showInterBack call; a newer call overwrites it, and each path
     * that runs it sets it to null right after.
     */
    MyCallback myCallback;
    String maxint;
    /**
     * Exponent for the display-failure delay in fireIntApplovinback; it starts at 0.
     */
    private int retry = 0;


    public static AdInterBack getInstance() {
        if (mInstance == null) {
            mInstance = new AdInterBack();
        }
        return mInstance;
    }


    /**
     * Each load reinitializes Google Mobile Ads and requests the unit stored under AD_INTER_BACK,
     * or a built-in ID when none is stored. The dismiss and show-failure handlers clear the field,
     * start the next load, then run and clear the pending callback.
     */
    public void loadInterback(Activity context) {

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        InterstitialAd.load(context, ADSharedPref.getString(context, ADSharedPref.AD_INTER_BACK, "ca-app-pub-3940256099942544/1033173712"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialback = interstitialAd;
                interstitialback.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        interstitialback = null;
                        // Reloading before running the callback lets the next back press find a
                        // fresh ad without the caller asking for one.
                        loadInterback(context);
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialback = null;
                        Log.d("TAG", "The ad 1 failed to show.");
                        loadInterback(context);
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("TAG", "The ad 1 Load Error.");
                // No retry is made here; later showInterBack calls take a fallback path until a
                // later loadInterback succeeds.
                interstitialback = null;
            }
        });

    }

    /**
     * Counts back presses since the last ad attempt; being static, the count is shared across
     * instances and activities.
     */
    static int gclick = 1;

    public void showInterBack(Activity context, MyCallback callback) {
        String querekaback = ADSharedPref.getString(context, ADSharedPref.QUEREKA_ON_OFF_BACK, "off");
        String applovinback = ADSharedPref.getString(context, ADSharedPref.APPLOVIN_ON_OFF_BACK, "off");

        myCallback = callback;

        // Gate example with CLICK_BACK at 3: calls one and two raise gclick to 2 and 3 and
        // continue at once; call three matches, resets gclick to 1 and tries an ad.
        if (gclick == ADSharedPref.getInteger(context, ADSharedPref.CLICK_BACK, 1)) {
            gclick = 1;
            if (interstitialback != null) {
                // The callback then runs from onAdDismissedFullScreenContent, not here, or from
                // onAdFailedToShowFullScreenContent if showing fails.
                interstitialback.show(context);
            } else {
                // Fallback order when no Google ad is ready: AppLovin if its switch is on, else
                // the stored link if that switch is on, else straight to the callback.
                if (applovinback.equals("on")) {
                    fireIntApplovinback(context, new MyCallback() {
                        @Override
                        public void callbackCall() {
                            myCallback.callbackCall();
                        }
                    });
                } else if (querekaback.equals("on")) {
                    // The callback runs before the link opens, so the caller's navigation and the
                    // Custom Tab launch happen back to back.
                    if (myCallback != null) {
                        myCallback.callbackCall();
                        myCallback = null;
                    }
                    ADSharedPref.openlinkqurekaback(context);

                } else {
                    if (myCallback != null) {
                        myCallback.callbackCall();
                        myCallback = null;
                    }

                }
            }
        } else {
            gclick++;
            if (myCallback != null) {
                myCallback.callbackCall();
                myCallback = null;
            }
        }
    }

    /**
     * Initializes AppLovin with MAX mediation, then loads the unit stored under MAX_INTER_BACK and
     * shows it as soon as it is ready. mContext is cast to Activity, so a plain Context throws
     * ClassCastException inside the init callback. The listener runs the myCallback field on load
     * failure, on hide and on display failure.
     */
    public void fireIntApplovinback(Context mContext, MyCallback callback) {
        AppLovinSdk.getInstance(mContext).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(mContext, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                maxint = ADSharedPref.getString(mContext, ADSharedPref.MAX_INTER_BACK, "");
                maxInterstitialAdback = new MaxInterstitialAd(maxint, ((Activity) mContext));
                MaxAdListener listener = new MaxAdListener() {
                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        // Interstitial ad is ready to be shown.
                        if (maxInterstitialAdback.isReady()) {
                            maxInterstitialAdback.showAd();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                        // Interstitial ad failed to load: go on without it.
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onAdDisplayed(final MaxAd ad) {
                    }

                    @Override
                    public void onAdHidden(final MaxAd ad) {
                        // Another back press while the ad was loading may have run and cleared the field.
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onAdClicked(final MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                        // Interstitial ad failed to display: go on without it.
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                        // The delay is 2^min(6, retry) seconds, so 1 s at retry 0 and at most 64 s
                        // from retry 6 upward.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retry)));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, delayMillis);
                    }

                };
                maxInterstitialAdback.setListener(listener);

                // Load the first ad
                maxInterstitialAdback.loadAd();
            }
        });
    }

    public interface MyCallback {
        void callbackCall();
    }
}
