/*
 * Wraps one private SharedPreferences file, PREF_PROFILE, that holds ad unit IDs, on/off switches,
 * click thresholds and link URLs for the ad classes, keyed by the string constants below. Every
 * typed setter and getter goes through getPreferences, so all values land in the same file, and
 * setters write synchronously with commit. The three link openers read a stored URL and launch it
 * as a Custom Tabs view intent pinned to one browser package.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.dordebex.videodownloader.videobrowse.R;

public class ADSharedPref {
    public static final int MODE = Context.MODE_PRIVATE;
    public static final String PREF_NAME = "PREF_PROFILE";
    /**
     * Keys for Facebook Audience Network unit IDs; AdBanner reads FB_BANNER with "0" as its
     * fallback when the key is absent.
     */
    public static final String FB_BANNER = "FB_BANNER";
    public static final String FB_NATIVE = "FB_NATIVE";
    public static final String FB_NATIVE_BANNER = "FB_NATIVE_BANNER";
    public static final String FB_INTER = "FB_INTER";
    public static final String FB_INTER_SPLASH = "FB_INTER_SPLASH";
    /**
     * Keys for AppLovin MAX unit IDs; AdBanner and AdInterBack read MAX_BANNER and MAX_INTER_BACK
     * with an empty default.
     */
    public static final String MAX_BANNER = "MAX_BANNER";
    public static final String MAX_NATIVE = "MAX_NATIVE";
    public static final String MAX_NATIVE_SMALL = "MAX_NATIVE_SMALL";
    public static final String MAX_MREC = "MAX_MREC";
    public static final String MAX_INTER = "MAX_INTER";
    public static final String MAX_INTER_SPLASH = "MAX_INTER_SPLASH";
    /**
     * Keys for Google Mobile Ads unit IDs; AdBanner and AdInterBack pass a built-in unit ID as the
     * default, so a request can still be made before anything is stored.
     */
    public static final String AD_BANNER = "AD_BANNER";
    public static final String AD_NATIVE = "AD_NATIVE";
    public static final String AD_NATIVE_MEDIAM = "AD_NATIVE_MEDIAM";
    public static final String AD_INTER = "AD_INTER";
    public static final String AD_INTER_SPLASH = "AD_INTER_SPLASH";
    public static final String QUEREKA_ON_OFF = "QUEREKA_ON_OFF";
    public static final String QUEREKA_ON_OFF_SPLASH = "QUEREKA_ON_OFF_SPLASH";
    public static final String APPLOVIN_ON_OFF = "APPLOVIN_ON_OFF";
    public static final String APPLOVIN_ON_OFF_SPLASH = "APPLOVIN_ON_OFF_SPLASH";
    public static final String STARTAPP_ON_OFF = "STARTAPP_ON_OFF";
    public static final String FB_ON_OFF = "FB_ON_OFF";
    public static final String FB_ON_OFF_SPLASH = "FB_ON_OFF_SPLASH";
    public static final String ON_OTHER = "ON_OTHER";
    public static final String APP_LINK = "APP_LINK";
    public static final String APP_STATUS = "APP_STATUS";
    public static final String AD_OPEN = "AD_OPEN";
    public static String openads;
    /**
     * Keys for the URLs opened by openlinkqureka (adsurl) and by openlinkqurekaback and
     * openlinkqureka_Splash (adsurl_back).
     */
    public static final String adsurl = "adsurl";
    public static final String adsurl_back = "adsurl_back";
    public static final String STARTAPP_INTER = "STARTAPP_INTER";
    public static final String CLICK = "CLICK";




    /**
     * Keys for the back-press interstitial in AdInterBack; its switches count as on only when the
     * stored string equals "on" exactly, so any other value or casing means off.
     */
    public static final String MAX_INTER_BACK = "MAX_INTER_BACK";
    public static final String AD_INTER_BACK = "AD_INTER_BACK";
    public static final String QUEREKA_ON_OFF_BACK = "QUEREKA_ON_OFF_BACK";
    public static final String APPLOVIN_ON_OFF_BACK = "APPLOVIN_ON_OFF_BACK";
    public static final String STARTAPP_ON_OFF_BACK = "STARTAPP_ON_OFF_BACK";
    public static final String SHOW = "SHOW";
    public static final String EXTRA_PAGE = "EXTRA_PAGE";
    public static final String BLINK_TIME = "BLINK_TIME";
    public static final String BLINK = "BLINK";
    /**
     * Integer threshold for AdInterBack.showInterBack: an ad is attempted on every Nth back press,
     * and the default of 1 means every press.
     */
    public static final String CLICK_BACK = "CLICK_BACK";



    /**
     * commit writes to disk on the calling thread before returning; its boolean result is ignored
     * here, as in the other setters.
     */
    public static void setBoolean(Context mContext, String Key, boolean value) {
        getEditor(mContext).putBoolean(Key, value).commit();
    }

    /**
     * Returns defValue when the key is absent; as with the other getters, a value stored under the
     * same key with another type makes SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(Context mContext, String Key, boolean defValue) {
        return getPreferences(mContext).getBoolean(Key, defValue);
    }

    public static void setInteger(Context mContext, String Key, int value) {
        getEditor(mContext).putInt(Key, value).commit();
    }

    public static int getInteger(Context mContext, String Key, int defValue) {
        return getPreferences(mContext).getInt(Key, defValue);
    }

    public static void setString(Context mContext, String Key, String value) {
        getEditor(mContext).putString(Key, value).commit();
    }

    public static String getString(Context mContext, String Key, String defValue) {
        return getPreferences(mContext).getString(Key, defValue);
    }

    public static void setFloat(Context mContext, String Key, float value) {
        getEditor(mContext).putFloat(Key, value).commit();
    }

    public static float getFloat(Context mContext, String Key, float defValue) {
        return getPreferences(mContext).getFloat(Key, defValue);
    }

    public static void setLong(Context mContext, String Key, long value) {
        getEditor(mContext).putLong(Key, value).commit();
    }

    public static long getLong(Context mContext, String Key, long defValue) {
        return getPreferences(mContext).getLong(Key, defValue);
    }

    /**
     * Every accessor resolves the file here, so changing PREF_NAME or MODE moves all stored ad
     * settings at once.
     */
    public static SharedPreferences getPreferences(Context mContext) {
        return mContext.getSharedPreferences(PREF_NAME, MODE);
    }

    public static SharedPreferences.Editor getEditor(Context mContext) {
        return getPreferences(mContext).edit();
    }

    /**
     * Removes every key in PREF_PROFILE, so ad IDs and switches fall back to each caller's default
     * afterwards.
     */
    public static void clearlogin(Context mContext) {
        getPreferences(mContext).edit().clear().commit();
    }


    /**
     * Reads the adsurl URL and asks one fixed browser package to show it as a Custom Tab; the null
     * session binder extra marks the intent as a Custom Tabs request, and the toolbar takes the
     * purple_500 color. Any failure is caught and printed, so nothing opens and the caller gets no
     * signal.
     */
    public static void openlinkqureka(Context mContext) {
        try {
            String adsurl = ADSharedPref.getString(mContext, ADSharedPref.adsurl, "");
            String browserPackageName = "com.android.chrome";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
            }
            intent.putExtras(extras);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(mContext, R.color.purple_500));
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            CustomTabsLaunch customTabsLaunch = new CustomTabsLaunch(intent, null);
            // Pinning the package means the launch throws ActivityNotFoundException instead of
            // offering a chooser when that browser is missing, which the catch below absorbs.
            customTabsLaunch.intent.setPackage(browserPackageName);
            customTabsLaunch.intent.setData(Uri.parse(adsurl));
            ContextCompat.startActivity(mContext, customTabsLaunch.intent, customTabsLaunch.startAnimationBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch as openlinkqureka but with the URL stored under adsurl_back; AdInterBack calls
     * it on the back-press path after the caller's callback has already run.
     */
    public static void openlinkqurekaback(Context mContext) {
        try {
            String adsurl = ADSharedPref.getString(mContext, ADSharedPref.adsurl_back, "");
            String browserPackageName = "com.android.chrome";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
            }
            intent.putExtras(extras);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(mContext, R.color.purple_500));
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            CustomTabsLaunch customTabsLaunch = new CustomTabsLaunch(intent, null);
            customTabsLaunch.intent.setPackage(browserPackageName);
            customTabsLaunch.intent.setData(Uri.parse(adsurl));
            ContextCompat.startActivity(mContext, customTabsLaunch.intent, customTabsLaunch.startAnimationBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same Custom Tab launch from the adsurl_back URL, step for step like
     * openlinkqurekaback.
     */
    public static void openlinkqureka_Splash(Context mContext) {
        try {
            String adsurl = ADSharedPref.getString(mContext, ADSharedPref.adsurl_back, "");
            String browserPackageName = "com.android.chrome";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
            }
            intent.putExtras(extras);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(mContext, R.color.purple_500));
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            CustomTabsLaunch customTabsLaunch = new CustomTabsLaunch(intent, null);
            customTabsLaunch.intent.setPackage(browserPackageName);
            customTabsLaunch.intent.setData(Uri.parse(adsurl));
            ContextCompat.startActivity(mContext, customTabsLaunch.intent, customTabsLaunch.startAnimationBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
