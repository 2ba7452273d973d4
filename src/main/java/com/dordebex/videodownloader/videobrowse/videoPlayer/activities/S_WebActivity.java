/*
 * Shows a single privacy-policy page in a WebView with JavaScript on, keeping http and https
 * navigation inside the view and handing every other link scheme to the system.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dordebex.videodownloader.videobrowse.R;

public class S_WebActivity extends AppCompatActivity {

    private WebView webPrivacyPolicy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s__web);
        webPrivacyPolicy = (WebView) findViewById(R.id.wvPrivacyPolicy);

        WebSettings webSettings = webPrivacyPolicy.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webPrivacyPolicy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link such as "tel:123" goes to whichever app handles ACTION_VIEW; returning
                // true stops the WebView loading it, while false for web links lets the WebView
                // load them itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(S_WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,final String failingUrl) {
                // Load failures surface only as a toast with the engine's description; the page is
                // left as it is.
                Toast.makeText(S_WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        webPrivacyPolicy.loadUrl("https://app-policy.example/privacy-policy.html");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly instead of stepping through the WebView's page history.
        finish();
    }
}
