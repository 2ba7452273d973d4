/*
 * Tests the launcher splash screen against a local web server that hands out a settings JSON file.
 * serve() writes the file, launch() starts the activity the manifest marks as launcher, and
 * waitFor() polls until the fetched settings land in ADSharedPref or a toast or dialog appears.
 * afterDelay() then advances six seconds to see which screen follows. The cases are stored values
 * and the extrapage choice, back during the delay, the app_status "1" redirect dialog, a missing
 * key, and an unreachable server.
 */
package com.dordebex.videodownloader.videobrowse.SplashScree;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RSI_SplashTest {
    /**
     * Robolectric's application; ADSharedPref reads and writes its preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started lazily by serve() and stopped after each test.
     */
    private WebServer server;
    private File folder;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Every key that RSI_Splash.fetchAdSettings reads. */
    private static JSONObject settings() throws Exception {
        // Unit keys are empty strings and on/off keys "off"; tests change single keys with put,
        // which returns the object, so calls chain.
        JSONObject json = new JSONObject();
        for (String key : new String[]{"ad_banner", "ad_inter", "ad_inter_splash", "ad_inter_back", "ad_native",
                "ad_native_med", "appopen", "maxint", "maxint_splash", "maxint_back", "maxban", "maxnat",
                "maxnatsmall", "maxmrec", "fb_inter", "fb_inter_splash", "fb_banner", "fb_native",
                "fb_native_banner", "startapp_inter"}) {
            json.put(key, "");
        }
        for (String key : new String[]{"applovin_on_off", "applovin_on_off_splash", "applovin_on_off_back",
                "qureka_splash", "qureka", "qureka_back", "fb_on_off", "fb_on_off_splash", "startapp_on_off",
                "startapp_on_off_back"}) {
            json.put(key, "off");
        }
        json.put("adsurl", "https://offers.example/quiz");
        json.put("adsurl_back", "https://offers.example/back");
        json.put("app_link", "https://store.example/new-app");
        json.put("app_status", "0");
        json.put("extrapage", "1");
        // Numbers rather than strings; they are read back as the integers CLICK, CLICK_BACK and
        // ON_OTHER.
        json.put("click", 2);
        json.put("click_back", 3);
        json.put("on_other", 2);
        json.put("blink", 0);
        json.put("blink_time", 0);
        return json;
    }

    private void serve(JSONObject json) throws Exception {
        // One folder and server per test; later calls only rewrite the file, so a second launch in
        // the same test fetches the new content.
        if (server == null) {
            folder = Files.createTempDirectory("settings").toFile();
            server = WebServer.start(folder);
        }
        Files.write(new File(folder, "SexyVideoDownloader.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the launcher activity of the manifest, as the phone's launcher does. */
    private RSI_Splash launch() {
        // Resolving through the package manager uses the manifest, so the test fails if RSI_Splash
        // stops being the launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(RSI_Splash.class.getName(), info.activityInfo.name);
        launch.setClassName(app.getPackageName(), info.activityInfo.name);
        return Robolectric.buildActivity(RSI_Splash.class, launch).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms (about 10 s), draining the main looper each round so work
        // posted back from the fetch runs; a timeout fails the final assert.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen opened once the 6 s splash delay and the app-open ad step are over. */
    private static Intent afterDelay(RSI_Splash splash) {
        // Six seconds covers the splash delay; the result is null when nothing was started.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void servedSettingsAreStoredAndExtraPageChoosesTheNextScreen() throws Exception {
        JSONObject json = settings();
        json.put("maxmrec", "mrec-unit");
        serve(json);
        RSI_Splash splash = launch();
        // The key's presence marks that the settings were handled; its value is checked next.
        waitFor(() -> ADSharedPref.getPreferences(app).contains("SHOW"));
        assertTrue(ADSharedPref.getBoolean(app, "SHOW", false));
        assertEquals(2, ADSharedPref.getInteger(app, "CLICK", 0));
        assertEquals(3, ADSharedPref.getInteger(app, "CLICK_BACK", 0));
        assertEquals(2, ADSharedPref.getInteger(app, "ON_OTHER", 0));
        // maxmrec was set to "mrec-unit" above, to show a served value is stored under MAX_MREC.
        assertEquals("mrec-unit", ADSharedPref.getString(app, "MAX_MREC", ""));
        assertEquals("1", ADSharedPref.getString(app, "EXTRA_PAGE", ""));
        assertEquals("https://offers.example/quiz", ADSharedPref.getString(app, "adsurl", ""));
        Intent next = afterDelay(splash);
        // extrapage "1" leads to RSI_First, while "0" leads to RSI_Start below.
        assertEquals(RSI_First.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        serve(settings().put("extrapage", "0"));
        RSI_Splash again = launch();
        // EXTRA_PAGE still holds "1" from the first launch, so this waits for the new "0" before
        // advancing.
        waitFor(() -> "0".equals(ADSharedPref.getString(app, "EXTRA_PAGE", "")));
        assertEquals(RSI_Start.class.getName(), afterDelay(again).getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashDelayOpensNoScreen() throws Exception {
        serve(settings());
        RSI_Splash splash = launch();
        waitFor(() -> ADSharedPref.getPreferences(app).contains("SHOW"));
        // Back after the settings arrive but before the delay ends: the screen finishes and
        // nothing opens later.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        assertNull(afterDelay(splash));
    }

    @Test
    public void appStatusOneShowsTheRedirectDialogWhoseOkOpensTheAppLink() throws Exception {
        serve(settings().put("app_status", "1"));
        RSI_Splash splash = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog redirect = ShadowDialog.getLatestDialog();
        assertTrue(redirect.isShowing());
        // While the redirect dialog shows, no screen opens after the delay.
        assertNull(afterDelay(splash));

        redirect.findViewById(R.id.btn_ok).performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://store.example/new-app"), open.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingKeyToastsAndTheStoredAppStatusDecides() throws Exception {
        JSONObject json = settings();
        json.remove("maxmrec");
        serve(json);
        // Stored before launch, so the test shows the app falls back to stored values when the
        // served file is incomplete.
        ADSharedPref.setString(app, "APP_STATUS", "1");
        ADSharedPref.setString(app, "MAX_BANNER", "old-banner");
        launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("maxmrec"));
        // The default is true, so passing proves false was written.
        assertFalse(ADSharedPref.getBoolean(app, "SHOW", true));
        // The old banner value survives: nothing from the incomplete file replaced it.
        assertEquals("old-banner", ADSharedPref.getString(app, "MAX_BANNER", ""));
        ShadowLooper.idleMainLooper();
        // The stored APP_STATUS "1" brings up the redirect dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the launcher, with nothing stored and the settings server down. */
    @Test
    public void serverDownToastsAndTheAppGoesOnToRsiFirst() throws Exception {
        // Saved so finally can restore it and other tests see the same setting.
        String saved = System.getProperty("videobrowse.ads.url");
        int closedPort;
        // Binds a free port and closes it at once, leaving a port that should refuse connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("videobrowse.ads.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            RSI_Splash splash = launch();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The toast reports the connection failure with text containing "Exception".
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
            assertFalse(ADSharedPref.getBoolean(app, "SHOW", true));
            // With nothing stored and no settings, the app still moves on to RSI_First after the
            // delay.
            assertEquals(RSI_First.class.getName(), afterDelay(splash).getComponent().getClassName());
        } finally {
            if (saved == null) {
                System.clearProperty("videobrowse.ads.url");
            } else {
                System.setProperty("videobrowse.ads.url", saved);
            }
        }
    }
}
