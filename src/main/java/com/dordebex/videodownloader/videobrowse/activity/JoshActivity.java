/*
 * Takes a video page link from an intent extra, the clipboard or typing, fetches that page off the
 * main thread with Jsoup, reads a video address out of the JSON embedded in the page and passes it
 * to the Utils download helpers. onCreate binds the views and calls initViews to wire the buttons.
 * The download button validates the link, often behind an interstitial ad, then calls getJoshData,
 * which starts callGetJoshData; its onPostExecute parses the page and starts the downloads. The
 * back, open-app and videos actions each run only after an interstitial ad's callback, and native
 * and MREC ads fill the screen's ad frames.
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

import androidx.annotation.NonNull;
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

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class JoshActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance; onResume sets it to true and the open-app button
     * clears it before showing its ad, so further taps are ignored until the screen resumes again.
     */
    public static boolean isjosh = true;
    ImageView TVTitle;
    LinearLayout LLOpenApp;
    ProgressBar prLoadingBar;
    RecyclerView RVStories, RVUserList;
    CommonClassForAPI commonClassForAPI;
    RelativeLayout RLLoginInstagram;
    Switch SwitchLogin;
    EditText etText;
    TextView tvViewStories, tvLogin, loginBtn1, tvLoginInstagram, tvPaste, tvAppName;
    AppLangSessionManager appLangSessionManager;
    ImageView imBack, imAppIcon, videos;
    /**
     * Set in onCreate and again in onResume; listeners and the background task use it for toasts
     * and the progress dialog.
     */
    JoshActivity activity;
    /**
     * Created by loadMrec during onCreate and destroyed in onDestroy.
     */
    MaxAdView adViews;
    /**
     * Holds the address read in onPostExecute only until both download requests are made, then is
     * emptied.
     */
    private String VideoUrl;
    /**
     * Filled in initViews and again on each onResume before PasteText reads it.
     */
    private ClipboardManager clipBoard;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_global_ui_new);
        activity = JoshActivity.this;
        NativeHelper nativeHelper = new NativeHelper();
        // The native ad goes into the second native frame; loadMrec may hide that frame right
        // afterwards.
        nativeHelper.shownativeads(JoshActivity.this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        loadMrec(JoshActivity.this);
        commonClassForAPI = CommonClassForAPI.getInstance(JoshActivity.this);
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
        // Runs after every findViewById above because it attaches listeners to those fields;
        // calling it earlier would hit null views.
        initViews();

        imAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.josh_logo));
        tvAppName.setText(getResources().getString(R.string.josh_app_name));

        View decorView = getWindow().getDecorView();
        // Setting this flag alone asks for dark status-bar icons and replaces any other system UI
        // flags on the decor view.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        appLangSessionManager = new AppLangSessionManager(activity);
        // The locale is applied after the layout is inflated and the app name is set, so it
        // changes strings fetched later, such as toast texts, not text already shown.
        setLocale(appLangSessionManager.getLanguage());

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player screen opens only from the ad callback.
                AllAdInter.getInstance().showInter(JoshActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(JoshActivity.this,
                                com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class));
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = JoshActivity.this;
        isjosh = true;
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // While the field is empty, the clipboard is read on every resume, so a link copied in
        // another app shows up as soon as the user comes back; a link in the field is kept.
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
    }

    @Override
    public void onDestroy() {
        // adViews is always set in onCreate by loadMrec, so it can be destroyed here before the
        // superclass call.
        adViews.destroy();
        super.onDestroy();
    }

    // Loads the MREC ad; when ON_OTHER is 2 it replaces the native ad frame
    private void loadMrec(@NonNull Activity activity) {
        // Reads the placement setting with 0 as default; only the value 2 swaps frames, so for
        // example 0 or 1 leave the native frame showing and the MREC container at its layout
        // visibility.
        int show = ADSharedPref.getInteger(JoshActivity.this, ADSharedPref.ON_OTHER, 0);
        String bannerId = ADSharedPref.getString(JoshActivity.this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);
        // The MREC view is created, added and loaded whatever the setting is; the setting only
        // decides which container is visible.
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();
        {
            if (show == 2) {
                activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
                adViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs from the ad callback, so the screen closes after the ad step completes.
        AdInterBack.getInstance().showInterBack(JoshActivity.this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });
    }

    private void initViews() {
        // Fetched here as well as in onResume so the paste button has a clipboard even before the
        // first resume.
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loginBtn1.setOnClickListener(view -> {
            // With an empty field the first check matches at once, so the user gets the "enter
            // url" toast with no ad.
            if (etText.getText().toString().isEmpty()) {
                String urllink = etText.getText().toString();
                if (urllink.equals("")) {
                    Utils.setToast(activity, getResources().getString(R.string.enter_url));
                } else if (!Patterns.WEB_URL.matcher(urllink).matches()) {
                    Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                } else {
                    getJoshData();
                }
            } else {
                String urllink = etText.getText().toString();
                // The text is read before the ad so validation in the callback uses what was in
                // the field at the tap, even if it changes meanwhile.
                AllAdInter.getInstance().showInter(this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        if (urllink.equals("")) {
                            Utils.setToast(activity, getResources().getString(R.string.enter_url));
                        } else if (!Patterns.WEB_URL.matcher(urllink).matches()) {
                            Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                        } else {
                            getJoshData();
                        }
                    }
                });
            }
        });
        tvPaste.setOnClickListener(view -> {
            PasteText();
        });
        LLOpenApp.setOnClickListener(view -> {
            // Returns null when the target package is not installed, which gives the "not
            // available" toast without an ad.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.eterno.shortvideos");
            if (launchIntent == null) {
                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
            } else {
                // Only one ad-and-launch sequence starts per resume; the flag is restored by
                // onResume when the user returns.
                if (isjosh) {
                    isjosh = false;
                    AllAdInter.getInstance().showInter(this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {
                            if (launchIntent != null) {
                                activity.startActivity(launchIntent);
                            } else {
                                Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                                isjosh = true;
                            }
                        }
                    });
                }
            }
        });
    }

    private void getJoshData() {
        try {
            Utils.createFileFolder();
            URL url = new URL(etText.getText().toString());
            // Only links whose host contains "myjosh" are fetched; any other host gets the same
            // "enter url" toast as an empty field. A malformed URL throws in the URL constructor
            // and gets the "enter valid url" toast.
            if (url.getHost().contains("myjosh")) {
                // The dialog shown here is hidden first thing in onPostExecute, so it closes even
                // when the fetch or parsing fails.
                Utils.showProgressDialog(activity);
                // The field is read again here and passed as the single task parameter.
                new callGetJoshData().execute(etText.getText().toString());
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
            // The field is emptied first, so when no matching source is found it stays empty.
            etText.setText("");
            // A non-empty "CopyIntent" extra takes precedence: if it contains "myjosh" it fills
            // the field, otherwise the field stays empty and the clipboard is not read.
            String CopyIntent = getIntent().getStringExtra("CopyIntent");
            if (CopyIntent == null || CopyIntent.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    // Only the first clip item is used, and only when its text contains "myjosh".
                    if (((clipBoard.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                        ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
                        if (item.getText().toString().contains("myjosh")) {
                            etText.setText(item.getText().toString());
                        }
                    } else {
                        // For non-plain-text clips the item may have no text; getText then returns
                        // null, toString throws, and the catch below leaves the field empty.
                        if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("myjosh")) {
                            etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                        }
                    }
                }
            } else {
                if (CopyIntent.contains("myjosh")) {
                    etText.setText(CopyIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the page for one link on a background thread and parses it back on the main thread;
     * each instance is started once from getJoshData.
     */
    public class callGetJoshData extends AsyncTask<String, Void, Document> {
        /**
         * Stays null when the fetch throws an IOException.
         */
        Document JoshDoc;

        callGetJoshData() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Document doInBackground(String... params) {
            try {
                // On an IOException JoshDoc stays null and null is handed to onPostExecute, where
                // the resulting exception is caught and reported.
                JoshDoc = Jsoup.connect(params[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return JoshDoc;
        }

        @Override
        public void onPostExecute(Document result) {
            // Hidden before any parsing so no later failure leaves the dialog on screen.
            Utils.hideProgressDialog(activity);
            try {
                // The page embeds its data as JSON in the last script element with id
                // __NEXT_DATA__; a null page or a missing element throws, and the outer catch
                // says the link is not valid, so nothing is downloaded.
                String Script_text = result.select("script[id=\"__NEXT_DATA__\"]").last().html();
                // An empty script body ends here silently, with no toast and no download.
                if (!Script_text.equals("")) {
                    JSONObject pageData = null;
                    try {
                        pageData = new JSONObject(Script_text);
                        // The video address is read from props.pageProps.detail.data.mp4_url; if
                        // any key along that path is absent, getJSONObject throws, and the inner
                        // catch leaves VideoUrl and the input field unchanged and says the link
                        // is not valid.
                        JSONObject props = pageData.getJSONObject("props");
                        JSONObject pageProps = props.getJSONObject("pageProps");
                        JSONObject object_detail = pageProps.getJSONObject("detail");
                        JSONObject object_data = object_detail.getJSONObject("data");
                        VideoUrl = object_data.getString("mp4_url");
                        // The same address goes to two helpers; the first names the file "josh_"
                        // plus the current time in milliseconds plus ".mp4", so each download gets
                        // a distinct name.
                        Utils.startDownload(VideoUrl, "/StatusSaver/Josh/", activity, "josh_" + System.currentTimeMillis() + ".mp4");
                        Utils.VIDEODownload(activity, VideoUrl, "/videos/Josh");
                        VideoUrl="";
                        // Emptying the field means the next onResume refills it from the clipboard
                        // or the intent extra.
                        etText.setText("");
                    } catch (Exception ex) {
                        Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a Locale from the stored language code, writes it into the Configuration object
     * returned by getResources and pushes that back with updateConfiguration, so later resource
     * lookups in this activity use that language.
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
