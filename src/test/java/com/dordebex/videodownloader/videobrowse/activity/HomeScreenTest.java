/*
 * Robolectric tests that start MainActivity three ways: as the launcher does, as an ACTION_SEND
 * target carrying text, and from the notification raised for a copied link. They read back the
 * permission request, toasts, started intents and notifications. Storage is granted through the
 * shadow application before the home starts; without it, tiles and shared links open nothing.
 * startedAfter clicks a view, runs three seconds of the main looper so delayed work happens, and
 * returns the next started intent, or null. The "CopyIntent" extra carries the link a screen
 * should use: empty from a tile, the extracted link from shared or copied text.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dordebex.videodownloader.videobrowse.Browser.wastatus.WhatsStatusSaverActivity;
import com.dordebex.videodownloader.videobrowse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The downloader home, started as the app starts it: its tiles, shared and copied links, and drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The app's package name, used to build the expected store link and the shared text.
     */
    private static final String PKG = "com.dordebex.videodownloader.videobrowse";

    private final Application app = RuntimeEnvironment.getApplication();

    private void grantStorage() {
        // Grants both read and write storage on the shadow application. Tests call it before
        // start() so the new home sees the grant.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private ActivityController<MainActivity> start(Intent intent) {
        // setup() runs the home through create, start and resume, so it is visible and watching
        // when returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private Intent startedAfter(MainActivity home, int viewId) {
        home.findViewById(viewId).performClick();
        // Three seconds covers work the tap posts with a delay. A tap that opens nothing yields
        // null.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreensWithStorageOnly() {
        // Each row pairs a tile's view id with the screen class it must start.
        Object[][] tiles = {
                {R.id.rvLikee, LikeeActivity.class}, {R.id.rvInsta, InstagramActivity.class},
                {R.id.rvFB, FacebookActivity.class}, {R.id.rvTwitter, TwitterActivity.class},
                {R.id.rvSnack, SnackVideoActivity.class}, {R.id.rvShareChat, ShareChatActivity.class},
                {R.id.rvRoposo, RoposoActivity.class}, {R.id.rvJosh, JoshActivity.class},
                {R.id.rvChingari, ChingariActivity.class}, {R.id.rvMitron, MitronActivity.class},
                {R.id.rvMX, MXTakaTakActivity.class}, {R.id.rvMoj, MojActivity.class},
        };
        // Without storage: every tap toasts and opens nothing.
        MainActivity denied = start(new Intent(app, MainActivity.class)).get();
        // At start the screen asks for storage (code 0, which opens nothing afterwards).
        assertEquals(0, shadowOf(denied).getLastRequestedPermission().requestCode);
        // Drains the intent the permission request recorded, so the loop below sees only starts
        // caused by the tiles.
        shadowOf(denied).getNextStartedActivity();
        for (Object[] tile : tiles) {
            assertNull(startedAfter(denied, (Integer) tile[0]));
            assertEquals("Please Allow Storage Permission", ShadowToast.getTextOfLatestToast());
            // Clearing the toasts makes each tile's check see its own toast and not one left from
            // the previous tile.
            ShadowToast.reset();
        }
        // The WhatsApp tile checks storage in the same way.
        assertNull(startedAfter(denied, R.id.rvWhatsApp));
        assertEquals("Please Allow Storage Permission", ShadowToast.getTextOfLatestToast());

        grantStorage();
        MainActivity home = start(new Intent(app, MainActivity.class)).get();
        for (Object[] tile : tiles) {
            Intent started = startedAfter(home, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            // Tiles pass "CopyIntent" as an empty string rather than leaving it out. The WhatsApp
            // and gallery launches below carry no such extra.
            assertEquals("", started.getStringExtra("CopyIntent"));
        }
        Intent whatsapp = startedAfter(home, R.id.rvWhatsApp);
        assertEquals(WhatsStatusSaverActivity.class.getName(), whatsapp.getComponent().getClassName());
        assertFalse(whatsapp.hasExtra("CopyIntent"));
        Intent gallery = startedAfter(home, R.id.rel_gallery);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertFalse(gallery.hasExtra("CopyIntent"));
    }

    @Test
    public void sharedTextOpensTheFirstMatchingScreenWithTheLinkAlone() {
        grantStorage();
        // Each row holds the shared text, the expected screen (or null for none) and the link that
        // should be passed. Sites are tried in a fixed order and the first match wins, so
        // "sharechat.com/fbfans" goes to Facebook.
        Object[][] cases = {
                {"Look at https://l.likee.video/v/a1 now", LikeeActivity.class, "https://l.likee.video/v/a1"},
                // likee is tested before instagram.com
                {"https://www.instagram.com/likee/", LikeeActivity.class, "https://www.instagram.com/likee/"},
                {"https://www.instagram.com/reel/a2/", InstagramActivity.class, "https://www.instagram.com/reel/a2/"},
                {"https://www.facebook.com/watch/?v=3", FacebookActivity.class, "https://www.facebook.com/watch/?v=3"},
                {"https://fb.watch/a4/", FacebookActivity.class, "https://fb.watch/a4/"},
                // "fb" anywhere wins over the sites tested after it
                {"https://sharechat.com/fbfans/a5", FacebookActivity.class, "https://sharechat.com/fbfans/a5"},
                {"https://twitter.com/u/status/6", TwitterActivity.class, "https://twitter.com/u/status/6"},
                {"https://sharechat.com/video/a7", ShareChatActivity.class, "https://sharechat.com/video/a7"},
                {"https://www.roposo.com/story/a8", RoposoActivity.class, "https://www.roposo.com/story/a8"},
                {"https://www.snackvideo.com/@u/video/9", SnackVideoActivity.class, "https://www.snackvideo.com/@u/video/9"},
                {"https://sck.io/p/a10", SnackVideoActivity.class, "https://sck.io/p/a10"},
                {"https://share.myjosh.in/webview/video/a11", JoshActivity.class, "https://share.myjosh.in/webview/video/a11"},
                {"https://chingari.io/share/video/a12", ChingariActivity.class, "https://chingari.io/share/video/a12"},
                {"https://www.mitron.tv/share?id=a13", MitronActivity.class, "https://www.mitron.tv/share?id=a13"},
                // mxtakatak is tested before moj
                {"https://www.mxtakatak.com/moj/a14", MXTakaTakActivity.class, "https://www.mxtakatak.com/moj/a14"},
                {"Watch https://mojapp.in/@u/video/a15 please", MojActivity.class, "https://mojapp.in/@u/video/a15"},
                {"see https://example.com/video/a16", null, null},
        };
        for (Object[] c : cases) {
            Intent send = new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, (String) c[0]);
            // Each case starts a fresh home with storage already granted, so a matching link opens
            // its screen straight away.
            MainActivity home = start(send).get();
            Intent started = shadowOf(home).getNextStartedActivity();
            if (c[1] == null) {
                // The case text is the assertion message, so a failure names the row.
                assertNull((String) c[0], started);
            } else {
                assertEquals((String) c[0], ((Class<?>) c[1]).getName(), started.getComponent().getClassName());
                assertEquals(c[2], started.getStringExtra("CopyIntent"));
            }
        }
    }

    @Test
    public void sharedLinkWithoutStorageAsksFirstThenOpensOnGrant() {
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://twitter.com/u/status/1");
        // Storage is not granted in this test.
        MainActivity home = start(send).get();
        // The link asks for storage; no screen opens yet.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            // Robolectric records a permission request as a started activity with this action. Any
            // other start here would mean a screen opened too early.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction());
        }
        int granted = android.content.pm.PackageManager.PERMISSION_GRANTED;
        int deniedResult = android.content.pm.PackageManager.PERMISSION_DENIED;
        // Results are fed in directly with code 106. A denial toasts and starts nothing.
        home.onRequestPermissionsResult(106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{deniedResult});
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please Allow Storage Permission", ShadowToast.getTextOfLatestToast());
        // A grant that arrives later opens the Twitter screen with the link kept from the shared
        // text.
        home.onRequestPermissionsResult(106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{granted});
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://twitter.com/u/status/1", started.getStringExtra("CopyIntent"));
    }

    @Test
    public void copiedSiteLinkRaisesNotificationOtherTextNone() {
        grantStorage();
        // The home is left running, so it keeps watching the clipboard.
        start(new Intent(app, MainActivity.class));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "just a shopping list"));
        // Text without a site link raises no notification at all.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/reel/a1/"));
        // The notice for a copied link is posted with id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertNotNull(notification);
        assertEquals("Copied text", shadowOf(notification).getContentTitle().toString());
        assertEquals("https://www.instagram.com/reel/a1/", shadowOf(notification).getContentText().toString());

        // A second site's link: tapping the notice opens that site's screen.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://chingari.io/share/video/a12"));
        // The second link reuses id 1, so the notice now holds the Chingari link. Its full-screen
        // intent is the one that gets started.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1).fullScreenIntent).getSavedIntent();
        // Starting a home with that saved intent should open the linked site's screen.
        Intent started = shadowOf(start(tap).get()).getNextStartedActivity();
        assertEquals(ChingariActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://chingari.io/share/video/a12", started.getStringExtra("CopyIntent"));
    }

    @Test
    public void destroyedHomeStopsWatchingTheClipboard() {
        grantStorage();
        // Runs the full lifecycle to destroy. A site link copied afterwards must raise nothing.
        start(new Intent(app, MainActivity.class)).pause().stop().destroy();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/reel/a1/"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void drawerItemsOpenTheirTargets() {
        grantStorage();
        ActivityController<MainActivity> controller = start(new Intent(app, MainActivity.class));
        MainActivity home = controller.get();

        // Two other classes share the name MainActivity, so they are named by their full package.
        assertEquals(com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class.getName(),
                startedAfter(home, R.id.rel_player).getComponent().getClassName());
        assertEquals(com.dordebex.videodownloader.videobrowse.Browser.activity.MainActivity.class.getName(),
                startedAfter(home, R.id.rel_browser).getComponent().getClassName());

        // The rate item opens the store's market link for this package.
        Intent rate = startedAfter(home, R.id.rel_Rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + PKG), rate.getData());
        // One drawer action at a time: the others wait until the screen is resumed again.
        assertNull(startedAfter(home, R.id.rel_policy));
        // Pausing and resuming the home frees the drawer for the next action.
        controller.pause().resume();

        Intent policy = startedAfter(home, R.id.rel_policy);
        // The policy item opens a fixed web page.
        assertEquals("https://videoapp-policy.example/privacy-policy.html", policy.getDataString());
        controller.pause().resume();

        Intent share = startedAfter(home, R.id.rel_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The share text ends with the store details path for this package.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PKG));
    }
}
