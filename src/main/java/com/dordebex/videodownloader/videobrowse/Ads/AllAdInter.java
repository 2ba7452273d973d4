/*
 * Shows an interstitial between in-app screens and then runs the caller's continuation. It uses
 * the non-splash AD_INTER, FB_INTER, MAX_INTER and on/off settings of ADSharedPref. loadInterOne
 * and load_facebook_inter keep a Google ad and an Audience Network ad preloaded in fields, and
 * each reloads itself after a dismissal. showInter keeps the continuation in myCallback and blocks
 * the screen with a transparent dialog. After two seconds it shows the Google ad if one is loaded,
 * else follows the first switch that is on, else just continues. Its gclick counter reads the same
 * CLICK setting as the splash class but counts separately from it.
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

public class AllAdInter {

    /**
     * Replaced by every fireIntApplovin call after SDK init; its listener shows it on load.
     */
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Holds an Audience Network ad that may still be loading or may have failed, which is why
     * showInter also checks isAdLoaded.
     */
    private InterstitialAd fbinterstitialAd;
    /**
     * Set only by a successful Google load and nulled on dismissal or a failed show, so non-null
     * means the ad is ready to show.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialOne;
    /**
     * Static so a later showInter and the AppLovin listeners can dismiss the dialog this class
     * opened.
     */
    public static Dialog customDialog;
    String maxint;
    /**
     * Continuation of the show in progress; each showInter call overwrites it before any branch
     * runs.
     */
    MyCallback myCallback;
    private int retry = 0;
    /**
     * Calls since the last ad, compared with CLICK. With CLICK at 2, the first call moves it from
     * 1 to 2 and continues. The second call matches, resets it to 1 and shows, so every second
     * call shows an ad.
     */
    static int gclick = 1;
    private static AllAdInter mInstance;

    /**
     * Returns one shared instance, created on the first call, so the loaders and showInter work on
     * the same fields.
     */
    public static AllAdInter getInstance() {
        if (mInstance == null) {
            mInstance = new AllAdInter();
        }
        return mInstance;
    }

    /**
     * Loads a Google interstitial for the AD_INTER id, with a fallback id when none is stored. On
     * load it stores the ad and treats dismissal and show failure alike: clear the field, start
     * the next load, then run and drop the continuation.
     */
    public void loadInterOne(Activity activity) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        String adUnitId = ADSharedPref.getString(activity, ADSharedPref.AD_INTER, "ca-app-pub-3940256099942544/1033173712");
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                interstitialOne = interstitialAd;
                Log.i("TAG", "onAdLoaded 1");
                interstitialOne.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing comes first so showInter will not try an ad already used while
                        // the new one loads.
                        interstitialOne = null;
                        Log.d("TAG", "The ad 1 was dismissed.");
                        loadInterOne(activity);
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show is handled like a dismissal so the caller still moves on.
                        interstitialOne = null;
                        Log.d("TAG", "The ad 1 failed to show.");
                        loadInterOne(activity);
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
                // A failed load leaves the field null and is not retried here.
                interstitialOne = null;
            }
        });
    }

    /**
     * Creates an Audience Network interstitial for the FB_INTER id and loads it. On dismissal it
     * clears the field, creates and loads the next ad, and runs the continuation; load errors are
     * ignored.
     */
    public void load_facebook_inter(Activity activity) {
        AudienceNetworkAds.initialize(activity);
        String fbAdId = ADSharedPref.getString(activity, ADSharedPref.FB_INTER, "");
        fbinterstitialAd = new InterstitialAd(activity, fbAdId);
        InterstitialAdListener fbintListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbinterstitialAd = null;
                load_facebook_inter(activity);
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
                // The loaded ad object takes the place of the one the load started from.
                fbinterstitialAd = (InterstitialAd) ad;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        fbinterstitialAd.loadAd(fbinterstitialAd.buildLoadAdConfig().withAdListener(fbintListener).build());
    }

    /**
     * Stores the continuation, then does one of two things. It either shows the blocking dialog
     * and picks an ad after two seconds, or, below the CLICK count, continues at once. The
     * switches are read fresh on each call.
     */
    public void showInter(final Activity activity, MyCallback myCallback) {
        String quereka = ADSharedPref.getString(activity, ADSharedPref.QUEREKA_ON_OFF, "off");
        String applovin = ADSharedPref.getString(activity, ADSharedPref.APPLOVIN_ON_OFF, "off");
        String facebook = ADSharedPref.getString(activity, ADSharedPref.FB_ON_OFF, "off");
        this.myCallback = myCallback;
        if (gclick == ADSharedPref.getInteger(activity, ADSharedPref.CLICK, 1)) {
            gclick = 1;

            // An older dialog is dismissed before the static field is overwritten.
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
            // Neither back nor an outside tap closes it, so only the code paths below do.
            customDialog.setCancelable(false);
            customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // A finishing activity gets no dialog, but the delayed step is still posted.
            if (!customDialog.isShowing() && !activity.isFinishing())
                customDialog.show();

            // The two-second wait lets preloaded ads finish; the order below decides which source
            // is used.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Checked before any switch, so a preloaded Google ad shows even when every
                    // switch is off.
                    if (interstitialOne != null) {
                        customDialog.dismiss();
                        interstitialOne.show(activity);
                    } else if (facebook.equals("on")) {
                        customDialog.dismiss();
                        // show() runs only on a loaded ad. If the ad is null or unloaded, or
                        // show() returns false, the continuation runs here.
                        if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && fbinterstitialAd.show()) {
                            // Shown: onInterstitialDismissed runs the continuation.
                        } else if (AllAdInter.this.myCallback != null) {
                            AllAdInter.this.myCallback.callbackCall();
                            AllAdInter.this.myCallback = null;
                        }
                    } else if (applovin.equals("on")) {
                        // The dialog stays open until the ad loads; the continuation comes from onAdHidden,
                        // or from onAdLoadFailed, which also closes the dialog.
                        fireIntApplovin(activity, new AllAdInter.MyCallback() {
                            @Override
                            public void callbackCall() {
                                AllAdInter.this.myCallback.callbackCall();
                            }
                        });
                    } else if (quereka.equals("on")) {
                        // The continuation runs first, and openlinkqureka is called after it.
                        customDialog.dismiss();
                        if (AllAdInter.this.myCallback != null) {
                            AllAdInter.this.myCallback.callbackCall();
                            AllAdInter.this.myCallback = null;
                        }
                        ADSharedPref.openlinkqureka(activity);

                    } else {
                        // Every switch is off and no Google ad is loaded: close the dialog and
                        // continue.
                        customDialog.dismiss();
                        if (AllAdInter.this.myCallback != null) {
                            AllAdInter.this.myCallback.callbackCall();
                            AllAdInter.this.myCallback = null;
                        }
                    }
                }
            }, 2000);
        } else {
            // Below the threshold: count the call and continue without any dialog.
            gclick++;
            if (this.myCallback != null) {
                this.myCallback.callbackCall();
                this.myCallback = null;
            }
        }
    }

    /**
     * Sets MAX as the mediation provider and starts the AppLovin SDK. Only after init does it read
     * the MAX_INTER id, build a new interstitial and load it. mContext is cast to Activity, so any
     * other Context fails there. The listener expects customDialog to be open.
     */
    public void fireIntApplovin(final Context mContext, final MyCallback callback) {
        AppLovinSdk.getInstance(mContext).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(mContext, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                maxint = ADSharedPref.getString(mContext, ADSharedPref.MAX_INTER, "");
                maxInterstitialAd = new MaxInterstitialAd(maxint, (Activity) mContext);
                MaxAdListener maxListener = new MaxAdListener() {
                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        // Shown right from the load callback, with the dialog closed first.
                        if (maxInterstitialAd.isReady()) {
                            customDialog.dismiss();
                            maxInterstitialAd.showAd();
                        }
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Runs the stored continuation without clearing it.
                        myCallback.callbackCall();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                        // The delay is 2^min(6, retry) seconds: 1 s at retry 0, 8 s at retry 3,
                        // and never over 64 s.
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
                        // A failed load closes the dialog and continues, so the user is not left
                        // waiting.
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
     * Single-method continuation the caller passes to showInter.
     */
    public interface MyCallback {
        void callbackCall();
    }
}
