/*
 * Screen that takes a pasted link, checks it, fetches the page with Jsoup on a background task,
 * reads the video address from its Open Graph meta tags and passes it to the Utils download
 * helpers. The link field is filled from an intent extra or the clipboard on each resume while it
 * is empty, and can be refilled with the paste button. Most buttons show an interstitial ad first
 * and act only in its callback. The instance fields are shared between onCreate, the listeners set
 * in initViews and the AsyncTask, and the static isroposo flag is shared across instances.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class RoposoActivity extends AppCompatActivity {

    /**
     * Cleared before the other app is launched, so repeated taps while the interstitial is up do
     * not queue more launches. It is set back to true in onResume and in the launch callback when
     * no launch intent exists.
     */
    public static boolean isroposo = true;
    RoposoActivity activity;
    CommonClassForAPI commonClassForAPI;
    RecyclerView RVStories, RVUserList;
    EditText etText;
    ImageView TVTitle;
    TextView tvViewStories, loginBtn1, tvLogin, tvLoginInstagram, tvPaste, tvAppName;
    ProgressBar prLoadingBar;
    ImageView videos;
    RelativeLayout RLLoginInstagram;
    Switch SwitchLogin;
    private ClipboardManager clipBoard;
    ImageView imBack, imAppIcon;
    LinearLayout LLOpenApp;
    /**
     * Carries the extracted video address from the og:video lookup to the fallback lookup. It is
     * reset to an empty string once the download calls return.
     */
    private String VideoUrl;
    AppLangSessionManager appLangSessionManager;
    MaxAdView adViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_global_ui_new);

        // Must be set before initViews and AppLangSessionManager run, since both read this field.
        activity = this;
        NativeHelper nativeHelper = new NativeHelper();
        nativeHelper.shownativeads(RoposoActivity.this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        // The native ad and the MREC are both requested here, and loadMrec decides which of the
        // two frames stays visible.
        loadMrec(RoposoActivity.this);
        commonClassForAPI = CommonClassForAPI.getInstance(this);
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


        // The video player screen opens only from the interstitial callback, not directly on the
        // click.
        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllAdInter.getInstance().showInter(RoposoActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(RoposoActivity.this, com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class));
                    }
                });

            }
        });

        // Runs after every findViewById above, because it attaches listeners to these fields.
        initViews();

        imAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.roposo));
        tvAppName.setText(getResources().getString(R.string.roposo_app_name));

        appLangSessionManager = new AppLangSessionManager(activity);
        // Changes the Resources configuration after the content view is set, so text already read,
        // such as the app name set just above, keeps the value it was given.
        setLocale(appLangSessionManager.getLanguage());


        View decorView = getWindow().getDecorView();
        // Passing only this flag sets dark status bar icons and replaces any other system UI
        // visibility flags.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * The MREC view is always created, added and loaded. Only an ON_OTHER value of 2 hides the
     * native frame and shows the MREC container; any other value leaves both as the layout defines
     * them.
     */
    private void loadMrec(Activity activity) {
        int show = ADSharedPref.getInteger(RoposoActivity.this, ADSharedPref.ON_OTHER, 0);
        String bannerId = ADSharedPref.getString(RoposoActivity.this, ADSharedPref.MAX_MREC, "");

        View nativeFrame = activity.findViewById(R.id.Admob_Native_Frame_two);
        FrameLayout adViewContainer = (FrameLayout) activity.findViewById(R.id.max_marc);
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();

        if (show == 2) {
            nativeFrame.setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        isroposo = true;
        activity = this;
        // While the field is empty, the clipboard is re-read on every resume, so a link copied in
        // another app appears when the user comes back; a link in the field is kept.
        clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
    }

    @Override
    public void onDestroy() {
        // adViews is always created in onCreate, so it is released here before the activity is
        // torn down.
        adViews.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when the ad helper calls back.
        AdInterBack.getInstance().showInterBack(RoposoActivity.this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void initViews() {
        clipBoard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // For a non-empty field, the text is captured before the ad shows, and validation plus
        // GetRoposoData run in the callback. Edits made while the ad is on screen are therefore
        // ignored.
        loginBtn1.setOnClickListener(view -> {
            // An empty field skips the ad, and its text equals "", so the enter-url toast is
            // shown.
            if (etText.getText().toString().isEmpty()) {
                String txturl = etText.getText().toString();

                if (txturl.equals("")) {
                    Utils.setToast(activity, getResources().getString(R.string.enter_url));
                } else if (!Patterns.WEB_URL.matcher(txturl).matches()) {
                    Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                } else {
                    GetRoposoData();
                }
            } else {
                final String txturl = etText.getText().toString();
                AllAdInter.getInstance().showInter(RoposoActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        if (txturl.equals("")) {
                            Utils.setToast(activity, getResources().getString(R.string.enter_url));
                        } else if (!Patterns.WEB_URL.matcher(txturl).matches()) {
                            Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                        } else {
                            GetRoposoData();
                        }
                    }
                });

            }
        });

        tvPaste.setOnClickListener(view -> {
            PasteText();
        });

        LLOpenApp.setOnClickListener(view -> {
            // getLaunchIntentForPackage returns null when that package is not installed or has no
            // launcher entry, which leads to the not-available toast.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.roposo.android");
            if (launchIntent == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else {
                if (isroposo) {
                    isroposo = false;
                    AllAdInter.getInstance().showInter(RoposoActivity.this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {
                            if (launchIntent != null) {
                                activity.startActivity(launchIntent);//null pointer check in case package name was not found
                            } else {
                                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                                isroposo = true;
                            }
                        }
                    });

                }
            }
        });

    }


    /**
     * Runs on the UI thread. The network work starts only after the host check passes, and the
     * progress dialog shown here is hidden in onPostExecute.
     */
    private void GetRoposoData() {
        try {
            Utils.createFileFolder();
            // A malformed URL throws here and lands in the catch below, which shows the "enter
            // valid url" toast and no progress dialog.
            URL mUrl = new URL(etText.getText().toString());

            if (mUrl.getHost().contains("roposo")) {
                Utils.showProgressDialog(activity);
                new callGetRoposoData().execute(etText.getText().toString());
            } else {
                Utils.setToast(activity, getResources().getString(R.string.enter_url));
            }
        } catch (Exception e) {
            Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
            e.printStackTrace();
        }
    }

    /**
     * Clears the field first, so if anything below throws, the field stays empty. A non-empty
     * CopyIntent extra takes precedence over the clipboard. Only text containing "roposo" is
     * copied in.
     */
    private void PasteText() {
        try {
            etText.setText("");
            String receivedText = getIntent().getStringExtra("CopyIntent");

            if (receivedText.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    ClipDescription description = clipBoard.getPrimaryClipDescription();

                    if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData data = clipBoard.getPrimaryClip();
                        // Only the first clip item is read.
                        ClipData.Item item = data.getItemAt(0);
                        if (item.getText().toString().contains("roposo")) {
                            etText.setText(item.getText().toString());
                        }
                    } else {
                        // Clips without a plain-text MIME type, such as HTML, still have their
                        // first item's text checked.
                        if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("roposo")) {
                            etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                        }
                    }
                }
            } else {
                if (receivedText.contains("roposo")) {
                    etText.setText(receivedText);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground does the blocking fetch off the UI thread, and onPostExecute runs on the UI
     * thread, where it may touch views and the progress dialog.
     */
    public class callGetRoposoData extends AsyncTask<String, Void, Document> {
        Document RoposoDoc;

        callGetRoposoData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Document doInBackground(String... params) {
            try {
                // The field keeps its value across the call, so a failed fetch returns null only
                // because this instance is new for each execute.
                RoposoDoc = Jsoup.connect(params[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("ContentValues", "doInBackground: Error");
            }
            // This stays null when the request throws IOException, and onPostExecute receives that
            // null and says the link is not valid.
            return RoposoDoc;
        }

        @Override
        public void onPostExecute(Document document) {
            Utils.hideProgressDialog(activity);
            try {
                // Jsoup's last() returns null when no such meta tag exists. The resulting
                // NullPointerException lands in the catch below, which shows the enter-valid-url
                // toast. attr returns an empty string when the tag lacks a content attribute.
                VideoUrl = document.select("meta[property=\"og:video\"]").last().attr("content");

                // If the og:video tag has empty content, the code falls back to og:video:url. When
                // that tag is missing too, the same null path applies.
                if (VideoUrl == null || VideoUrl.equals("")) {
                    VideoUrl = document.select("meta[property=\"og:video:url\"]").last().attr("content");
                }
                Log.e("onPostExecute: ", VideoUrl);
                if (!VideoUrl.equals("")) {
                    try {
                        // The file name uses the current epoch millis, for example "roposo_" plus
                        // 1234567890123 plus ".mp4". This keeps repeat downloads from reusing a
                        // name.
                        Utils.startDownload(VideoUrl, Utils.RootDirectoryRoposo, activity, "roposo_" + System.currentTimeMillis() + ".mp4");
                        Utils.VIDEODownload(activity, VideoUrl, "/videos/Roposo");
                        VideoUrl = "";
                        // Clearing the field lets the next onResume read the clipboard again.
                        etText.setText("");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (NullPointerException e) {
                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                e.printStackTrace();
            }
        }
    }

    /**
     * The language code from the session manager becomes the locale for this activity's Resources.
     * Later resource lookups through these Resources use it.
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
