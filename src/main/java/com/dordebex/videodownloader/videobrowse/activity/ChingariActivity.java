/*
 * Takes a Chingari share link, fetches its web page with Jsoup on a background task, reads the
 * video address from the page's meta tags and passes it to the download helpers. The link is
 * filled in from the CopyIntent extra or the clipboard on each resume with an empty field, or when
 * paste is tapped. Downloading, going back and opening the video player or the Chingari app each
 * run through an interstitial helper, and the action happens only in its callback. The static
 * isichingari flag is shared with the resume path and stops a second app launch while one is
 * pending.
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
import android.os.AsyncTask;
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
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ChingariActivity extends AppCompatActivity {
    /**
     * Static, so every instance of this activity shares it; cleared when an app launch is started
     * and set back to true in onResume.
     */
    public static boolean isichingari = true;
    ChingariActivity activity;
    LinearLayout LLOpenApp;
    private ClipboardManager clipBoard;
    CommonClassForAPI commonClassForAPI;
    EditText etText;
    ImageView imAppIcon;
    ImageView imBack;
    RecyclerView RVStories;
    RecyclerView RVUserList;
    MaxAdView adViews;
    TextView loginBtn1;
    ProgressBar prLoadingBar;
    RelativeLayout RLLoginInstagram;
    Switch SwitchLogin;
    ImageView TVTitle;
    ImageView videos;

    TextView tvAppName;
    TextView tvLogin;
    TextView tvLoginInstagram;
    TextView tvPaste;
    TextView tvViewStories;
    /**
     * Holds the address read from the fetched page between parsing and starting the downloads,
     * then is reset to empty.
     */
    private String VideoUrl;
    AppLangSessionManager appLangSessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_global_ui_new);
        // The native ad is placed before loadMrec runs, because loadMrec may hide this same frame.
        new NativeHelper().shownativeads(ChingariActivity.this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        loadMrec(ChingariActivity.this);
        // Must be set before initViews below, which reaches the clipboard service through this
        // field.
        activity = ChingariActivity.this;
        commonClassForAPI = CommonClassForAPI.getInstance(ChingariActivity.this);
        // Makes sure the download folders exist before any download can start.
        Utils.createFileFolder();

        prLoadingBar = findViewById(R.id.pr_loading_bar);
        videos = findViewById(R.id.videos);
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

        initViews();
        appLangSessionManager = new AppLangSessionManager(ChingariActivity.this);
        // Applies the saved language to the app resources, so the getString call for the app name
        // below already uses it.
        setLocale(appLangSessionManager.getLanguage());
        imAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.chingari));
        tvAppName.setText(getResources().getString(R.string.chingari_app_name));


        View decorView = getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so only the light status bar flag
        // stays active and status icons draw dark.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllAdInter.getInstance().showInter(ChingariActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // Runs only from the interstitial callback, so the player opens after the
                        // ad step ends.
                        startActivity(new Intent(ChingariActivity.this,
                                com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class));
                    }
                });

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isichingari = true;
        activity = ChingariActivity.this;
        // The clipboard service is fetched again on each resume before PasteText reads from it.
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs on every resume with an empty field, so a link copied while the activity was hidden
        // is picked up and a link in the field is kept.
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
    }

    @Override
    public void onDestroy() {
        // The MaxAdView created in loadMrec during onCreate is released here before the activity
        // goes.
        adViews.destroy();
        super.onDestroy();
    }

    // Loads the MREC banner; when configured, it replaces the native ad frame
    private void loadMrec(Activity activity) {
        // Defaults to 0 when no value is stored, so the MREC then stays behind the native ad; the
        // ad unit id defaults to an empty string.
        int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);

        String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);

        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();
        // The MREC always loads into max_marc. Only when ON_OTHER equals 2 does it take the place
        // of the native ad frame.
        if (show == 2) {

            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        this.imBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back arrow uses the same interstitial-then-finish path as the system back
                // key.
                onBackPressed();
            }
        });
        this.loginBtn1.setOnClickListener(new View.OnClickListener() {


            public final void onClick(View view) {


                // With an empty field the checks run at once and show the enter-url toast; with
                // text, the same checks run inside the interstitial callback.
                if (etText.getText().toString().isEmpty()) {
                    String checkString = etText.getText().toString();
                    if (checkString.equals("")) {
                        Utils.setToast(activity, getResources().getString(R.string.enter_url));
                    } else if (!Patterns.WEB_URL.matcher(checkString).matches()) {
                        Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                    } else {
                        getChingariData();
                    }

                } else {
                    // Final copy so the callback validates the text exactly as it was at the
                    // moment of the tap.
                    final String checkString = etText.getText().toString();

                    AdInterBack.getInstance().showInterBack(ChingariActivity.this, new AdInterBack.MyCallback() {
                        @Override
                        public void callbackCall() {

                            if (checkString.equals("")) {
                                Utils.setToast(activity, getResources().getString(R.string.enter_url));
                            } else if (!Patterns.WEB_URL.matcher(checkString).matches()) {
                                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                            } else {
                                getChingariData();
                            }

                        }
                    });

                }
            }
        });
        this.tvPaste.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                PasteText();
            }


        });
        this.LLOpenApp.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Returns null when the Chingari package has no launchable activity on this
                // device.
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("io.chingari.app");

                if (launchIntent == null) {

                    Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                } else if (isichingari) {

                    // Cleared before the ad shows, so further taps do nothing until onResume sets
                    // the flag again.
                    isichingari = false;
                    AllAdInter.getInstance().showInter(ChingariActivity.this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {

                            if (launchIntent != null) {
                                activity.startActivity(launchIntent);//null pointer check in case package name was not found
                            } else {
                                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                                isichingari = true;
                            }

                        }
                    });

                }
            }
        });
    }

    /**
     * doInBackground runs on a worker thread and only fetches the page; onPostExecute runs on the
     * main thread, parses it and touches the views. The progress dialog shown by getChingariData
     * stays up until onPostExecute.
     */
    public class CallGetChingariData extends AsyncTask<String, Void, Document> {
        /**
         * Stays null when the connection throws, so onPostExecute then receives null and shows the
         * invalid-link toast.
         */
        Document chingariDoc;

        CallGetChingariData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Document doInBackground(String... params) {
            try {

                // params[0] is the raw text from the link field, as passed by getChingariData.
                chingariDoc = Jsoup.connect(params[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return chingariDoc;
        }

        @Override
        public void onPostExecute(Document result) {
            // Hidden first so the dialog closes on both success and failure.
            Utils.hideProgressDialog(activity);
            try {


                // The last og:video:secure_url meta tag supplies the video address. A null
                // document or a missing tag throws, is caught below, and says the link is not
                // valid.
                VideoUrl = result.select("meta[property=\"og:video:secure_url\"]").last().attr("content");
                // An empty content attribute skips both downloads and leaves the field's text in
                // place.
                if (!VideoUrl.equals("")) {

                    // The file name embeds the current time in milliseconds, e.g. 12345 gives
                    // chingari_12345.mp4, so repeated downloads get distinct names.
                    Utils.startDownload(VideoUrl, "/StatusSaver/Chingari/", activity, "chingari_" + System.currentTimeMillis() + ".mp4");

                    // A second helper receives the same address with a videos/Chingari folder
                    // path.
                    Utils.VIDEODownload(activity, VideoUrl, "/videos/Chingari");


                    VideoUrl = "";
                    // Clearing the field lets the next onResume paste a newly copied link, since
                    // it pastes only into an empty field.
                    etText.setText("");
                }

            } catch (Exception e) {
                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                e.printStackTrace();
            }
        }
    }

    private void getChingariData() {
        try {
            Utils.createFileFolder();
            // Built only to inspect the host; the raw field text, not this URL object, is what the
            // task fetches.
            URL url = new URL(etText.getText().toString());
            // Only hosts containing "chingari" are fetched. A malformed string throws in the URL
            // constructor and gets the "enter valid url" toast.
            if (url.getHost().contains("chingari")) {
                Utils.showProgressDialog(activity);
                // Each call creates a new task, because an AsyncTask instance can be executed only
                // once.
                new CallGetChingariData().execute(etText.getText().toString());
            } else {
                Utils.setToast(activity, getResources().getString(R.string.enter_url));
            }
        } catch (Exception e) {
            Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
            e.printStackTrace();
        }
    }

    private void PasteText() {
        try {
            // Cleared first, so when no source holds a Chingari link the field ends up empty.
            etText.setText("");
            // A CopyIntent extra from the starting intent takes priority; the clipboard is read
            // only when that extra is an empty string.
            String intentText = getIntent().getStringExtra("CopyIntent");
            if (intentText.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    if (clipBoard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        // Only the first clip item is used, and only if its text contains
                        // "chingari".
                        ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);

                        if (item.getText().toString().contains("chingari")) {
                            etText.setText(item.getText().toString());
                        }
                    } else if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("chingari")) {
                        etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    }
                }
            } else {
                if (intentText.contains("chingari")) {
                    etText.setText(intentText);
                }
            }
        } catch (Exception e) {
            // Any failure in this method leaves the field empty, because it was cleared at the
            // start.
            e.printStackTrace();
        }
    }

    public void setLocale(String lang) {
        // Builds the locale from the stored language code and writes it into the shared resources
        // configuration, which affects later resource lookups app-wide.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onBackPressed() {

        AdInterBack.getInstance().showInterBack(ChingariActivity.this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                // The activity closes only after the back interstitial's callback fires.
                finish();

            }
        });

    }
}
