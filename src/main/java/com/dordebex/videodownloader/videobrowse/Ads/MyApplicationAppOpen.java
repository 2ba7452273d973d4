/*
 * Keeps track of the app's most recent started screen. Each time the whole process comes to the
 * foreground, it hands that screen to NewAppOpenAdManager to offer the app-open ad. The activity
 * callbacks keep currentActivity up to date, and the process lifecycle observer added in onCreate
 * triggers the show. So the callbacks must be registered before the first ON_START can find a
 * screen.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dordebex.videodownloader.videobrowse.MyApplication;

/**
 * The application: on every return of the app to the foreground it offers the app-open ad over
 * the activity in front. MyApplicationAppOpen_LifecycleAdapter delivers ON_START here.
 */
public class MyApplicationAppOpen extends MyApplication implements LifecycleObserver {
    /**
     * The screen the ad is shown over. It is null before any start or once that screen is
     * destroyed, and then a foreground event does nothing.
     */
    private Activity currentActivity;
    private NewAppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // While the ad is on screen, its own activity starts too. Skipping the update then
                // keeps the app's screen as the target.
                if (appOpenAdManager == null || !appOpenAdManager.isShowingAd) {
                    currentActivity = activity;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed screen is the one held, so a later screen
                // already recorded is kept and a finished one is not held on to.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onMoveToForeground() {
        if (currentActivity == null) {
            return;
        }
        if (appOpenAdManager == null) {
            // Made lazily on the first foreground that has a screen. Its constructor starts the
            // first load, and showAdIfAvailable runs right after, before that load can have
            // answered, so the first start takes the no-ad path.
            appOpenAdManager = new NewAppOpenAdManager(currentActivity);
        }
        appOpenAdManager.showAdIfAvailable(currentActivity, new OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete() {
            }
        });
    }

    /**
     * Runs when the app-open ad step is over, shown or not.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
