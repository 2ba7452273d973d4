/*
 * Takes a Moj share link from the field, the launching intent or the clipboard and asks the shared
 * API client to turn it into a video address, which it then passes to the download helpers.
 * onCreate inflates the layout, attaches native and MREC ads, applies the stored language and
 * wires the buttons. onResume refills an empty field. The download button leads to GetMojData,
 * which opens the progress dialog and calls callVideoDownload. mojObserver receives the
 * TiktokModel result, closes the dialog and starts the download when the response code is "200".
 * The static ismoj flag gates the open-app interstitial, and back shows its own interstitial
 * before finishing.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.api.CommonClassForAPI;
import com.dordebex.videodownloader.videobrowse.model.TiktokModel;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import io.reactivex.observers.DisposableObserver;

import java.util.Locale;

public class MojActivity extends AppCompatActivity {
    LinearLayout LLOpenApp;
    RelativeLayout RLLoginInstagram;

    CommonClassForAPI commonClassForAPI;
    ProgressBar prLoadingBar;
    Switch SwitchLogin;
    RecyclerView RVStories, RVUserList;
    EditText etText;
    /**
     * Static, so every instance shares it. It is cleared when the open-app interstitial starts and
     * set back to true in onResume, so open-app taps do nothing while it is false.
     */
    public static boolean ismoj = true;
    TextView tvViewStories, loginBtn1, tvLogin, tvLoginInstagram, tvPaste;
    private String VideoUrl;
    ImageView TVTitle, imBack;
    ImageView imAppIcon;
    TextView tvAppName;
    ImageView videos;
    private ClipboardManager clipBoard;
    /**
     * Points at the current instance and is reassigned in onResume; listeners, callbacks and
     * toasts use it as their Context.
     */
    MojActivity activity;
    AppLangSessionManager appLangSessionManager;
    /**
     * Created and loaded in loadMrec during onCreate and released in onDestroy, so onDestroy
     * relies on onCreate having reached loadMrec.
     */
    MaxAdView adViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_global_ui_new);

        activity = this;

        // The native ad is placed before loadMrec, because loadMrec may hide that frame.
        new NativeHelper().shownativeads(this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        loadMrec(this);
        appLangSessionManager = new AppLangSessionManager(this);
        String lang = appLangSessionManager.getLanguage();
        // setLocale runs after setContentView here. Resources read after this point, such as the
        // app name string set below, use the new locale, while views already inflated keep their
        // text.
        setLocale(lang);

        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        Utils.createFileFolder();

        videos = (ImageView) findViewById(R.id.videos);
        prLoadingBar = findViewById(R.id.pr_loading_bar);
        RLLoginInstagram = findViewById(R.id.RLLoginInstagram);
        SwitchLogin = findViewById(R.id.SwitchLogin);
        RVStories = findViewById(R.id.RVStories);
        RVUserList = findViewById(R.id.RVUserList);
        etText = findViewById(R.id.et_text);
        tvViewStories = findViewById(R.id.tvViewStories);
        loginBtn1 = findViewById(R.id.login_btn1);
        tvLogin = findViewById(R.id.tvLogin);
        tvLoginInstagram = findViewById(R.id.tvLoginInstagram);
        tvPaste = findViewById(R.id.tv_paste);
        TVTitle = findViewById(R.id.TVTitle);
        imBack = findViewById(R.id.imBack);
        imAppIcon = findViewById(R.id.imAppIcon);
        tvAppName = findViewById(R.id.tvAppName);
        LLOpenApp = findViewById(R.id.LLOpenApp);

        // The video player screen opens only from the interstitial helper's callback.
        videos.setOnClickListener(v -> {
            AllAdInter.getInstance().showInter(this, new AllAdInter.MyCallback() {
                @Override
                public void callbackCall() {
                    startActivity(new Intent(MojActivity.this,
                            com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class));
                }
            });
        });


        // initViews must follow the findViewById calls above, since it attaches listeners to those
        // fields.
        initViews();
        imAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.moj));
        tvAppName.setText(getResources().getString(R.string.moj_app_name));

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    private void loadMrec(Activity activity) {
        // Only ON_OTHER equal to 2 hides the native frame and shows the MREC container; otherwise
        // the MREC loads but the container keeps its layout visibility.
        int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);
        String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = (FrameLayout) activity.findViewById(R.id.max_marc);
        adViews = new MaxAdView( bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();
        if (show == 2) {
            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adViews.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ismoj = true;
        activity = this;
        clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A resume with an empty field refills it from the intent extra or the clipboard; a link in
        // the field is kept.
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, including the imBack button, finishes the screen only from the back-interstitial
        // callback.
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });

    }


    private void initViews() {

        clipBoard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);

        imBack.setOnClickListener(view -> onBackPressed());

        tvPaste.setOnClickListener(v -> PasteText());

        loginBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty field the text is "", so this branch ends at the enter-url toast,
                // with no interstitial and no request.
                if (etText.getText().toString().isEmpty()) {
                    String urllink = etText.getText().toString();
                    if (urllink.equals("")) {
                        Utils.setToast(activity, getResources().getString(R.string.enter_url));
                    } else {
                        if (!Patterns.WEB_URL.matcher(urllink).matches()) {
                            Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                        } else {
                            GetMojData();
                        }
                    }
                } else {
                    // The link is captured before the interstitial, so the callback validates the
                    // text as it was at tap time.
                    String urllink = etText.getText().toString();
                    AllAdInter.getInstance().showInter(MojActivity.this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {
                            if (urllink.equals("")) {
                                Utils.setToast(activity, getResources().getString(R.string.enter_url));
                            } else {
                                if (!Patterns.WEB_URL.matcher(urllink).matches()) {
                                    Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                                } else {
                                    GetMojData();
                                }
                            }
                        }
                    });
                }

            }
        });

        LLOpenApp.setOnClickListener(v -> {
            // Looks up the Moj app's launcher intent by package name; null means it is not
            // installed or has no launcher activity.
            Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage("in.mohalla.video");
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("in.mohalla.video");
            if (launchIntentForPackage == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else if (intent == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else {
               // At most one interstitial-then-launch can be pending until onResume sets the flag
               // back to true.
               if (ismoj) {
                   ismoj=false;
                   AllAdInter.getInstance().showInter(MojActivity.this, new AllAdInter.MyCallback() {
                       @Override
                       public void callbackCall() {
                           if (launchIntentForPackage != null) {
                               activity.startActivity(launchIntentForPackage);
                           } else if (intent != null) {
                               activity.startActivity(intent);
                           } else {
                               Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                               ismoj=true;
                           }
                       }
                   });

               }
            }
        });
    }

    private void GetMojData() {
        try {
            Utils.createFileFolder();
            // Both the moj check and the request use the trimmed field text, so spaces around a
            // pasted link do not reach the API.
            String customLink = etText.getText().toString().trim();
            if (customLink.contains("moj")) {
                // The dialog opened here is closed in callVideoDownload when offline, and
                // otherwise in mojObserver's callbacks.
                Utils.showProgressDialog(activity);
                callVideoDownload(etText.getText().toString().trim());
            } else {
                Utils.setToast(activity, "Enter Valid Url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no network, a toast is shown, no request is made and the dialog opened in GetMojData
     * is closed here.
     */
    private void callVideoDownload(String videoUrl) {
        try {
            Utils utils = new Utils(activity);
            if (!utils.isNetworkAvailable()) {
                Utils.hideProgressDialog(activity);
                Utils.setToast(activity, "No Internet Connection");
            } else {
                if (commonClassForAPI != null) {
                    // Every request reuses the single mojObserver field created with the Activity.
                    commonClassForAPI.callTiktokVideo(mojObserver, videoUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of its three callbacks closes the progress dialog first, so it closes on success, on
     * error and on completion.
     */
    private DisposableObserver<TiktokModel> mojObserver = new DisposableObserver<TiktokModel>() {
        @Override
        public void onNext(TiktokModel tiktokModel) {
            Utils.hideProgressDialog(activity);
            try {
                // The response code is compared as the string "200". Any other value skips the
                // download and says the link is not valid; a null model, data or code throws
                // inside the try and is caught.
                if (tiktokModel.getResponsecode().equals("200")) {

                    // The file is named moj_ plus the current milliseconds plus .mp4, for example
                    // moj_12345.mp4, under /StatusSaver/Moj/. The same address also goes to
                    // VIDEODownload with /videos/Moj.
                    Utils.startDownload(tiktokModel.getData().getMainvideo(), "/StatusSaver/Moj/", activity, "moj_" + System.currentTimeMillis() + ".mp4");
                    Utils.VIDEODownload(activity, tiktokModel.getData().getMainvideo(), "/videos/Moj");
                    // Clearing the field means the next onResume refills it from the intent extra
                    // or the clipboard.
                    etText.setText("");
                } else {
                    Utils.setToast(activity, "Enter Valid Url");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Any error from the API call closes the dialog and reports the link as not valid,
            // whatever the cause.
            Utils.hideProgressDialog(activity);
            Utils.setToast(activity, "Enter Valid Url");
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            Utils.hideProgressDialog(activity);
        }
    };


    private void PasteText() {
        try {
            // The field is cleared first, so an extra or clip without "moj" leaves it empty.
            etText.setText("");
            Intent intent = getIntent();
            // The CopyIntent extra takes priority, and the clipboard is read only when it equals
            // "". A missing extra gives null, so equals throws and the catch leaves the field
            // empty.
            String copyText = intent.getStringExtra("CopyIntent");
            if (copyText.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    android.content.ClipDescription description = clipBoard.getPrimaryClipDescription();
                    android.content.ClipData data = clipBoard.getPrimaryClip();
                    // Both branches read the first clip item's text. For an item without text,
                    // getText is null, so toString throws and the catch ends the method.
                    if (description.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item item = data.getItemAt(0);
                        String clipboardText = item.getText().toString();
                        if (clipboardText.contains("moj")) {
                            etText.setText(item.getText().toString());
                        }
                    } else {
                        if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("moj")) {
                            etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                        }
                    }
                }
            } else if (copyText.contains("moj")) {
                etText.setText(copyText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Locale from the stored language code and writes it into this Activity's Resources
     * configuration; only resources read after the call use it.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}
