/*
 * Table-driven Robolectric tests run every link screen through the same checks, with six rows in
 * OWN_SCREEN_SITES and five in OG_VIDEO_SITES. setUp writes one random 50,000-byte clip as
 * media/clip.mp4 and media/clip2.mp4 and serves the temporary root. The tests cover saving a
 * stored clip, saving nothing for a missing one, the offline message, the field's toasts,
 * prefilling from the extra or the clipboard, and the open-app button. click idles the looper for
 * 3 s after each press so the delayed step behind the fetch button runs. ShadowDownloadManager is
 * static state, so savesBothWays resets it after each site.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.dordebex.videodownloader.videobrowse.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.WebServer;

/**
 * The link screens of the video sites, started as the home screen starts them (the CopyIntent extra).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkScreensTest {

    /** Screen, link to the stored media "%s", host of the media address, videos folder, Downloads folder. */
    private static final Object[][] OWN_SCREEN_SITES = {
            {ChingariActivity.class, "https://chingari.io/share/video/%s", "chingari.io", "Chingari", "Chingari"},
            {JoshActivity.class, "https://share.myjosh.in/webview/video/%s", "share.myjosh.in", "Josh", "Josh"},
            {MitronActivity.class, "https://www.mitron.tv/share?id=%s", "web.mitron.tv", "Mitron", "Mitron"},
            {RoposoActivity.class, "https://www.roposo.com/story/%s", "www.roposo.com", "Roposo", "Roposo"},
            {MojActivity.class, "https://mojapp.in/@user/video/%s", "mojapp.in", "Moj", "Moj"},
            {MXTakaTakActivity.class, "https://www.mxtakatak.com/xt0/video/%s", "www.mxtakatak.com", "MXtakatak", "Mxtakatak"},
    };
    /**
     * Same five columns as OWN_SCREEN_SITES; concat joins the two tables for the tests that cover
     * every screen. In the third row of the other table, the link's host and the media host
     * differ.
     */
    private static final Object[][] OG_VIDEO_SITES = {
            {LikeeActivity.class, "https://likee.video/@user/video/%s", "likee.video", "Likee", "Likee"},
            {FacebookActivity.class, "https://www.facebook.com/watch/%s", "www.facebook.com", "Facebook", "Facebook"},
            {TwitterActivity.class, "https://twitter.com/user/status/%s", "twitter.com", "Twitter", "Twitter"},
            {ShareChatActivity.class, "https://sharechat.com/video/%s", "sharechat.com", "Sharechat", "Sharechat"},
            {SnackVideoActivity.class, "https://www.snackvideo.com/@user/video/%s", "www.snackvideo.com", "SnackVideo", "SnackVideo"},
    };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WebServer server;
    /**
     * The bytes every saved file must equal.
     */
    private byte[] clip;

    @Before
    public void setUp() throws Exception {
        File media = tmp.newFolder("media");
        clip = new byte[50_000];
        // A fixed seed gives the same content on each run. Random bytes mean a truncated or
        // altered copy won't match.
        new Random(5).nextBytes(clip);
        Files.write(new File(media, "clip.mp4").toPath(), clip);
        // Same bytes under a second name, used by the two screens that are asked to save a second
        // link.
        Files.write(new File(media, "clip2.mp4").toPath(), clip);
        // Serves the root, not media/, so the path /media/clip.mp4 in the asserted addresses
        // exists.
        server = WebServer.start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ownScreensSaveStoredVideoBothWays() throws Exception {
        for (Object[] site : OWN_SCREEN_SITES) {
            // Each call resets the download manager at its end, so every site starts with no
            // requests.
            savesBothWays(site);
        }
    }

    @Test
    public void ogVideoScreensSaveStoredVideoBothWays() throws Exception {
        for (Object[] site : OG_VIDEO_SITES) {
            savesBothWays(site);
        }
    }

    @Test
    public void linkToNothingStoredSavesNothing() throws Exception {
        String enterValidUrl = RuntimeEnvironment.getApplication().getString(R.string.enter_valid_url);
        for (Object[] site : concat()) {
            // Cleared per site so an earlier site's toast can't satisfy this one.
            ShadowToast.reset();
            Activity activity = start(site, String.format((String) site[1], "missing"));
            click(activity, R.id.login_btn1);
            // After the dialog closes, the extra 300 ms and idle give any late save a chance to
            // appear before the checks.
            waitFor(() -> !progressShowing());
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            String name = ((Class<?>) site[0]).getSimpleName();
            assertEquals(name, 0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
            String[] saved = new File(activity.getExternalFilesDir(null), "videos/" + site[3]).list();
            assertTrue(name, saved == null || saved.length == 0);
            assertFalse(name, progressShowing());
            // Rows 4 and 5 show a literal text here instead of the string resource the others use.
            boolean api = site[0] == MojActivity.class || site[0] == MXTakaTakActivity.class;
            assertEquals(name, api ? "Enter Valid Url" : enterValidUrl, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void offlineLinkSaysSoAndClosesTheDialog() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the connectivity check report no connection. Only rows 4 and
        // 5 are checked offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Object[] site : new Object[][]{OWN_SCREEN_SITES[4], OWN_SCREEN_SITES[5]}) {
            Activity activity = start(site, String.format((String) site[1], "clip"));
            click(activity, R.id.login_btn1);
            // The toast shows within click's idle, and the dialog must already be gone.
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            assertFalse(((Class<?>) site[0]).getSimpleName(), progressShowing());
        }
    }

    @Test
    public void fieldChecksShowToasts() {
        String enterUrl = RuntimeEnvironment.getApplication().getString(R.string.enter_url);
        String enterValidUrl = RuntimeEnvironment.getApplication().getString(R.string.enter_valid_url);
        for (Object[] site : concat()) {
            Class<?> screen = (Class<?>) site[0];
            Activity activity = start(site, "");
            click(activity, R.id.login_btn1);
            assertEquals(screen.getSimpleName(), enterUrl, ShadowToast.getTextOfLatestToast());

            setText(activity, "no link here");
            click(activity, R.id.login_btn1);
            assertEquals(screen.getSimpleName(), enterValidUrl, ShadowToast.getTextOfLatestToast());

            // A link from another site; which message it gets depends on the screen, as chosen
            // below.
            setText(activity, "https://www.example.com/video/clip");
            click(activity, R.id.login_btn1);
            String otherSite = screen == MitronActivity.class ? enterValidUrl
                    : screen == MojActivity.class || screen == MXTakaTakActivity.class ? "Enter Valid Url" : enterUrl;
            assertEquals(screen.getSimpleName(), otherSite, ShadowToast.getTextOfLatestToast());
            // None of the three checks may enqueue a download.
            assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
        }
    }

    @Test
    public void linkPrefilledFromIntentOrClipboardAndOpenAppAbsent() {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        String notAvailable = RuntimeEnvironment.getApplication().getString(R.string.app_not_available);
        for (Object[] site : concat()) {
            String name = ((Class<?>) site[0]).getSimpleName();
            String link = String.format((String) site[1], "clip");
            // With another site's link on the clipboard, a filled field can only come from the
            // extra, and an empty extra must leave the field empty.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.example.com/other"));
            assertEquals(name, link, text(start(site, link)));
            assertEquals(name, "", text(start(site, "")));

            // With the site's own link on the clipboard and an empty extra, the field is filled
            // from the clipboard.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
            Activity activity = start(site, "");
            assertEquals(name, link, text(activity));

            // With no such app known to Robolectric's package manager, the button shows
            // app_not_available and starts nothing.
            click(activity, R.id.LLOpenApp);
            assertEquals(name, notAvailable, ShadowToast.getTextOfLatestToast());
            assertNull(name, shadowOf(activity).getNextStartedActivity());

            // A link typed in the field stays when the user leaves the screen and comes back.
            ActivityController<? extends Activity> screen = controller(site, "");
            setText(screen.get(), String.format((String) site[1], "typed"));
            // The same instance goes through pause, stop, restart and resume, so the text must
            // survive the lifecycle, not a rebuild.
            assertEquals(name, String.format((String) site[1], "typed"), text(screen.pause().stop().restart().resume().get()));
        }
    }

    /**
     * Opens the screen with the clip link and presses fetch. It then checks that the app's own
     * copy in videos/<column 4> holds exactly the clip bytes, that one DownloadManager request
     * points at the media host's /media/clip.mp4 and lands under Download/StatusSaver/<column 5>/,
     * that the field is cleared and that the dialog is closed.
     */
    private void savesBothWays(Object[] site) throws Exception {
        String name = ((Class<?>) site[0]).getSimpleName();
        Activity activity = start(site, String.format((String) site[1], "clip"));
        click(activity, R.id.login_btn1);
        File folder = new File(activity.getExternalFilesDir(null), "videos/" + site[3]);
        // The length check keeps the byte comparison from reading a file still being written.
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1
                && folder.listFiles()[0].length() == clip.length);
        assertArrayEquals(name, clip, Files.readAllBytes(folder.listFiles()[0].toPath()));

        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(name, 1, downloads.getRequestCount());
        // After a reset, the first request is looked up at id 0.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(name, "https://" + site[2] + "/media/clip.mp4", request.getUri().toString());
        assertTrue(name + " " + request.getDestination(),
                new File(request.getDestination().getPath()).getPath().contains("/Download/StatusSaver/" + site[4] + "/"));
        assertEquals(name, "", text(activity));
        assertFalse(name, progressShowing());
        if (site[0] == MojActivity.class || site[0] == MXTakaTakActivity.class) {
            // A second link in the same screen gets its own request and file, and the dialog closes.
            setText(activity, String.format((String) site[1], "clip2"));
            click(activity, R.id.login_btn1);
            // Both files are checked at full length because listFiles gives no order, so either
            // index may be the new file.
            waitFor(() -> folder.listFiles().length == 2 && folder.listFiles()[1].length() == clip.length
                    && folder.listFiles()[0].length() == clip.length);
            assertEquals(name, 2, folder.listFiles().length);
            assertEquals(name, 2, downloads.getRequestCount());
            assertEquals(name, "https://" + site[2] + "/media/clip2.mp4", shadowOf(downloads.getRequest(1)).getUri().toString());
            assertFalse(name, progressShowing());
        }
        // Clears the static request list so the next site's count starts from zero.
        ShadowDownloadManager.reset();
    }

    private static Object[][] concat() {
        // copyOf pads the copy with nulls up to the full length, and arraycopy fills that tail
        // with the second table. Only the row references are copied, not the rows.
        Object[][] all = Arrays.copyOf(OWN_SCREEN_SITES, OWN_SCREEN_SITES.length + OG_VIDEO_SITES.length);
        System.arraycopy(OG_VIDEO_SITES, 0, all, OWN_SCREEN_SITES.length, OG_VIDEO_SITES.length);
        return all;
    }

    private static Activity start(Object[] site, String copyText) {
        return controller(site, copyText).get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> controller(Object[] site, String copyText) {
        Class<? extends Activity> screen = (Class<? extends Activity>) site[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CopyIntent", copyText);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The interstitial step calls back after its 2 s delay when no ad is loaded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static void setText(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_text)).setText(text);
    }

    private static String text(Activity activity) {
        return ((EditText) activity.findViewById(R.id.et_text)).getText().toString();
    }

    /**
     * Only a ProgressDialog that is showing counts, so other dialogs and closed progress dialogs
     * are ignored.
     */
    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries up to 100 times, 100 ms apart, running the main looper after each sleep. Unlike the
     * helpers in the other tests it returns quietly on timeout, so the assertions that follow
     * report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
