/*
 * Tests how InstagramLoginActivity reacts when its WebView reports a finished page. The screen
 * loads the sign-in address, and the cookies held for that address in CookieManager decide the
 * outcome: without a session cookie the screen stays open, while with one it stores the cookies,
 * sets the flag and finishes. finishPageWithCookie is package-level so InstagramActivityTest can
 * complete the sign-in that the switch starts.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.util.SharePrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstagramLoginActivityTest {

    @After
    public void tearDown() {
        // CookieManager is process-wide, so cookies set in one test would otherwise sign in the
        // next.
        CookieManager.getInstance().removeAllCookies(null);
    }

    // A page that finishes without a session cookie keeps the screen open; with one, the cookie is
    // kept, the flag set and the screen closed.
    @Test
    public void pageFinishedWithSessionCookieSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InstagramLoginActivity.class);
        InstagramLoginActivity activity = Robolectric.buildActivity(InstagramLoginActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        String url = "https://www.instagram.com/accounts/login/";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Only csrftoken is present, which is not enough to sign in.
        CookieManager.getInstance().setCookie(url, "csrftoken=x");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(activity.isFinishing());
        assertFalse(SharePrefs.getInstance(app).getBoolean(SharePrefs.ISINSTALOGIN));

        // A second screen is built from the same intent. The cookie store now holds both cookies
        // for the address.
        finishPageWithCookie(intent, "sessionid=abc");
        assertTrue(SharePrefs.getInstance(app).getBoolean(SharePrefs.ISINSTALOGIN));
        // contains is used because the stored string may also carry csrftoken.
        assertTrue(SharePrefs.getInstance(app).getString(SharePrefs.COOKIES).contains("sessionid=abc"));
    }

    /** Starts the sign-in screen of the intent and finishes its page with the cookie set. */
    static void finishPageWithCookie(Intent intent, String cookie) {
        InstagramLoginActivity activity = Robolectric.buildActivity(InstagramLoginActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The cookie goes on whatever address the screen loaded, so it matches the page being
        // finished.
        String url = shadowOf(webView).getLastLoadedUrl();
        CookieManager.getInstance().setCookie(url, cookie);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(activity.isFinishing());
    }
}
