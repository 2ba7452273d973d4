/*
 * Screen that takes a link containing "mxtakatak" (typed, pasted from the clipboard, or passed in
 * a "CopyIntent" extra), sends it through CommonClassForAPI and starts a download of the video
 * that comes back. onCreate binds the views, loads the ads and the saved language, then initViews
 * wires the buttons. onResume refills the field from the clipboard while it is empty. A download
 * runs GetMXTakaTakData, then callVideoDownload, then the shared mxObserver, which hides the
 * progress dialog and clears the field on success. The static ismxtaktak flag is set by onResume
 * and read by the open-app button, so that button's interstitial and launch run at most once per
 * resume.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity;

import io.reactivex.observers.DisposableObserver;

import java.util.Locale;

public class MXTakaTakActivity extends AppCompatActivity {

    EditText etText;
    ImageView imBack;
    TextView tvPaste, loginBtn1, tvLogin, tvLoginInstagram;
    RecyclerView RVUserList, RVStories;
    Switch SwitchLogin;
    RelativeLayout RLLoginInstagram;
    CommonClassForAPI commonClassForAPI;
    ImageView TVTitle;
    /**
     * Static, so it is shared by every instance of this screen. onResume sets it true, and the
     * open-app button clears it before its interstitial.
     */
    public static boolean ismxtaktak = true;
    TextView tvAppName;
    ImageView imAppIcon;
    LinearLayout LLOpenApp;
    TextView tvViewStories;
    private ClipboardManager clipBoard;
    /**
     * Set in onCreate and again in onResume. The observer and the listeners use it as the context
     * for toasts and the progress dialog.
     */
    MXTakaTakActivity activity;
    ImageView videos;
    AppLangSessionManager appLangSessionManager;
    ProgressBar prLoadingBar;
    private String VideoUrl;
    MaxAdView adViews;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_global_ui_new);
        activity = this;
        // The native ad is requested before loadMrec runs. When loadMrec finds "ON_OTHER" is 2, it
        // then hides that frame.
        new NativeHelper().shownativeads(this,
                (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));

        // loadMrec looks up views by id in this layout, so it must run after setContentView.
        loadMrec(this);
        appLangSessionManager = new AppLangSessionManager(this);
        // Strings read from resources after this call, such as the app name set below, use the
        // saved language. Views already inflated keep the text they were created with.
        setLocale(appLangSessionManager.getLanguage());
        commonClassForAPI = CommonClassForAPI.getInstance(activity);
        Utils.createFileFolder();
        videos = findViewById(R.id.videos);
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
        videos.setOnClickListener(new View.OnClickListener() {//videos
            @Override
            public void onClick(View v) {
                // The player screen is started only from the ad callback, so navigation waits
                // until the interstitial flow finishes.
                AllAdInter.getInstance().showInter(MXTakaTakActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(MXTakaTakActivity.this, MainActivity.class));
                    }
                });
            }
        });
        // initViews needs the views bound above. It also sets clipBoard, which PasteText reads.
        initViews();
        imAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.mxtakatak));
        tvAppName.setText(getResources().getString(R.string.mxtakatak_app_name));
        // The light-status-bar flag draws the status bar icons dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    /**
     * The MREC view is always created, added and loaded with the stored MAX_MREC id, whatever
     * ON_OTHER holds. ON_OTHER only decides whether the native frame is hidden and the MREC
     * container forced visible.
     */
    private void loadMrec(Activity activity) {
        int show = ADSharedPref.getInteger(this,ADSharedPref.ON_OTHER,0);
        String bannerId = ADSharedPref.getString(this,ADSharedPref.MAX_MREC,"");
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC,this);
        adViewContainer.addView(adViews);
        adViews.loadAd();
        if (show == 2) {
            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = this;
        ismxtaktak = true;
        // While the field is empty, the clipboard is read again on each resume, so a link copied in
        // another app appears as soon as the user returns; a link in the field is kept.
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // adViews is created in onCreate through loadMrec, so it exists here and is released
        // before the activity goes.
        adViews.destroy();
        super.onDestroy();
    }


    private void initViews() {
        // clipBoard is first set here and replaced on each resume.
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//bk press
                onBackPressed();
            }
        });

        tvPaste.setOnClickListener(view -> PasteText());

        // When the field is empty, the only result is the enter_url toast, shown without an ad.
        // Otherwise the back interstitial runs first, and the text captured before it is checked
        // in the callback. For example, "abc" fails Patterns.WEB_URL and gives enter_valid_url,
        // while a well-formed URL goes on to GetMXTakaTakData.
        loginBtn1.setOnClickListener(v -> {
            if (etText.getText().toString().isEmpty()) {
                String checkurl = etText.getText().toString();
                if (checkurl.equals("")) {
                    Utils.setToast(activity, getResources().getString(R.string.enter_url));
                } else if (!Patterns.WEB_URL.matcher(checkurl).matches()) {
                    Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                } else{
                    GetMXTakaTakData();
                }
            } else {
                String checkurl = etText.getText().toString();
                AdInterBack.getInstance().showInterBack(MXTakaTakActivity.this, new AdInterBack.MyCallback() {
                    @Override
                    public void callbackCall() {
                        if (checkurl.equals("")) {
                            Utils.setToast(activity, getResources().getString(R.string.enter_url));
                        } else if (!Patterns.WEB_URL.matcher(checkurl).matches()) {
                            Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                        } else {
                            GetMXTakaTakData();
                        }
                    }
                });
            }
        });

        // Both launch intents come from the same package name. If the package has no launch
        // intent, a toast is shown and no ad runs. Otherwise the ad and launch happen only while
        // ismxtaktak is true, so further taps do nothing until the next onResume sets it back.
        LLOpenApp.setOnClickListener(v -> {
            Intent launchIntentTakaTak = activity.getPackageManager().getLaunchIntentForPackage("com.next.innovation.takatak");
            Intent launchIntentTakaTak1 = activity.getPackageManager().getLaunchIntentForPackage("com.next.innovation.takatak");
            if (launchIntentTakaTak == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else if (launchIntentTakaTak1 == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else {
                if (ismxtaktak) {
                    ismxtaktak = false;
                    AllAdInter.getInstance().showInter(MXTakaTakActivity.this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {
                            if (launchIntentTakaTak != null) {
                                activity.startActivity(launchIntentTakaTak);
                            } else if (launchIntentTakaTak1 != null) {
                                activity.startActivity(launchIntentTakaTak1);
                            } else {
                                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                                ismxtaktak = true;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back arrow and the system back key both come here. The screen finishes only after
        // the back interstitial calls back.
        AdInterBack.getInstance().showInterBack(activity, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                activity.finish();
            }
        });
    }

    /**
     * A link passes only if its trimmed text contains "mxtakatak". The progress dialog is shown
     * before the network check in callVideoDownload; the observer hides it, or that check does
     * when no request is sent.
     */
    private void GetMXTakaTakData() {
        try {
            Utils.createFileFolder();
            if (etText.getText().toString().trim().contains("mxtakatak")) {
                Utils.showProgressDialog(MXTakaTakActivity.this);
                callVideoDownload(etText.getText().toString().trim());

            } else {
                Utils.setToast(activity, "Enter Valid Url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void callVideoDownload(String userVideoLink) {
        try {
            Utils utility = new Utils(activity);
            // When offline, the progress dialog that GetMXTakaTakData opened is closed here,
            // because no request will reach the observer.
            if (!utility.isNetworkAvailable()) {
                Utils.hideProgressDialog(activity);
                Utils.setToast(activity, "No Internet Connection");
            } else {
                if (commonClassForAPI != null) {
                    // Every request reports to the same mxObserver field, so replies are all
                    // handled one way.
                    commonClassForAPI.callTiktokVideo(mxObserver, userVideoLink);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A single observer instance is held in a field. onNext, onError and onComplete each hide the
     * progress dialog, so it closes however the request ends.
     */
    private DisposableObserver<TiktokModel> mxObserver = new DisposableObserver<TiktokModel>() {

        @Override
        public void onNext(TiktokModel value) {
            Utils.hideProgressDialog(activity);
            try {
                // Only a response code of exactly "200" starts a download. Any other code leaves
                // the field text in place, so the user can retry, and says the link is not valid.
                if (value.getResponsecode().equals("200")) {
                    // The file name is "MX_" plus the current epoch milliseconds plus ".mp4", so
                    // downloads made in different milliseconds get different names.
                    Utils.startDownload(value.getData().getMainvideo(), "/StatusSaver/Mxtakatak/", MXTakaTakActivity.this, "MX_" + System.currentTimeMillis() + ".mp4");
                    // The same main video URL is also passed to VIDEODownload with its own folder
                    // path.
                    Utils.VIDEODownload(MXTakaTakActivity.this, value.getData().getMainvideo(), "/videos/MXtakatak");
                    // Clearing the field after a download makes the next onResume read the
                    // clipboard again.
                    etText.setText("");
                } else {
                    Utils.setToast(activity, "Enter Valid Url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            Utils.hideProgressDialog(activity);
            // Every request failure gives the same "Enter Valid Url" toast as a rejected link, so
            // the user sees no separate network or server message.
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
            // The field is cleared first, so if no source yields a matching link it stays empty.
            etText.setText("");
            // The extra is read from the launching intent on every call, so a non-empty
            // "CopyIntent" takes priority over the clipboard each time the field is empty on
            // resume.
            String copyintent = getIntent().getStringExtra("CopyIntent");
            if (copyintent.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    // Only the first clip item is read, and its text is used only if it contains
                    // "mxtakatak".
                    if (clipBoard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) { //if clipboard contains item that can be converted to string or text type
                        ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
                        if (item.getText().toString().contains("mxtakatak")) {
                            etText.setText(item.getText().toString());
                        }
                    } else if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("mxtakatak")) {
                        etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    }
                }
            } else {
                if (copyintent.contains("mxtakatak")) {
                    etText.setText(copyintent);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the extra or the clipboard is only logged, which leaves
            // the field empty.
            e.printStackTrace();
        }
    }

    /**
     * A Locale is built from the stored language code and written into this activity's Resources
     * configuration with updateConfiguration, using the current display metrics.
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
