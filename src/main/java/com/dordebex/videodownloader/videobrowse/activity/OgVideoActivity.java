/*
 * Each subclass's no-argument constructor fixes the settings, and onCreate builds the shared
 * layout, ads and header from them. On resume an empty field is filled from the "CopyIntent" extra
 * or the clipboard when the text holds one of linkWords. The button checks the text behind an
 * interstitial, then GetPageData checks the link's host against hostWords before callGetPageData
 * fetches the page. Its og:video tag feeds two download calls named after folder, and adViews,
 * made in onCreate, is released in onDestroy.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.app.Activity;
import android.content.ClipboardManager;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The link screen of a site whose page names its video in the og:video tag (Likee, Facebook, Twitter,
 * ShareChat, SnackVideo): takes a shared link, reads the video address from the page and downloads it.
 * Each site's screen gives its icon, name, app package, folder and the words its links hold.
 */
public abstract class OgVideoActivity extends AppCompatActivity {

    /**
     * Resource ids for the header icon and name, applied in onCreate.
     */
    private final int appIcon, appName;
    /**
     * appPackage is launched by the open-app button; folder names both save paths and, lowercased,
     * the file name.
     */
    private final String appPackage, folder;
    /**
     * hostWords are matched against a link's host, linkWords against pasted or shared text; for
     * FacebookActivity "m.facebook.com" passes through "facebook".
     */
    private final String[] hostWords, linkWords;
    /**
     * Per instance; cleared before the open-app ad and set again in onResume, so the app launches
     * at most once per visit.
     */
    public boolean isOpenApp = true;
    OgVideoActivity activity;
    EditText etText;
    TextView loginBtn1, tvPaste, tvAppName;
    ImageView imBack, imAppIcon, videos;
    LinearLayout LLOpenApp;
    private ClipboardManager clipBoard;
    private String VideoUrl;
    AppLangSessionManager appLangSessionManager;
    MaxAdView adViews;

    /**
     * The system creates activities through no-argument constructors, so each site's subclass
     * passes its settings up to here.
     */
    protected OgVideoActivity(int appIcon, int appName, String appPackage, String folder, String[] hostWords, String[] linkWords) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.appPackage = appPackage;
        this.folder = folder;
        this.hostWords = hostWords;
        this.linkWords = linkWords;
    }

    private static boolean containsAny(String text, String[] words) {
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_global_ui_new);
        activity = this;
        new NativeHelper().shownativeads(activity, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        // Creates adViews, which onDestroy releases.
        loadMrec(activity);
        appLangSessionManager = new AppLangSessionManager(activity);
        // Runs before the header text is set below, so the app name is read in the stored
        // language.
        setLocale(appLangSessionManager.getLanguage());
        Utils.createFileFolder();

        videos = findViewById(R.id.videos);
        etText = findViewById(R.id.et_text);
        loginBtn1 = findViewById(R.id.login_btn1);
        tvPaste = findViewById(R.id.tv_paste);
        imBack = findViewById(R.id.imBack);
        imAppIcon = findViewById(R.id.imAppIcon);
        tvAppName = findViewById(R.id.tvAppName);
        LLOpenApp = findViewById(R.id.LLOpenApp);

        videos.setOnClickListener(v -> AllAdInter.getInstance().showInter(activity, () ->
                startActivity(new Intent(activity, com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class))));

        // Needs etText and the buttons looked up above.
        initViews();

        imAppIcon.setImageDrawable(getResources().getDrawable(appIcon));
        tvAppName.setText(getResources().getString(appName));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void loadMrec(Activity activity) {
        int show = ADSharedPref.getInteger(activity, ADSharedPref.ON_OTHER, 0);
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);
        adViews = new MaxAdView(ADSharedPref.getString(activity, ADSharedPref.MAX_MREC, ""), MaxAdFormat.MREC, activity);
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
        isOpenApp = true;
        activity = this;
        clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Only an empty field is filled, so a typed link survives a return to this screen.
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
    }

    @Override
    public void onDestroy() {
        adViews.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AdInterBack.getInstance().showInterBack(activity, () -> finish());
    }

    private void initViews() {
        clipBoard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);

        imBack.setOnClickListener(view -> onBackPressed());

        // Empty text is rejected at once; the web-pattern check runs only in the interstitial's
        // callback, on the text read at the tap.
        loginBtn1.setOnClickListener(view -> {
            String txturl = etText.getText().toString();
            if (txturl.equals("")) {
                Utils.setToast(activity, getResources().getString(R.string.enter_url));
            } else {
                AllAdInter.getInstance().showInter(activity, () -> {
                    if (!Patterns.WEB_URL.matcher(txturl).matches()) {
                        Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                    } else {
                        GetPageData();
                    }
                });
            }
        });

        tvPaste.setOnClickListener(view -> PasteText());

        LLOpenApp.setOnClickListener(view -> {
            // Null when that package is not installed or has no launcher entry, which gives the
            // not-available toast.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(appPackage);
            if (launchIntent == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else if (isOpenApp) {
                isOpenApp = false;
                AllAdInter.getInstance().showInter(activity, () -> activity.startActivity(launchIntent));
            }
        });
    }

    private void GetPageData() {
        try {
            Utils.createFileFolder();
            // Text without a scheme throws here and gets the invalid-link toast.
            URL mUrl = new URL(etText.getText().toString());
            if (containsAny(mUrl.getHost(), hostWords)) {
                Utils.showProgressDialog(activity);
                new callGetPageData().execute(etText.getText().toString());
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
            etText.setText("");
            String receivedText = getIntent().getStringExtra("CopyIntent");
            // A missing or empty extra falls back to the clipboard's first item.
            if (receivedText == null || receivedText.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    String clipText = clipBoard.getPrimaryClip().getItemAt(0).getText().toString();
                    if (containsAny(clipText, linkWords)) {
                        etText.setText(clipText);
                    }
                }
            } else if (containsAny(receivedText, linkWords)) {
                etText.setText(receivedText);
            }
        } catch (Exception e) {
            // Any failure while reading, such as a clip with no text, leaves the field empty.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the page off the main thread and starts both downloads on the main thread.
     */
    public class callGetPageData extends AsyncTask<String, Void, Document> {

        @Override
        public Document doInBackground(String... params) {
            try {
                // Returns null on an IOException, which onPostExecute's catch then handles.
                return Jsoup.connect(params[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Document document) {
            Utils.hideProgressDialog(activity);
            try {
                // When a page has several og:video tags the last one is used; with none, the
                // secure_url tag is tried.
                Element video = document.select("meta[property=\"og:video\"]").last();
                if (video == null) {
                    video = document.select("meta[property=\"og:video:secure_url\"]").last();
                }
                // With neither tag, or with no page fetched, this throws and the catch shows the
                // invalid-link toast.
                VideoUrl = video.attr("content");
                if (!VideoUrl.equals("")) {
                    // With folder "Likee" this gives the path "/StatusSaver/Likee/" and a name
                    // likee_<millis>.mp4, and "/videos/Likee" for the second call.
                    Utils.startDownload(VideoUrl, "/StatusSaver/" + folder + "/", activity, folder.toLowerCase(Locale.ROOT) + "_" + System.currentTimeMillis() + ".mp4");
                    Utils.VIDEODownload(activity, VideoUrl, "/videos/" + folder);
                    VideoUrl = "";
                    etText.setText("");
                }
            } catch (Exception e) {
                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                e.printStackTrace();
            }
        }
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Applies to strings this activity reads after the call.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}
