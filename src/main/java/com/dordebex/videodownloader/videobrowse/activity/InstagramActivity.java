/*
 * Turns an Instagram post link into a download and, once signed in, lists the stories of followed
 * accounts. On resume a link comes from the "CopyIntent" extra or the clipboard. The button checks
 * it behind an interstitial, and CallGetInstagramData fetches the page on a worker thread and
 * starts the video download or, failing that, the photo download from its og tags. The sign-in
 * switch hands off to InstagramLoginActivity, whose saved cookie and ISINSTALOGIN flag showStories
 * reads on each resume. A tapped tray user comes back through userListClick and fills the stories
 * grid, and the MREC ad made in onCreate is released in onDestroy.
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
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.adapter.All_StoriesListAdapter;
import com.dordebex.videodownloader.videobrowse.adapter.UserListAdapter;
import com.dordebex.videodownloader.videobrowse.api.CommonClassForAPI;
import com.dordebex.videodownloader.videobrowse.interfaces.UserListInterface;
import com.dordebex.videodownloader.videobrowse.model.FBStoryModel;
import com.dordebex.videodownloader.videobrowse.model.story.ReelMediaModel;
import com.dordebex.videodownloader.videobrowse.model.story.StoryModel;
import com.dordebex.videodownloader.videobrowse.model.story.TrayModel;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.SharePrefs;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import io.reactivex.observers.DisposableObserver;

public class InstagramActivity extends AppCompatActivity implements UserListInterface {
    /**
     * Static, so one value is shared by every InstagramActivity instance rather than kept per
     * screen.
     */
    public static boolean isinstagram = true;
    InstagramActivity activity;
    LinearLayout LLOpenApp;
    /**
     * Fetched again in initViews and onResume; PasteText reads it, so it must be set before
     * PasteText runs.
     */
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
     * Holds the address found by CallGetInstagramData and is cleared once both download calls have
     * been made.
     */
    private String VideoUrl;
    AppLangSessionManager appLangSessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_global_ui_new);
        // Native ad into its frame; loadMrec, called next, may hide that frame again.
        new NativeHelper().shownativeads(InstagramActivity.this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        // Creates adViews, which onDestroy releases, so this must run on every onCreate before the
        // screen can be destroyed.
        loadMrec(InstagramActivity.this);
        activity = InstagramActivity.this;
        // Shared API helper that showStories and userListClick use for the tray and story
        // requests.
        commonClassForAPI = CommonClassForAPI.getInstance(InstagramActivity.this);
        // Makes the download folders ready before any link is handled.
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

        // Needs activity and every view looked up above, since it sets listeners and layout
        // managers on them.
        initViews();
        appLangSessionManager = new AppLangSessionManager(InstagramActivity.this);
        // Strings looked up after this, such as the app name two lines below, come from the stored
        // language.
        setLocale(appLangSessionManager.getLanguage());
        imAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.instagram));
        tvAppName.setText(getResources().getString(R.string.instagram_app_name));

        View decorView = getWindow().getDecorView();
        // Only the light status bar flag is set, replacing any other system UI flags on the decor
        // view.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video player's screen opens only from the ad's callback, after the
                // interstitial is done.
                AllAdInter.getInstance().showInter(InstagramActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(InstagramActivity.this,
                                com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class));
                    }
                });

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the open-app button work again after a return from Instagram.
        isinstagram = true;
        activity = InstagramActivity.this;
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Fills the link only when the field is empty, so a typed or already pasted link survives
        // coming back.
        if (etText.getText().toString().isEmpty()) {
            PasteText();
        }
        // Back from the sign-in screen (or any other), the stories part follows the stored flag.
        showStories();
    }

    @Override
    public void onDestroy() {
        // adViews was set by loadMrec in onCreate; releasing it here ends the MREC with the
        // screen.
        adViews.destroy();
        super.onDestroy();
    }

    private void loadMrec(Activity activity) {
        // When this stored setting is 2 the native frame is hidden and the MREC container shown;
        // for any other value the MREC still loads but its container keeps the layout's
        // visibility.
        int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);

        // A missing ad unit id reads as an empty string.
        String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);

        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();
        if (show == 2) {

            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        RLLoginInstagram.setVisibility(View.VISIBLE);
        // The tray of users scrolls sideways, while the chosen user's stories fill a three-column
        // grid.
        RVUserList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        RVStories.setLayoutManager(new GridLayoutManager(activity, 3));

        this.imBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.loginBtn1.setOnClickListener(new View.OnClickListener() {


            public final void onClick(View view) {


                // The empty check runs at once, while the format check waits for the back
                // interstitial's callback.
                if (etText.getText().toString().isEmpty()) {
                    Utils.setToast(activity, getResources().getString(R.string.enter_url));
                } else {
                    // Captured at the tap, so the check inside the ad callback sees the text as it
                    // was then.
                    final String checkString = etText.getText().toString();

                    AdInterBack.getInstance().showInterBack(InstagramActivity.this, new AdInterBack.MyCallback() {
                        @Override
                        public void callbackCall() {

                            // Patterns.WEB_URL also accepts a link without a scheme, such as
                            // "instagram.com/p/x"; getInstagramData then cannot build a URL from
                            // it and shows the invalid-link toast.
                            if (!Patterns.WEB_URL.matcher(checkString).matches()) {
                                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                            } else {
                                getInstagramData();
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
        this.SwitchLogin.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (SharePrefs.getInstance(activity).getBoolean(SharePrefs.ISINSTALOGIN)) {
                    // Turned off: sign out, so the next sign-in asks again.
                    SharePrefs.getInstance(activity).putString(SharePrefs.COOKIES, "");
                    SharePrefs.getInstance(activity).putBoolean(SharePrefs.ISINSTALOGIN, false);
                    CookieManager.getInstance().removeAllCookies(null);
                    // With the flag now false this hides both lists and unchecks the switch.
                    showStories();
                } else {
                    // onResume sets the switch back from the flag once the sign-in screen closes.
                    startActivity(new Intent(activity, InstagramLoginActivity.class));
                }
            }
        });
        this.LLOpenApp.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Null when the Instagram app is not installed or has no launcher entry, which
                // gives the not-available toast.
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");

                if (launchIntent == null) {

                    Utils.setToast(activity, getResources().getString(R.string.app_not_available));
                } else if (isinstagram) {

                    // Cleared before the ad so further taps do nothing until onResume sets it
                    // again.
                    isinstagram = false;
                    AllAdInter.getInstance().showInter(InstagramActivity.this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {
                            activity.startActivity(launchIntent);
                        }
                    });

                }
            }
        });
    }

    /**
     * Signed in: the switch on, the tray asked for with the saved cookie. Signed out: both lists hidden.
     */
    private void showStories() {
        // Read on every call, so the switch follows the stored flag rather than the user's last
        // tap.
        boolean isLogin = SharePrefs.getInstance(activity).getBoolean(SharePrefs.ISINSTALOGIN);
        SwitchLogin.setChecked(isLogin);
        if (isLogin) {
            tvViewStories.setVisibility(View.VISIBLE);
            RVUserList.setVisibility(View.VISIBLE);
            RVStories.setVisibility(View.VISIBLE);
            prLoadingBar.setVisibility(View.VISIBLE);
            // The saved cookie string goes with the request; the loading bar stays until the call
            // ends, by error or completion.
            commonClassForAPI.callStoriesTray(new DisposableObserver<StoryModel>() {
                @Override
                public void onNext(StoryModel storyModel) {
                    // Passing activity as the UserListInterface routes a tap on a user back to
                    // userListClick.
                    RVUserList.setAdapter(new UserListAdapter(activity, storyModel.getTray(), activity));
                }

                @Override
                public void onError(Throwable e) {
                    prLoadingBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    prLoadingBar.setVisibility(View.GONE);
                }
            }, SharePrefs.getInstance(activity).getString(SharePrefs.COOKIES));
        } else {
            tvViewStories.setVisibility(View.GONE);
            RVUserList.setVisibility(View.GONE);
            RVStories.setVisibility(View.GONE);
        }
    }

    @Override
    public void userListClick(int pos, TrayModel item) {
        // Hidden again by onError or onComplete below.
        prLoadingBar.setVisibility(View.VISIBLE);
        // Asks for the tapped user's reel by their pk with the saved cookie; the items replace
        // whatever a previously chosen user put in the grid.
        commonClassForAPI.callUserStories(new DisposableObserver<ReelMediaModel>() {
            @Override
            public void onNext(ReelMediaModel reelMediaModel) {
                RVStories.setAdapter(new All_StoriesListAdapter(activity, reelMediaModel.getItems()));
            }

            @Override
            public void onError(Throwable e) {
                prLoadingBar.setVisibility(View.GONE);
                // UserListAdapter.isUser is set back to true whether the call fails or completes.
                UserListAdapter.isUser = true;
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                prLoadingBar.setVisibility(View.GONE);
                UserListAdapter.isUser = true;
            }
        }, item.getUser().getPk(), SharePrefs.getInstance(activity).getString(SharePrefs.COOKIES));
    }

    @Override
    public void fbUserListClick(int pos, FBStoryModel.NodeModel item) {
    }

    /**
     * Fetches the page with Jsoup on a worker thread; onPostExecute then reads its og tags and
     * starts the downloads on the main thread.
     */
    public class CallGetInstagramData extends AsyncTask<String, Void, Document> {
        Document instagramDoc;

        CallGetInstagramData() {
        }

        @Override
        public Document doInBackground(String... params) {
            try {
                // On an IOException instagramDoc stays null and is returned that way.
                instagramDoc = Jsoup.connect(params[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return instagramDoc;
        }

        @Override
        public void onPostExecute(Document result) {
            Utils.hideProgressDialog(activity);
            try {
                // Elements.attr gives the content of the first matching tag, or an empty string
                // when no tag matches, which is what sends the lookup on to the secure_url tag.
                VideoUrl = result.select("meta[property=\"og:video\"]").attr("content");
                if (VideoUrl.equals("")) {
                    VideoUrl = result.select("meta[property=\"og:video:secure_url\"]").attr("content");
                }
                if (!VideoUrl.equals("")) {
                    // Both download helpers get the same address: startDownload with
                    // RootDirectoryInsta and an instagram_<millis>.mp4 name, VIDEODownload with
                    // the "/videos/Instagram" path.
                    Utils.startDownload(VideoUrl, Utils.RootDirectoryInsta, activity, "instagram_" + System.currentTimeMillis() + ".mp4");
                    Utils.VIDEODownload(activity, VideoUrl, "/videos/Instagram");
                    // Field and link are cleared so the next resume pastes afresh.
                    VideoUrl = "";
                    etText.setText("");
                } else {
                    // A post without a video: its photo.
                    String ImageUrl = result.select("meta[property=\"og:image\"]").attr("content");
                    if (!ImageUrl.equals("")) {
                        // The same two calls as for a video, with a .png name and the images path.
                        Utils.startDownload(ImageUrl, Utils.RootDirectoryInsta, activity, "instagram_" + System.currentTimeMillis() + ".png");
                        Utils.IMAGEdownload(activity, ImageUrl, "/images/Instagram");
                        etText.setText("");
                    }
                }

            } catch (Exception e) {
                // Any failure here, including a page that could not be fetched, ends in this
                // toast.
                Utils.setToast(activity, getResources().getString(R.string.enter_valid_url));
                e.printStackTrace();
            }
        }
    }

    private void getInstagramData() {
        try {
            Utils.createFileFolder();
            // Text without a scheme throws here, and the catch turns that into the invalid-link
            // toast.
            URL url = new URL(etText.getText().toString());
            if (url.getHost().contains("instagram")) {
                Utils.showProgressDialog(activity);
                // The dialog shown just before is hidden in the task's onPostExecute.
                new CallGetInstagramData().execute(etText.getText().toString());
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
            // Emptied first, so the field stays empty when nothing suitable is found.
            etText.setText("");
            String intentText = getIntent().getStringExtra("CopyIntent");
            // An extra that is an empty string sends the lookup to the clipboard; any other extra
            // is used only if it holds "instagram.com".
            if (intentText.equals("")) {
                if (clipBoard.hasPrimaryClip()) {
                    // Plain-text clips and other clips both take the first item's text, kept only
                    // when it holds "instagram.com".
                    if (clipBoard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);

                        if (item.getText().toString().contains("instagram.com")) {
                            etText.setText(item.getText().toString());
                        }
                    } else if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("instagram.com")) {
                        etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    }
                }
            } else {
                if (intentText.contains("instagram.com")) {
                    etText.setText(intentText);
                }
            }
        } catch (Exception e) {
            // Any failure while reading leaves the field empty.
            e.printStackTrace();
        }
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Updates the resources in place, so strings this activity reads afterwards use the new
        // language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onBackPressed() {
        // Back, from the on-screen button or the system, finishes only from the back
        // interstitial's callback.
        AdInterBack.getInstance().showInterBack(InstagramActivity.this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });
    }
}
