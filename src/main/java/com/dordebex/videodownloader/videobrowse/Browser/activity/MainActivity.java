/*
 * A simple in-app browser: the Go button loads the typed address into the WebView, and any file a
 * page offers is handed to the app's download service. Back handling goes through a listener kept
 * on MyApplication. This screen registers its own listener in onCreate, onBackPressed asks
 * MyApplication for whatever listener is set, and onDestroy removes it only if it is still this
 * screen's.
 */
package com.dordebex.videodownloader.videobrowse.Browser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dordebex.videodownloader.videobrowse.MyApplication;
import com.dordebex.videodownloader.videobrowse.R;

public class MainActivity extends AppCompatActivity {
    EditText etAddress;
    WebView webView;

    public interface OnBackPressedListener {
        void doBack();
    }

    /**
     * Steps back through the WebView's history and closes the screen only once there is no page to
     * return to.
     */
    private final OnBackPressedListener backListener = new OnBackPressedListener() {
        @Override
        public void doBack() {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        etAddress = findViewById(R.id.etAddress);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        // A file that a page offers is fetched by the download service, not by the WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = MyApplication.getInstance().getDownloadService();
                intent.setData(Uri.parse(url));
                startService(intent);
            }
        });
        findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guessUrl adds a scheme to typed text that has none, so a bare host name still
                // loads.
                webView.loadUrl(URLUtil.guessUrl(etAddress.getText().toString().trim()));
            }
        });
        MyApplication.getInstance().setOnBackPressedListener(backListener);
    }

    @Override
    public void onBackPressed() {
        OnBackPressedListener listener = MyApplication.getInstance().getOnBackPressedListener();
        if (listener != null) {
            listener.doBack();
        } else {
            // With no listener set on MyApplication, the normal back behaviour applies.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Only this screen's own listener is removed, so a listener set later by another screen
        // stays in place.
        if (MyApplication.getInstance().getOnBackPressedListener() == backListener) {
            MyApplication.getInstance().setOnBackPressedListener(null);
        }
        super.onDestroy();
    }
}
