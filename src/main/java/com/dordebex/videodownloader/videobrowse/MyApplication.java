/*
 * Sets up process-wide state when the app starts: it stores itself and the application context in
 * static fields, opens the default SharedPreferences, builds the download-service Intent, applies
 * the saved language and records the display size. Other classes read these through the static
 * getters, so they are only filled once onCreate has run.
 */
package com.dordebex.videodownloader.videobrowse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dordebex.videodownloader.videobrowse.Browser.activity.MainActivity;
import com.dordebex.videodownloader.videobrowse.Browser.download.DownloadManager;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;

import java.io.File;
import java.util.Locale;

public class MyApplication extends Application {
    public static MyApplication app;
    public static Context mContext;
    public static SharedPreferences mPreferences;
    public static Point displaySize = new Point();
    public static SharedPreferences eqPref;

    /**
     * Starts at 1; with that value dp(2.3) gives ceil(2.3) = 3.
     */
    public static float density = 1;
    /**
     * Bound to the main looper in onCreate, so posted work runs on the UI thread; volatile makes
     * the assignment visible to other threads.
     */
    public static volatile Handler applicationHandler = null;
    private MainActivity.OnBackPressedListener onBackPressedListener;
    AppLangSessionManager appLangSessionManager;

    private Intent downloadService;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // mContext must be set before the handler and checkDisplaySize below, since both read it.
        mContext = getApplicationContext();
        downloadService = new Intent(getApplicationContext(), DownloadManager.class);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        appLangSessionManager = new AppLangSessionManager(getApplicationContext());
        // Applying the saved language here updates the application resources before any activity
        // starts.
        setLocale(appLangSessionManager.getLanguage());
        applicationHandler = new Handler(MyApplication.mContext.getMainLooper());
        checkDisplaySize();
    }

    public Intent getDownloadService() {
        return downloadService;
    }

    public static int dp(float value) {
        return (int) Math.ceil(density * value);
    }

    public void checkDisplaySize() {
        try {
            WindowManager manager = (WindowManager) MyApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    // Fills displaySize in pixels; if any step fails, displaySize keeps its
                    // earlier value, (0, 0) on the first run.
                    display.getSize(displaySize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MainActivity.OnBackPressedListener getOnBackPressedListener() {
        return onBackPressedListener;
    }

    public void setOnBackPressedListener(MainActivity.OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public static MyApplication getInstance() {
        return app;
    }

    public void setLocale(String lang) {
        // An empty code falls back to "en"; a null code throws here.
        if (lang.equals("")) {
            lang = "en";
        }
        Log.d("Support", "" + lang);
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Writes the locale into the shared Configuration and pushes it to the application
        // Resources, so strings loaded from them afterwards use it.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    public static SharedPreferences getmPreferences() {
        return mPreferences;
    }

    public static String getDir() {
        // Prefers the app's external Pictures folder and falls back to internal files when
        // external storage is unavailable, in which case getExternalFilesDir returns null.
        File externalDir = getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalDir == null) {
            return getInstance().getFilesDir().getAbsolutePath();
        }
        return externalDir.getAbsolutePath();
    }

    public static SharedPreferences getEqPref() {
        return eqPref;
    }
}
