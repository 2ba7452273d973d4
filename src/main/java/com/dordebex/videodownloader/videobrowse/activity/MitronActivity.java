/*
 * Lets the user paste or receive a Mitron share link, fetches the web page for that link on a
 * background thread, reads the video address from the JSON embedded in the page and passes it to
 * the download helpers. onCreate inflates the shared layout, attaches native and MREC ads and then
 * wires the buttons in initViews. onResume fills an empty input from the launching intent or the
 * clipboard. The download button leads to getMitronData, which builds the page address and starts
 * callGetMitronData. Its onPostExecute parses the page on the UI thread and clears the field on
 * success. The static ismitron flag gates the open-app interstitial.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.app.Activity;
import android.content.ClipData;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.api.CommonClassForAPI;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Screen that takes a shared Mitron link, loads its web page and downloads the video. The UI
 * language is applied before the layout loads, and the ad views are attached before the inputs
 * are wired.
 */
public class MitronActivity extends AppCompatActivity {
    LinearLayout LLOpenApp;
    RelativeLayout RLLoginInstagram;

    CommonClassForAPI commonClassForAPI;
    ProgressBar prLoadingBar;
    Switch SwitchLogin;
    RecyclerView RVStories, RVUserList;
    EditText etText;
    /**
     * Static, so every instance shares it. It is cleared when the open-app interstitial starts and
     * set back to true in onResume, so taps on the open-app row do nothing while it is false.
     */
    public static boolean ismitron = true;
    TextView tvViewStories, loginBtn1, tvLogin, tvLoginInstagram, tvPaste;
    /**
     * Holds the parsed address only while the two download calls run; onPostExecute resets it to
     * an empty string right after them.
     */
    private String VideoUrl;
    ImageView TVTitle, imBack;
    ImageView imAppIcon;
    TextView tvAppName;
    ImageView videos;
    private ClipboardManager clipBoard;
    /**
     * Points at the current instance and is reassigned in onResume; the listeners, the task and
     * the toasts use it as their Context.
     */
    MitronActivity activity;
    AppLangSessionManager appLangSessionManager;
    /**
     * Created and loaded in loadMrec during onCreate and released in onDestroy, so onDestroy
     * relies on onCreate having reached loadMrec.
     */
    MaxAdView adViews;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLangSessionManager = new AppLangSessionManager(this);
        String language = appLangSessionManager.getLanguage();
        setLocale(language);
        setContentView(R.layout.layout_global_ui_new);

        activity = this;

        // The native ad goes into its frame before loadMrec runs, because loadMrec may hide that
        // same frame.
        new NativeHelper().shownativeads(this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        loadMrec(this);

        commonClassForAPI = CommonClassForAPI.getInstance(this);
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

        // A tap on the videos icon first goes through the interstitial helper; the video player
        // screen opens only from its callback.
        videos.setOnClickListener(v -> {
            AllAdInter.getInstance().showInter(this, new AllAdInter.MyCallback() {
                @Override
                public void callbackCall() {
                    startActivity(new Intent(MitronActivity.this,
                            com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class));
                }
            });
        });


        // initViews must run after all the findViewById calls above, since it attaches listeners
        // to those fields.
        initViews();
        imAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.mitron));
        tvAppName.setText(getResources().getString(R.string.mitron_app_name));

        // Asks for dark status bar icons; this call replaces any other system UI visibility flags
        // set on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    private void loadMrec(Activity activity) {
        // ON_OTHER decides placement: only the value 2 swaps the native frame for the MREC
        // container. With the default 0 or any other value the MREC still loads, but the container
        // keeps its layout visibility.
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
    public void onResume() {
        super.onResume();
        activity = this;
        ismitron = true;
        clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A resume with an empty field refills it from the intent extra or the clipboard, so text
        // typed before leaving is kept.
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
    }

    @Override
    public void onBackPressed() {

        finish();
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

    private void initViews() {
        clipBoard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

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
                            getMitronData();
                        }
                    }
                } else {
                    // The link is captured before the interstitial, so the callback validates the
                    // text as it was at tap time.
                    String urllink = etText.getText().toString();
                    AllAdInter.getInstance().showInter(MitronActivity.this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {
                            if (urllink.equals("")) {
                                Utils.setToast(activity, getResources().getString(R.string.enter_url));
                            } else {
                                // Patterns.WEB_URL checks only the shape of a URL; getMitronData
                                // checks for mitron afterwards.
                                if (!Patterns.WEB_URL.matcher(urllink).matches()) {
                                    Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                                } else {
                                    getMitronData();
                                }
                            }
                        }
                    });
                }

            }
        });

        tvPaste.setOnClickListener(v -> PasteText());

        LLOpenApp.setOnClickListener(v -> {
            // Looks up the Mitron app's launcher intent by package name; null means the app is not
            // installed or has no launcher activity.
            Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage("com.mitron.tv");
            if (launchIntentForPackage == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else {
               // At most one interstitial-then-launch can be pending, because the flag stays false
               // until onResume sets it back.
               if(ismitron) {
                   ismitron=false;
                   AllAdInter.getInstance().showInter(MitronActivity.this, new AllAdInter.MyCallback() {
                       @Override
                       public void callbackCall() {
                           if (launchIntentForPackage != null) {
                               activity.startActivity(launchIntentForPackage);
                           } else {
                               Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                               ismitron=true;
                           }
                       }
                   });
               }
            }
        });
    }

    private void getMitronData() {
        try {
            Utils.createFileFolder();
            String copyText = etText.getText().toString();
            // Text without the substring mitron gets the invalid-url toast, and no dialog or
            // request follows.
            if (copyText.contains("mitron")) {
                Utils.showProgressDialog(activity);
                // The video id is the last '='-separated part of the shared link
                String[] splitString = copyText.split("=");
                // Example: for shared text ending in "?id=abc" the last part is "abc", and the
                // fetched page is the video path with abc appended. Text with no '=' is used whole
                // as the id.
                new callGetMitronData().execute("https://web.mitron.tv/video/" + splitString[splitString.length-1]);
            } else {
                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void PasteText() {
        try {
            // The field is cleared first, so an extra or clip without the expected text leaves it
            // empty.
            etText.setText("");
            Intent intent = getIntent();
            // The CopyIntent extra takes priority, and the clipboard is read only when that extra
            // equals "". A missing extra gives null, so equals throws and the catch below leaves
            // the field empty.
            String copyText = intent.getStringExtra("CopyIntent");
            if (copyText.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    android.content.ClipDescription description = clipBoard.getPrimaryClipDescription();
                    android.content.ClipData data = clipBoard.getPrimaryClip();
                    // Both branches read the first item's text. getText is null for items without
                    // text, so toString throws, the catch ends the method and the field stays
                    // empty.
                    if (description.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item item = data.getItemAt(0);
                        // Gets the ClipData as text
                        String clipboardText = item.getText().toString();
                        if (clipboardText.contains("mitron")) {
                            etText.setText(item.getText().toString());
                        }
                    } else {
                        if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("mitron")) {
                            etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                        }
                    }
                }
            } else if (copyText.contains("mitron")) {
                etText.setText(copyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class callGetMitronData extends AsyncTask<String, Void, Document> {

        /**
         * Written on the background thread in doInBackground and returned from there; it stays
         * null if the fetch fails.
         */
        Document MitronDoc;

        callGetMitronData() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Document doInBackground(String... params) {
            try {
                // On an IOException the result is null. The select call in onPostExecute then
                // throws, and its catch leaves the field unchanged and says the link is not valid.
                MitronDoc = Jsoup.connect(params[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return MitronDoc;
        }

        @Override
        public void onPostExecute(Document document) {
            // The dialog opened in getMitronData closes first, whatever the outcome of the parse.
            Utils.hideProgressDialog(activity);

            try {

                // Reads the script tag whose id is __NEXT_DATA__. With no such tag, last() is
                // null, html() throws and the catch shows the invalid-url toast.
                Elements elements = document.select("script[id=\"__NEXT_DATA__\"]");
                String text = elements.last().html();
                // An empty script body skips the download without any toast and leaves the field
                // as it is.
                if (!text.equals("")) {
                    JSONObject jsonObject = new JSONObject(text);
                    // Follows the JSON path props, pageProps, video, videoUrl; any missing key
                    // throws JSONException into the catch below.
                    VideoUrl = jsonObject.getJSONObject("props").getJSONObject("pageProps").getJSONObject("video").getString("videoUrl");
                    // The same address goes to both helpers. The first names the file mitron_ plus
                    // the current milliseconds plus .mp4, for example mitron_12345.mp4, under
                    // /StatusSaver/Mitron/.
                    Utils.startDownload(VideoUrl, "/StatusSaver/Mitron/", activity, "mitron_" + System.currentTimeMillis() + ".mp4");
                    Utils.VIDEODownload(activity, VideoUrl, "/videos/Mitron");
                    VideoUrl = "";
                    // Clearing the field means the next onResume refills it from the intent extra
                    // or the clipboard.
                    etText.setText("");
                }
            } catch (Exception ex) {
                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                ex.printStackTrace();
            }
        }
    }

    /**
     * This updates the shared Resources configuration. onCreate calls it before the layout loads,
     * so the screen's texts use the new locale.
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
