/*
 * Hands the sign-in result to InstagramActivity through SharePrefs: the cookie string and the
 * ISINSTALOGIN flag written here are what its showStories and story requests read when it resumes.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.util.SharePrefs;

/**
 * Instagram's own sign-in page in a WebView; once a page finishes with a session cookie, the cookie
 * is kept for the story calls and the screen closes.
 */
public class InstagramLoginActivity extends AppCompatActivity {
    InstagramLoginActivity activity;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_login);
        activity = this;
        webView = findViewById(R.id.webView);
        // JavaScript and DOM storage let the sign-in page run in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cookies must be accepted for the session cookie to reach CookieManager at all.
        CookieManager.getInstance().setAcceptCookie(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checked after every finished page, redirects included; pages without
                // "sessionid=" are passed over, so the user stays here until a signed-in page
                // loads.
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null && cookies.contains("sessionid=")) {
                    SharePrefs.getInstance(activity).putString(SharePrefs.COOKIES, cookies);
                    SharePrefs.getInstance(activity).putBoolean(SharePrefs.ISINSTALOGIN, true);
                    finish();
                }
            }
        });
        webView.loadUrl("https://www.instagram.com/accounts/login/");
    }
}
