/*
 * Drives the browser screen under Robolectric. open() builds the activity and keeps its WebView,
 * and go() types an address and presses the go button, so each test checks what the shadow WebView
 * recorded. The download test fires the WebView's download listener, checks the service intent the
 * activity starts, then runs that service itself and polls the main looper until a toast reports
 * the result. The history test pushes each loaded page into the shadow history by hand before
 * pressing back.
 */
package com.dordebex.videodownloader.videobrowse.Browser.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dordebex.videodownloader.videobrowse.Browser.download.DownloadManager;
import com.dordebex.videodownloader.videobrowse.MyApplication;
import com.dordebex.videodownloader.videobrowse.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.WebServer;

/**
 * The in-app browser, started as the home screen's drawer starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards; here it holds the files the
     * download server hands out.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open(), which every test calls before it touches browser or webView.
     */
    private MainActivity browser;
    private WebView webView;

    private void open() {
        // setup() runs create, start and resume, so the WebView from the layout exists when it is
        // looked up below.
        browser = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = browser.findViewById(R.id.webView);
    }

    /**
     * Fills the address field and clicks go, the same path a user takes; the activity, not the
     * test, decides the URL handed to the WebView.
     */
    private void go(String address) {
        ((EditText) browser.findViewById(R.id.etAddress)).setText(address);
        browser.findViewById(R.id.btnGo).performClick();
    }

    @Test
    public void typedAddressLoads() {
        open();
        go("https://www.example.com/page.html");
        assertEquals("https://www.example.com/page.html", shadowOf(webView).getLastLoadedUrl());
        // An address typed without a scheme is completed.
        go("www.example.com");
        assertEquals("http://www.example.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageDownloadGoesToServiceIntoAppDir() throws Exception {
        File files = tmp.newFolder("files");
        // 40 000 random bytes from the fixed seed 12, so every run writes the same content and the
        // final comparison checks every byte.
        byte[] bytes = new byte[40_000];
        new Random(12).nextBytes(bytes);
        Files.write(new File(files, "report.bin").toPath(), bytes);
        // Started over the temporary root, which holds files/report.bin under the same path as the
        // URL below; finally stops it even when an assertion fails.
        WebServer server = WebServer.start(tmp.getRoot());
        try {
            open();
            String url = "https://downloads.example/files/report.bin";
            // Calls the listener the activity registered, as the WebView would for a download
            // link: user agent "agent", empty content disposition, and the file's length.
            shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/octet-stream", bytes.length);
            // The activity starts a service rather than downloading itself; the intent carries the
            // URL as its data.
            Intent handed = shadowOf(browser).getNextStartedService();
            assertEquals(DownloadManager.class.getName(), handed.getComponent().getClassName());
            assertEquals(url, handed.getDataString());

            // Runs the service directly with the handed intent, using start id 1.
            Robolectric.buildService(DownloadManager.class, handed).create().startCommand(0, 1);
            File saved = new File(MyApplication.getDir(), "report.bin");
            String toast = "";
            // The result arrives asynchronously, so this sleeps and drains the main looper up to
            // 100 times (about 10 s). String.valueOf turns a missing toast into "null", so
            // startsWith never sees null; a timeout fails the assert below.
            for (int i = 0; i < 100 && !toast.startsWith("Saved to"); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                toast = String.valueOf(ShadowToast.getTextOfLatestToast());
            }
            assertEquals("Saved to " + saved.getAbsolutePath(), toast);
            assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

            // An address the server doesn't hold leaves no file and says so.
            Robolectric.buildService(DownloadManager.class,
                    new Intent(handed).setData(android.net.Uri.parse("https://downloads.example/files/none.bin"))).create().startCommand(0, 2);
            // toast still holds the "Saved to" text here, so the loop runs until it changes to the
            // failure text.
            for (int i = 0; i < 100 && !"Download failed".equals(toast); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                toast = String.valueOf(ShadowToast.getTextOfLatestToast());
            }
            assertEquals("Download failed", toast);
            // A failed download leaves no partial file in the app folder.
            assertFalse(new File(MyApplication.getDir(), "none.bin").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void backWalksHistoryThenCloses() {
        open();
        // Each page loaded enters the history, as a real WebView records it.
        for (String page : new String[]{"https://www.example.com/one", "https://www.example.com/two"}) {
            go(page);
            shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        }
        // With two history entries, the first back goes to the previous page instead of closing.
        browser.onBackPressed();
        assertEquals("https://www.example.com/one", webView.getOriginalUrl());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        // The count stays 1: once only one entry is left, back closes the screen instead of going
        // back again.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(browser.isFinishing());
    }
}
