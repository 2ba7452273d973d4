/*
 * Runs app startup as a chain of asynchronous steps. onCreate starts a Play update check. Its
 * callbacks either launch an immediate update flow or call fetchAdSettings. fetchAdSettings reads
 * a remote JSON config, stores every value in ADSharedPref and a few in static fields, then
 * chooses between next() and dialog() from the stored APP_STATUS. next() preloads interstitials,
 * waits six seconds, shows an app-open ad and opens RSI_First or RSI_Start. dialog() shows a
 * dialog whose button opens the stored app link and closes the task. onCreate also applies the
 * saved language, creates two media folders and resets login flags on first launch.
 */
package com.dordebex.videodownloader.videobrowse.SplashScree;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AdInter_Splash;
import com.dordebex.videodownloader.videobrowse.Ads.AdsApiClient;
import com.dordebex.videodownloader.videobrowse.Ads.AdsApiInterface;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.MyApplicationAppOpen;
import com.dordebex.videodownloader.videobrowse.Ads.NewAppOpenAdManager;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.SharePrefs;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RSI_Splash extends AppCompatActivity {

    /**
     * Points at this screen. It is passed as the Activity to the update flow and set again in
     * onResume.
     */
    RSI_Splash activity;
    /**
     * These statics hold the last fetched config values. They stay 0 until fetchAdSettings gets a
     * successful response.
     */
    public static int click = 0, click_back = 0,
            on_other = 0,
            blink = 0,
            blink_time = 0;
    Context context;
    AppLangSessionManager appLangSessionManager;
    /**
     * Created in onCreate before checkForUpdate runs. onResume always follows onCreate, so it is
     * set by the time onResume uses it.
     */
    AppUpdateManager appUpdateManager ;
    /**
     * Only created inside next(), so it stays null until the config fetch has finished one way or
     * another.
     */
    private NewAppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rsi_splash);

        activity = RSI_Splash.this;
        context = RSI_Splash.this;

        appUpdateManager = AppUpdateManagerFactory.create(this);
        appLangSessionManager = new AppLangSessionManager(activity);
        // checkForUpdate always ends in fetchAdSettings unless an immediate update flow starts. In
        // that case fetchAdSettings runs from onActivityResult with request code 101.
        checkForUpdate();
        // The completion listener does nothing, so startup never waits for ad SDK initialization.
        // The update check has already been started above.
        MobileAds.initialize(RSI_Splash.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // setContentView has already inflated the layout, so its views keep the text they were
        // given. Only resources looked up after this call use the new locale.
        setLocale(appLangSessionManager.getLanguage());

        // Both folders live under the app-specific external files directory.
        File file = new File(activity.getExternalFilesDir(null), "images");
        File folder1 = new File(activity.getExternalFilesDir(null), "videos");
        // The folders are created only when neither one is a directory; if exactly one exists,
        // neither mkdir call runs.
        if (file.isDirectory() || folder1.isDirectory())
        {
        }
        else
        {
            file.mkdir();
            folder1.mkdir();
        }
        // AppInstalled is false only on the first launch. That run clears the two login flags,
        // then sets the flag so later launches skip this block.
        SharedPreferences prefs = getSharedPreferences("INSTALL_PREFS", MODE_PRIVATE);
        boolean isAppInstalled = prefs.getBoolean("AppInstalled", false);
        if (!isAppInstalled) {
            SharePrefs.getInstance(activity).putBoolean(SharePrefs.ISINSTALOGIN, false);
            SharePrefs.getInstance(activity).putBoolean("isFbLogin", false);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("AppInstalled", true);
            editor.apply();
            Log.d("INSTALL_PREFS", "AppInstalled: ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        activity = RSI_Splash.this;
        appLangSessionManager = new AppLangSessionManager(activity);
        // Runs on every resume, including after returning from the update screen. If an immediate
        // update that was already started is still in progress, the flow is resumed with request
        // code 101, so its result also reaches onActivityResult.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            // The info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            activity,
                            // Include a request code to later monitor this update request.
                            101);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fetchAdSettings() {
        // Retrofit's enqueue delivers onResponse and onFailure on the Android main thread, which
        // lets them show toasts, dialogs and start activities directly.
        AdsApiInterface adsApi = AdsApiClient.getClient().create(AdsApiInterface.class);
        Call<Object> settingsCall = adsApi.getId();
        settingsCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                int status = response.code();
                if (response.isSuccessful()) {
                    if (status == 200) {
                        try {
                            Gson gson = new Gson();
                            // The body arrives as a generic Object, so it is serialized back to
                            // JSON text and parsed into a JSONObject to read fields by key. Gson
                            // turns numbers into doubles: a "click" of 3 is written as 3.0, and
                            // getInt still returns 3.
                            String json = gson.toJson(response.body());
                            JSONObject jsonObject = new JSONObject(json);
                            // Every read happens before any write to ADSharedPref. If any key is
                            // missing or mistyped, the code jumps to the catch, nothing is stored
                            // and the earlier stored values stay. Statics already assigned, such
                            // as click, keep their new values.
                            click = jsonObject.getInt("click");
                            click_back = jsonObject.getInt("click_back");
                            on_other = jsonObject.getInt("on_other");
                            String adBanner = jsonObject.getString("ad_banner");
                            String adInter = jsonObject.getString("ad_inter");
                            String adInterSplash = jsonObject.getString("ad_inter_splash");
                            String adInterBack = jsonObject.getString("ad_inter_back");
                            String adNative = jsonObject.getString("ad_native");
                            String adNativeMedia = jsonObject.getString("ad_native_med");
                            String adAppOpen = jsonObject.getString("appopen");
                            String extraScreen = jsonObject.getString("extrapage");
                            String app_link = jsonObject.getString("app_link");
                            // app_status has to be sent as a JSON string. A numeric 0 would pass
                            // through Gson as 0.0, be read back as "0.0" and fail the "0" check
                            // below.
                            String app_status = jsonObject.getString("app_status");
                            blink = jsonObject.getInt("blink");
                            blink_time = jsonObject.getInt("blink_time");
                            String MaxInter = jsonObject.getString("maxint");
                            String MaxInterSP = jsonObject.getString("maxint_splash");
                            String MaxInterBack = jsonObject.getString("maxint_back");
                            String MaxBanner = jsonObject.getString("maxban");
                            String MaxNative = jsonObject.getString("maxnat");
                            String MaxNativeSmall = jsonObject.getString("maxnatsmall");
                            String MaxMrec = jsonObject.getString("maxmrec");
                            String APPLOVIN_ON_OFF = jsonObject.getString("applovin_on_off");
                            String APPLOVIN_ON_OFF_SPLASH = jsonObject.getString("applovin_on_off_splash");
                            String APPLOVIN_ON_OFF_BACK = jsonObject.getString("applovin_on_off_back");
                            String ad_adsurl = jsonObject.getString("adsurl");
                            String ad_adsurl_back = jsonObject.getString("adsurl_back");
                            String qureka_splash = jsonObject.getString("qureka_splash");
                            String qureka = jsonObject.getString("qureka");
                            String qureka_back = jsonObject.getString("qureka_back");
                            String facebook_inter_id = jsonObject.getString("fb_inter");
                            String facebook_inter_splash_id= jsonObject.getString("fb_inter_splash");
                            String facebook_banner_id = jsonObject.getString("fb_banner");
                            String facebook_native_id = jsonObject.getString("fb_native");
                            String facebook_native_banner_id = jsonObject.getString("fb_native_banner");
                            String fb_on_off = jsonObject.getString("fb_on_off");
                            String fb_on_off_splash = jsonObject.getString("fb_on_off_splash");
                            String startapp_inter_id = jsonObject.getString("startapp_inter");
                            String startapp_on_off = jsonObject.getString("startapp_on_off");
                            String startapp_on_off_back = jsonObject.getString("startapp_on_off_back");
                            // RSI_Secand reads ADSharedPref.ON_OTHER and ADSharedPref.MAX_MREC.
                            // Those constants must equal the literals written here, or it sees
                            // only its defaults.
                            ADSharedPref.setString(RSI_Splash.this,"STARTAPP_ON_OFF",startapp_on_off);
                            ADSharedPref.setString(RSI_Splash.this,"STARTAPP_ON_OFF_BACK",startapp_on_off_back);
                            ADSharedPref.setString(RSI_Splash.this,"STARTAPP_INTER",startapp_inter_id);
                            ADSharedPref.setString(RSI_Splash.this,"FB_ON_OFF",fb_on_off);
                            ADSharedPref.setString(RSI_Splash.this,"FB_ON_OFF_SPLASH",fb_on_off_splash);
                            ADSharedPref.setString(RSI_Splash.this,"FB_NATIVE",facebook_native_id);
                            ADSharedPref.setString(RSI_Splash.this,"FB_NATIVE_BANNER",facebook_native_banner_id);
                            ADSharedPref.setString(RSI_Splash.this,"FB_BANNER",facebook_banner_id);
                            ADSharedPref.setString(RSI_Splash.this,"FB_INTER",facebook_inter_id);
                            ADSharedPref.setString(RSI_Splash.this,"FB_INTER_SPLASH",facebook_inter_splash_id);
                            ADSharedPref.setString(RSI_Splash.this,"EXTRA_PAGE",extraScreen);
                            ADSharedPref.setString(RSI_Splash.this,"APP_STATUS",app_status);
                            ADSharedPref.setString(RSI_Splash.this,"MAX_BANNER",MaxBanner);
                            ADSharedPref.setString(RSI_Splash.this,"MAX_NATIVE",MaxNative);
                            ADSharedPref.setString(RSI_Splash.this,"MAX_NATIVE_SMALL",MaxNativeSmall);
                            ADSharedPref.setString(RSI_Splash.this,"MAX_MREC",MaxMrec);
                            ADSharedPref.setString(RSI_Splash.this,"MAX_INTER",MaxInter);
                            ADSharedPref.setString(RSI_Splash.this,"MAX_INTER_SPLASH",MaxInterSP);
                            ADSharedPref.setString(RSI_Splash.this,"MAX_INTER_BACK",MaxInterBack);
                            ADSharedPref.setString(RSI_Splash.this,"APPLOVIN_ON_OFF",APPLOVIN_ON_OFF);
                            ADSharedPref.setString(RSI_Splash.this,"APPLOVIN_ON_OFF_BACK",APPLOVIN_ON_OFF_BACK);
                            ADSharedPref.setString(RSI_Splash.this,"APPLOVIN_ON_OFF_SPLASH",APPLOVIN_ON_OFF_SPLASH);
                            ADSharedPref.setString(RSI_Splash.this,"APP_LINK",app_link);
                            ADSharedPref.setInteger(RSI_Splash.this, "BLINK", blink);
                            ADSharedPref.setInteger(RSI_Splash.this, "BLINK_TIME", blink_time);
                            ADSharedPref.setInteger(RSI_Splash.this, "ON_OTHER", on_other);
                            // SHOW is true only after a full parse; the catch, a non-success
                            // response and a network failure each set it to false.
                            ADSharedPref.setBoolean(RSI_Splash.this, "SHOW", true);
                            ADSharedPref.setInteger(RSI_Splash.this, "CLICK", click);
                            ADSharedPref.setInteger(RSI_Splash.this, "CLICK_BACK", click_back);
                            ADSharedPref.setString(RSI_Splash.this, "AD_BANNER", adBanner);
                            ADSharedPref.setString(RSI_Splash.this, "AD_INTER", adInter);
                            ADSharedPref.setString(RSI_Splash.this, "AD_INTER_SPLASH", adInterSplash);
                            ADSharedPref.setString(RSI_Splash.this, "AD_INTER_BACK", adInterBack);
                            ADSharedPref.setString(RSI_Splash.this, "AD_NATIVE", adNative);
                            ADSharedPref.setString(RSI_Splash.this, "AD_NATIVE_MEDIAM", adNativeMedia);
                            ADSharedPref.setString(RSI_Splash.this, "AD_OPEN", adAppOpen);
                            ADSharedPref.setString(RSI_Splash.this, "adsurl", ad_adsurl);
                            ADSharedPref.setString(RSI_Splash.this, "adsurl_back", ad_adsurl_back);
                            ADSharedPref.setString(RSI_Splash.this, "QUEREKA_ON_OFF", qureka);
                            ADSharedPref.setString(RSI_Splash.this, "QUEREKA_ON_OFF_SPLASH", qureka_splash);
                            ADSharedPref.setString(RSI_Splash.this, "QUEREKA_ON_OFF_BACK", qureka_back);

                            // APP_STATUS is read back from what was just stored: "0" continues
                            // startup, and any other value blocks the app with the redirect
                            // dialog.
                            if (ADSharedPref.getString(RSI_Splash.this, "APP_STATUS", "0").equals("0")) {
                                next();
                            } else {
                                dialog();
                            }
                        } catch (Exception e) {
                            // The toast shows the exception text. APP_STATUS here is whatever an
                            // earlier successful fetch stored, or "0" if none ever did.
                            Toast.makeText(RSI_Splash.this, "" + e, Toast.LENGTH_SHORT).show();
                            ADSharedPref.setBoolean(RSI_Splash.this, "SHOW", false);
                            if (ADSharedPref.getString(RSI_Splash.this, "APP_STATUS", "0").equals("0")) {
                                next();
                            } else {
                                dialog();
                            }

                        }
                    }
                } else {
                    // For a non-2xx response the same fallback applies, using the previously
                    // stored APP_STATUS.
                    ADSharedPref.setBoolean(RSI_Splash.this, "SHOW", false);
                    if (ADSharedPref.getString(RSI_Splash.this, "APP_STATUS", "0").equals("0")) {
                        next();
                    } else {
                        dialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure goes straight to next() without checking the stored
                // APP_STATUS.
                Toast.makeText(RSI_Splash.this, "" + t, Toast.LENGTH_SHORT).show();
                ADSharedPref.setBoolean(RSI_Splash.this, "SHOW", false);
                next();
            }
        });
    }

    public void dialog() {
        // Falls back to "0" when no link was ever stored.
        String applink = ADSharedPref.getString(getApplicationContext(), "APP_LINK", "0");
        try {
            Dialog redirect = new Dialog(this);
            redirect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            redirect.setContentView(R.layout.dw_dia_redirect);
            redirect.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Window window = redirect.getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // The dialog is 90% of the screen width, for example 1080 px gives 972 px, and its
                // height wraps its content.
                window.setLayout((int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.90), WindowManager.LayoutParams.WRAP_CONTENT);
            }


            redirect.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            redirect.show();

            // The dialog's content view is set before this lookup, so btn_ok can be found once the
            // dialog is shown.
            AppCompatButton btn_ok = redirect.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the stored link, then finishAffinity closes every activity in this
                    // task, so the app does not continue.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
                    startActivity(intent);
                    finishAffinity();
                    redirect.dismiss();
                }
            });

        } catch (Exception e) {
            Log.e("TAG", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The update check's success and failure callbacks both lead to fetchAdSettings, except when an
     * immediate update flow is started.
     */
    public void checkForUpdate() {
        try {
            // Both listeners are attached to the same update-info task, and one or the other leads
            // on to fetchAdSettings.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public final void onSuccess(AppUpdateInfo result) {
                    onUpdateInfoReceived(result);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception e) {
                    onUpdateInfoFailed(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onUpdateInfoReceived(AppUpdateInfo appUpdateInfo) {
        // An immediate update starts only when one is available and that update type is allowed.
        // In every other case startup continues with fetchAdSettings.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                // If starting the flow throws here, startup goes on to fetchAdSettings.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 101);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                fetchAdSettings();
            }
        } else {
            fetchAdSettings();
        }
    }

    public void onUpdateInfoFailed(Exception exception) {
        // For example, when update info cannot be fetched, the failure is logged and startup still
        // continues.
        exception.printStackTrace();
        fetchAdSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 101, used for both update flow calls, is handled; any other request code is
        // ignored here.
        switch (requestCode) {
            case 101:
                // Both branches call fetchAdSettings, so a declined or failed update still lets the app
                // start.
                if (resultCode != RESULT_OK) {
                    fetchAdSettings();
                } else
                    fetchAdSettings();
        }
    }


    /**
     * lang must not be null. An empty string falls back to "en", and any other code such as "hi"
     * becomes new Locale("hi").
     */
    public void setLocale(String lang) {
        if (lang.equals("")) {
            lang = "en";
        }
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Changes the configuration of this activity's Resources object, so later string lookups
        // through getResources use the chosen language.
        res.updateConfiguration(conf, dm);
    }

    public void next() {
        // Read once when next runs. The default "1" leads to RSI_First.
        String extraPage = ADSharedPref.getString(getApplicationContext(), "EXTRA_PAGE", "1");
        appOpenAdManager = new NewAppOpenAdManager(this);
        // All interstitial loads start before the six-second delay, which gives them that long to
        // finish before the app-open ad is tried.
        AllAdInter.getInstance().loadInterOne(RSI_Splash.this);
        AllAdInter.getInstance().load_facebook_inter(this);
        AdInter_Splash.getInstance().loadInter_Splash(this);
        AdInter_Splash.getInstance().load_facebook_inter_Splash(this);
        AdInterBack.getInstance().loadInterback(this);
        // next is called from the Retrofit callback on the main thread, so this Handler posts the
        // runnable to the main looper.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The splash was left, or an earlier run already moved on: open nothing.
                if (isFinishing()) return;
                appOpenAdManager.showAdIfAvailable(RSI_Splash.this, new MyApplicationAppOpen.OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete() {
                        // Any value other than "1" opens RSI_Start. Either way the splash
                        // finishes, so back does not return to it.
                        if (extraPage.equals("1")) {
                            startActivity(new Intent(RSI_Splash.this, RSI_First.class));
                            finish();
                        } else {
                            startActivity(new Intent(RSI_Splash.this, RSI_Start.class));
                            finish();
                        }
                    }
                });
            }
        };
        // The delay is 6000 ms. Each call to next posts its own runnable, and the isFinishing
        // check stops a later one from opening a second screen.
        handler.postDelayed(runnable, 6000);
    }
}
