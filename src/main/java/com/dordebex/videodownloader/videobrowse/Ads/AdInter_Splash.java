/*
 * Shows one full-screen interstitial at the splash step and then runs a continuation the caller
 * passes in. loadInter_Splash and load_facebook_inter_Splash preload a Google ad and an Audience
 * Network ad into fields, and each reloads itself after a dismissal, so they must run before
 * showInter_Splash for those ads to be ready. showInter_Splash stores the continuation in the
 * shared myCallback field and covers the screen with a transparent dialog. Two seconds later it
 * takes one path: the loaded Google ad, else the Audience Network, AppLovin MAX or link switches
 * read from ADSharedPref, else none. Only every Nth call takes this path, with N from the CLICK
 * setting; the other calls continue at once, and the listener that ends a path runs myCallback.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dordebex.videodownloader.videobrowse.R;

import java.util.concurrent.TimeUnit;

public class AdInter_Splash {

    /**
     * Made anew by each fireIntApplovin_Splash call once the AppLovin SDK has initialized; its
     * listener shows it as soon as it loads.
     */
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Set to a fresh instance by each facebook load and replaced by the loaded ad in onAdLoaded;
     * it is non-null even while loading or after an error, so the show path also checks
     * isAdLoaded.
     */
    private InterstitialAd fbinterstitialAd;
    /**
     * Non-null only between a successful Google load and that ad's dismissal or failed show;
     * showInter_Splash tries it before any switch.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialOne;
    /**
     * Static so a new show can close a dialog left by an earlier one, and so the AppLovin
     * listeners can close it once the ad loads or fails.
     */
    public static Dialog customDialog;
    String maxint;
    /**
     * Continuation for the current show; each showInter_Splash call replaces it, and the ad
     * listeners read it when the ad closes.
     */
    MyCallback myCallback;
    private int retry = 0;
    /**
     * Counts calls since the last shown ad, starting at 1. With CLICK set to 3, the first call
     * finds 1 not equal to 3 and moves it to 2, and the second moves it to 3. The third call
     * matches, resets it to 1 and shows an ad, so one call in three shows one.
     */
    static int gclick = 1;
    private static AdInter_Splash mInstance;

    /**
     * Creates the shared instance on first use and returns the same one after, so the loaders and
     * the show call see the same fields.
     */
    public static AdInter_Splash getInstance() {
        if (mInstance == null) {
            mInstance = new AdInter_Splash();
        }
        return mInstance;
    }

    /**
     * Starts Mobile Ads and loads a Google interstitial for the unit id stored in ADSharedPref.
     * The loaded ad goes into interstitialOne with a content callback. Whether the ad is dismissed
     * or fails to show, that callback clears the field, loads the next ad with the same activity
     * and runs the continuation once.
     */
    public void loadInter_Splash(Activity activity) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The fallback unit id applies when no id has been stored under AD_INTER_SPLASH.
        String adUnitId = ADSharedPref.getString(activity, ADSharedPref.AD_INTER_SPLASH, "ca-app-pub-3940256099942544/1033173712");
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                interstitialOne = interstitialAd;
                Log.i("TAG", "onAdLoaded 1");
                interstitialOne.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before reloading so a shown ad is never offered again; the
                        // reload refills the field when the next ad arrives.
                        interstitialOne = null;
                        Log.d("TAG", "The ad 1 was dismissed.");
                        loadInter_Splash(activity);
                        // Nulled after the call so listeners that check for null do not run the
                        // same continuation again.
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show reloads and runs the continuation, as a dismissal does.
                        interstitialOne = null;
                        Log.d("TAG", "The ad 1 failed to show.");
                        loadInter_Splash(activity);
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG", "The ad 1 Load Error.");
                // No retry follows a failed load; showInter_Splash then falls through to the
                // switches.
                interstitialOne = null;
            }
        });
    }

    /**
     * Starts the Audience Network SDK and loads an interstitial for the id stored under
     * FB_INTER_SPLASH, or an empty id if none is stored. On dismissal the listener drops the ad,
     * starts the next load and runs the continuation. Load errors change nothing, so the field
     * keeps an unloaded ad.
     */
    public void load_facebook_inter_Splash(Activity activity) {
        AudienceNetworkAds.initialize(activity);
        String fbAdId = ADSharedPref.getString(activity, ADSharedPref.FB_INTER_SPLASH, "");
        fbinterstitialAd = new InterstitialAd(activity, fbAdId);
        InterstitialAdListener fbintListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbinterstitialAd = null;
                load_facebook_inter_Splash(activity);
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbinterstitialAd = (InterstitialAd) ad;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through the load config, so it receives this load's events.
        fbinterstitialAd.loadAd(fbinterstitialAd.buildLoadAdConfig().withAdListener(fbintListener).build());
    }

    /**
     * Reads the three switches on each call, so changed settings apply to the next show. Calls
     * that fall short of the CLICK count skip the dialog and run the continuation at once.
     */
    public void showInter_Splash(final Activity activity, MyCallback myCallback) {
        String quereka = ADSharedPref.getString(activity, ADSharedPref.QUEREKA_ON_OFF_SPLASH, "off");
        String applovin = ADSharedPref.getString(activity, ADSharedPref.APPLOVIN_ON_OFF_SPLASH, "off");
        String facebook = ADSharedPref.getString(activity, ADSharedPref.FB_ON_OFF_SPLASH, "off");
        this.myCallback = myCallback;
        if (gclick == ADSharedPref.getInteger(activity, ADSharedPref.CLICK, 1)) {
            gclick = 1;

            // A dialog left from an earlier call is closed before the static reference is
            // replaced, so it does not stay on screen with nothing left to dismiss it.
            if (customDialog != null) {
                customDialog.dismiss();
                customDialog = null;
            }

            customDialog = new Dialog(activity);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.ad_dialog);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            // Sized to fill the screen and made non-cancelable, so the user cannot act while the
            // choice waits out its delay.
            customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Not shown when the activity is finishing, since its window is going away; the
            // delayed step is still posted.
            if (!customDialog.isShowing() && !activity.isFinishing())
                customDialog.show();

            // Waits two seconds so the preloads have time to finish. It then takes the first of
            // these: a loaded Google ad, Audience Network, AppLovin, the link, or nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A loaded Google ad wins whatever the switches say; its content callback runs
                    // the continuation.
                    if (interstitialOne != null) {
                        customDialog.dismiss();
                        interstitialOne.show(activity);
                    } else if (facebook.equals("on")) {
                        customDialog.dismiss();
                        // show() is only tried on a loaded ad, and a false result counts as not
                        // shown.
                        if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && fbinterstitialAd.show()) {
                            // Shown: onInterstitialDismissed runs the continuation.
                        } else if (AdInter_Splash.this.myCallback != null) {
                            // No ad shown: continue right away
                            AdInter_Splash.this.myCallback.callbackCall();
                            AdInter_Splash.this.myCallback = null;
                        }
                    } else if (applovin.equals("on")) {
                        // The dialog stays open until the ad loads. The continuation is run from
                        // onAdHidden using the instance field, not the callback passed here, or
                        // from onAdLoadFailed, which also closes the dialog.
                        fireIntApplovin_Splash(activity, new AdInter_Splash.MyCallback() {
                            @Override
                            public void callbackCall() {
                                AdInter_Splash.this.myCallback.callbackCall();
                            }
                        });
                    } else if (quereka.equals("on")) {
                        // The continuation runs before openlinkqureka_Splash is called.
                        customDialog.dismiss();
                        if (AdInter_Splash.this.myCallback != null) {
                            AdInter_Splash.this.myCallback.callbackCall();
                            AdInter_Splash.this.myCallback = null;
                        }
                        ADSharedPref.openlinkqureka_Splash(activity);

                    } else {
                        // No source is on, so the user sees only the dialog for the two seconds
                        // before moving on.
                        customDialog.dismiss();
                        if (AdInter_Splash.this.myCallback != null) {
                            AdInter_Splash.this.myCallback.callbackCall();
                            AdInter_Splash.this.myCallback = null;
                        }
                    }
                }
            }, 2000);
        } else {
            // Below the CLICK count: count this call and continue with no dialog and no ad.
            gclick++;
            if (this.myCallback != null) {
                this.myCallback.callbackCall();
                this.myCallback = null;
            }
        }
    }

    /**
     * Sets MAX as the mediation provider and initializes the AppLovin SDK. Once it is ready, it
     * loads an interstitial for the id stored under MAX_INTER_SPLASH. The listener closes
     * customDialog and shows the ad as soon as it is ready, so it expects showInter_Splash to have
     * opened the dialog. mContext must be an Activity, because it is cast to one.
     */
    public void fireIntApplovin_Splash(final Context mContext, final MyCallback callback) {
        AppLovinSdk.getInstance(mContext).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(mContext, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                maxint = ADSharedPref.getString(mContext, ADSharedPref.MAX_INTER_SPLASH, "");
                maxInterstitialAd = new MaxInterstitialAd(maxint, (Activity) mContext);
                MaxAdListener maxListener = new MaxAdListener() {
                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        // The ad shows straight from the load callback, so a slow load keeps the
                        // dialog up until then.
                        if (maxInterstitialAd.isReady()) {
                            customDialog.dismiss();
                            maxInterstitialAd.showAd();
                        }
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Runs the instance continuation, not the callback argument, and leaves
                        // the field set.
                        myCallback.callbackCall();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                        // The delay is 2^min(6, retry) seconds: retry 0 gives 1 s, and from retry
                        // 6 on it stays at 64 s.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retry))));
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // Closing the dialog here keeps a failed load from leaving the screen
                        // blocked.
                        customDialog.dismiss();
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }
                };
                maxInterstitialAd.setListener(maxListener);
                maxInterstitialAd.loadAd();
            }
        });
    }

    /**
     * Continuation run once the ad step is over, whether or not an ad showed.
     */
    public interface MyCallback {
        void callbackCall();
    }
}
