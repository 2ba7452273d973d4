/*
 * Robolectric tests drive the video player part from MainActivity's folder list into the video
 * list, into VideoPlayerActivity, and through the selection menus for details, delete and hide.
 * setUp registers MediaStoreStandIn under the "media" authority and writes three zero-filled
 * files, two in Movies and one in Camera, inserting one row for each. It sets ShadowMediaPlayer so
 * every clip lasts 65 s at 1280x720 and records each player created. touch sends real touch events
 * so the adapters' gesture handling runs, and idle moves the main looper's clock forward so
 * delayed steps fire. Row ids follow insert order, and the player tests rely on them.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.S_WebActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.VideoPlayerActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.fragments.FoldersFragment;
import com.dordebex.videodownloader.videobrowse.videoPlayer.fragments.VideosListFragment;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The player from its own start, over a stand-in MediaStore holding videos in two folders. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFlowTest {

    /** Stand-in for the MediaStore's "media" provider: its video table in an in-memory database. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * An in-memory database from SQLiteDatabase.create(null), made in onCreate and closed in
         * shutdown, so its rows last for one test.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns carry MediaStore.Video names. addVideo fills every one of them except
            // _id, which SQLite assigns.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " date_added INTEGER, mime_type TEXT, width INTEGER, height INTEGER, duration INTEGER, _size INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every query under the authority reads the one table. Grouping
            // and having are not supported and are passed as null.
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri. A fresh table numbers rows from 1, so Alpha is 1,
            // Beach 2 and Zeta 3. A failed insert returns -1, which would end up in the uri.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Like query, the uri is ignored and the selection applies to the whole table; the
            // count of rows removed is returned.
            return db.delete("video", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("video", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }

        @Override
        public void shutdown() {
            db.close();
        }
    }

    /**
     * Kept so tearDown can shut the provider and its database down.
     */
    private org.robolectric.android.controller.ContentProviderController<MediaStoreStandIn> mediaStore;
    /**
     * Folders under the external storage root. Their names become the folder names the list shows.
     */
    private File camera, movies;
    /**
     * Every MediaPlayer the app creates, in creation order, added by the create listener.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registering under the "media" authority makes the app's resolver calls on MediaStore
        // uris reach this provider.
        mediaStore = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
        File root = Environment.getExternalStorageDirectory();
        camera = new File(root, "Camera");
        movies = new File(root, "Movies");
        // Sizes 1000, 3000 and 2048 bytes and durations 65,000, 3,725,000 and 5,000 ms. The detail
        // tests' figures follow from these.
        addVideo(movies, "alpha.mp4", "Alpha", 1000, 1280, 720, 65_000);
        addVideo(camera, "beach.mp4", "Beach", 3000, 1920, 1080, 3_725_000);
        addVideo(movies, "zeta.mp4", "Zeta", 2048, 640, 480, 5_000);
        // Granted up front so any runtime permission check in the app passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_SETTINGS);
        // Robolectric's media player: every clip lasts 65 s and is 1280x720.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(65_000, 0));
        // videoWidth and videoHeight are written into the shadow through reflection, so each
        // player reports 1280x720.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
    }

    @After
    public void tearDown() {
        // Closing the database drops its rows, so each test starts with the same three.
        mediaStore.shutdown();
    }

    /**
     * Writes a real file of size zero bytes so the delete and hide tests act on something on disk
     * whose length matches _size. It then inserts the row through the app's resolver.
     */
    private void addVideo(File dir, String name, String title, int size, int w, int h, int duration) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", title);
        v.put("date_added", 1_600_000_000L);
        v.put("mime_type", "video/mp4");
        v.put("width", w);
        v.put("height", h);
        v.put("duration", duration);
        v.put("_size", size);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * File names of all rows, sorted by full path, so Camera comes before Movies. After alpha is
     * deleted this gives beach.mp4, zeta.mp4.
     */
    private static List<String> rows() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, "_data")) {
            while (c.moveToNext()) paths.add(new File(c.getString(0)).getName());
        }
        return paths;
    }

    /**
     * Moves the paused main looper's clock on by ms and runs every task due by then.
     */
    private static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Up to 500 rounds of a 20 ms sleep plus 10 ms of looper time, then fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Sends DOWN and UP at the centre of the row through the RecyclerView so its item touch
     * handling sees a real gesture. A long press idles past the long-press timeout between the
     * two. Idling past the double-tap timeout afterwards confirms a single tap before the next
     * gesture. position is a child index, which matches the adapter position while every row is
     * laid out from the top.
     */
    private static void touch(RecyclerView rv, int position, boolean longPress) {
        View row = rv.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) idle(ViewConfiguration.getLongPressTimeout() + 100);
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Fires the action-mode item and returns the latest dialog. If the item opened nothing, that
     * is whatever dialog was shown before.
     */
    private static Dialog clickMenu(android.view.ActionMode mode, int itemId) {
        mode.getMenu().performIdentifierAction(itemId, 0);
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(100);
    }

    /**
     * The list has loaded once the loading spinner turns invisible.
     */
    private MainActivity startPlayer() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.prgsLoading.getVisibility() == View.INVISIBLE);
        idle(200);
        return activity;
    }

    private static FoldersFragment folders(MainActivity activity) {
        return (FoldersFragment) activity.getFragmentManager().findFragmentByTag("folders");
    }

    private static VideosListFragment openFolder(MainActivity activity, int position) {
        // Position 1 is Movies, whose list holds Alpha and Zeta.
        touch(folders(activity).rvFolders, position, false);
        idle(2500); // the interstitial step (an ad never fills) hands on after 2 s
        VideosListFragment fragment = (VideosListFragment) activity.getFragmentManager().findFragmentByTag("open_folder");
        idle(200);
        return fragment;
    }

    @Test
    public void folderListShowsBothFoldersSortedWithCountsAndOpensTheVideos() throws Exception {
        MainActivity activity = startPlayer();
        RecyclerView rv = folders(activity).rvFolders;
        // Folders are sorted by name, Camera then Movies, and the count text holds two spaces.
        assertEquals(2, rv.getChildCount());
        assertEquals("Camera", text(rv.getChildAt(0), R.id.tv_folder_name));
        assertEquals("1  Videos", text(rv.getChildAt(0), R.id.tv_total_videos));
        assertEquals("Movies", text(rv.getChildAt(1), R.id.tv_folder_name));
        assertEquals("2  Videos", text(rv.getChildAt(1), R.id.tv_total_videos));

        VideosListFragment list = openFolder(activity, 1);
        assertEquals(2, list.rvVideos.getChildCount());
        View first = list.rvVideos.getChildAt(0), second = list.rvVideos.getChildAt(1);
        assertEquals("Alpha", text(first, R.id.tv_title));
        // Durations are shown as minutes and seconds: 65,000 ms gives 1:05 and 5,000 ms gives
        // 0:05.
        assertEquals("1:05", text(first, R.id.tv_duration));
        assertEquals("1280x720", text(first, R.id.tv_resolution));
        assertEquals("Zeta", text(second, R.id.tv_title));
        assertEquals("0:05", text(second, R.id.tv_duration));
        assertEquals("640x480", text(second, R.id.tv_resolution));
    }

    @Test
    public void tapOnVideoPlaysItWithTitleAndControls() throws Exception {
        MainActivity activity = startPlayer();
        VideosListFragment list = openFolder(activity, 1);
        touch(list.rvVideos, 0, false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        // The intent the tap would have started is used to build the player.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ResizeSurfaceView surface = player.findViewById(R.id.videoSurface);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        // The callbacks are copied before the loop so a callback that changes the list doesn't
        // break the iteration. surfaceCreated is what makes the player create its MediaPlayer.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(surface.getHolder());
        }
        assertEquals(1, players.size());
        MediaPlayer mp = players.get(0);
        // Row id 1 is Alpha, the first row of the opened folder.
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), shadowOf(mp).getSourceUri());
        shadowOf(mp).invokePreparedListener(); // the player reports the clip as prepared
        idle(100);
        assertTrue(mp.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
        // A 1280x720 clip is expected to request landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals("Alpha", text(player.getWindow().getDecorView(), R.id.controller_title));
        // Turning the device fits the clip's own 16:9 to the screen.
        player.onConfigurationChanged(player.getResources().getConfiguration());
        android.util.DisplayMetrics m = player.getResources().getDisplayMetrics();
        // Fitting scales the clip by the smaller ratio so it fits inside the screen. For example,
        // a 480x800 screen gives min(0.375, 1.11) = 0.375, so the height is 270.
        assertEquals(Math.round(720 * Math.min(m.widthPixels / 1280f, m.heightPixels / 720f)), surface.getLayoutParams().height);

        VideoControllerView controller = null;
        ViewGroup container = player.findViewById(R.id.videoSurfaceContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            // The controller is attached as a child of the surface container and is found by its
            // type.
            if (container.getChildAt(i) instanceof VideoControllerView) controller = (VideoControllerView) container.getChildAt(i);
        }
        assertNotNull(controller);
        View pause = player.findViewById(R.id.controller_pause);
        pause.performClick();
        assertFalse(mp.isPlaying());
        pause.performClick();
        assertTrue(mp.isPlaying());

        // Seek: one key step on the seek bar is 1/20 of the 65 s clip.
        View seekBar = player.findViewById(R.id.controller_seekbar);
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(10);
        int position = mp.getCurrentPosition();
        // 65,000 / 20 = 3,250 ms for one step. The upper bound leaves room for play time that
        // passed during the idles.
        assertTrue("position " + position, position >= 3250 && position < 3600);

        // Screen size "Crop" fills the screen at the clip's 16:9; zoom in adds 10% of the clip's width.
        player.findViewById(R.id.controller_screen_size).performClick();
        android.util.DisplayMetrics dm = player.getResources().getDisplayMetrics();
        // Crop scales by the larger ratio, so the clip covers the screen. On a 480x800 screen,
        // max(0.375, 1.11) = 1.11 gives 1422x800.
        float scale = Math.max(dm.widthPixels / 1280f, dm.heightPixels / 720f);
        assertEquals(Math.round(1280 * scale), surface.getLayoutParams().width);
        assertEquals(Math.round(720 * scale), surface.getLayoutParams().height);
        assertEquals("Crop", text(controller, R.id.controller_info));
        player.findViewById(R.id.controller_zoom_in).performClick();
        // 10% of the clip's 1280 width is 128.
        int zoomed = Math.round(1280 * scale) + 128;
        assertEquals(zoomed, surface.getLayoutParams().width);
        // The label is the new width as a share of the clip's width, rounded. For example, 1422 +
        // 128 = 1550 gives 1550 * 100 / 1280 = 121.09, shown as "121%".
        assertEquals(Math.round(zoomed * 100f / 1280) + "%", text(controller, R.id.controller_info));

        // Locked: back and the other controls do nothing.
        player.findViewById(R.id.controller_lock).performClick();
        assertTrue(controller.isLocked());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        // While locked, the pause button leaves the clip playing.
        pause.performClick();
        assertTrue(mp.isPlaying());
        player.findViewById(R.id.controller_exit).performClick();
        assertFalse(player.isFinishing());
        player.findViewById(R.id.controller_lock).performClick();
        assertFalse(controller.isLocked());

        player.findViewById(R.id.controller_exit).performClick();
        assertTrue(player.isFinishing());
        // Exit must release the player, which leaves the shadow in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void videoSelectionDetailsDeleteAndHide() throws Exception {
        MainActivity activity = startPlayer();
        VideosListFragment list = openFolder(activity, 1);

        // A long press starts action mode with row 0 selected.
        touch(list.rvVideos, 0, true);
        assertNotNull(list.actionMode);
        assertEquals(Arrays.asList(0), list.videosAdapter.getSelectedItems());
        Dialog details = clickMenu(list.actionMode, R.id.menu_details);
        assertEquals("Alpha", text(details.getWindow().getDecorView(), R.id.video_title));
        assertEquals("alpha.mp4", text(details.getWindow().getDecorView(), R.id.video_name));
        assertEquals(new File(movies, "alpha.mp4").getAbsolutePath(), text(details.getWindow().getDecorView(), R.id.video_path));
        assertEquals("video/mp4", text(details.getWindow().getDecorView(), R.id.video_mime));
        assertEquals("1280x720", text(details.getWindow().getDecorView(), R.id.video_resolution));
        assertEquals("1:05", text(details.getWindow().getDecorView(), R.id.video_duration));
        assertEquals("1000 B", text(details.getWindow().getDecorView(), R.id.video_size));
        click(details, R.id.btn_ok);
        assertFalse(details.isShowing());
        // OK also ends the action mode.
        assertNull(list.actionMode);

        // Two selected: count and summed size.
        touch(list.rvVideos, 0, true);
        // A long press on row 0 and a tap on row 1 select two videos, and Play hides. Tapping row
        // 1 again leaves one and shows Play, and a third tap selects two again.
        touch(list.rvVideos, 1, false);
        assertFalse(list.actionMode.getMenu().findItem(R.id.menu_play).isVisible());
        touch(list.rvVideos, 1, false);
        assertTrue(list.actionMode.getMenu().findItem(R.id.menu_play).isVisible());
        touch(list.rvVideos, 1, false);
        details = clickMenu(list.actionMode, R.id.menu_details);
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.total_selected));
        // 1000 + 2048 = 3048 B, and 3048 / 1024 = 2.98, shown as "3.0 KiB".
        assertEquals("3.0 KiB", text(details.getWindow().getDecorView(), R.id.video_size));
        click(details, R.id.btn_ok);

        // Delete asks first; cancel keeps everything.
        touch(list.rvVideos, 0, true);
        // Delete first shows a confirmation dialog.
        Dialog ask = clickMenu(list.actionMode, R.id.menu_delete);
        assertEquals(activity.getString(R.string.this_will_delete_video), text(ask.getWindow().getDecorView(), R.id.message));
        click(ask, R.id.btn_cancel);
        assertTrue(new File(movies, "alpha.mp4").exists());
        touch(list.rvVideos, 0, true);
        click(clickMenu(list.actionMode, R.id.menu_delete), R.id.btn_ok);
        assertFalse(new File(movies, "alpha.mp4").exists());
        // The row goes away after the click returns, so this waits for it.
        waitFor(() -> !rows().contains("alpha.mp4"));
        assertEquals(Arrays.asList("beach.mp4", "zeta.mp4"), rows());
        // Only Zeta is left in the opened folder.
        assertEquals(1, list.videosAdapter.getItemCount());

        // Hide copies the file into the hidden folder, then removes the original and its row.
        File hidden = new File(Constant.hideVideo, "zeta.mp4");
        // Removes a copy left by an earlier test, so exists() below can only be true from this
        // test's hide.
        hidden.delete();
        // A copy that fails (a folder of that name in the way) keeps the original and its row.
        hidden.mkdirs();
        touch(list.rvVideos, 0, true);
        click(clickMenu(list.actionMode, R.id.menu_hide), R.id.btn_ok);
        // A progress dialog shows while the copy runs, and the wait ends when it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(new File(movies, "zeta.mp4").exists());
        assertEquals(1, list.videosAdapter.getItemCount());
        // Removing the empty folder lets the next hide copy succeed.
        hidden.delete();
        touch(list.rvVideos, 0, true);
        click(clickMenu(list.actionMode, R.id.menu_hide), R.id.btn_ok);
        waitFor(() -> !rows().contains("zeta.mp4"));
        assertTrue(hidden.exists());
        // The hidden copy has the original's 2048 bytes.
        assertEquals(2048, Files.size(hidden.toPath()));
        assertFalse(new File(movies, "zeta.mp4").exists());
        assertEquals(0, list.videosAdapter.getItemCount());
    }

    @Test
    public void unplayableVideoClosesOrStopsItsSpinner() throws Exception {
        MainActivity activity = startPlayer();
        touch(openFolder(activity, 1).rvVideos, 0, false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Row id 3 is Zeta, the second video in Movies. Setting this source throws IOException, so
        // moving to the next video fails while the first one plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity,
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "3")), new java.io.IOException());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Called directly, with no holder, rather than through the surface's callbacks.
        player.surfaceCreated(null);
        shadowOf(players.get(0)).invokePreparedListener();
        player.loadNextVideo();
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
        player.onBackPressed();
        // The idle lets any delayed step after back run before finishing is checked.
        idle(3000);
        assertTrue(player.isFinishing());

        // The first video failing closes the player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity,
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1")), new java.io.IOException());
        // Same intent, whose first video is row 1, which now fails as well, so the player finishes
        // as soon as its surface exists.
        player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        player.surfaceCreated(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void webLinkThatNoAppOpensLeavesThePageOpen() {
        S_WebActivity web = Robolectric.buildActivity(S_WebActivity.class).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        // checkActivities(true) makes starting an intent that no activity resolves throw. The mail
        // link has no handler, so the page must catch that, claim the load and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:someone@example.com"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void folderSelectionDetailsAndDelete() throws Exception {
        MainActivity activity = startPlayer();
        FoldersFragment fragment = folders(activity);

        // Row 0 is Camera, holding Beach.
        touch(fragment.rvFolders, 0, true);
        assertEquals(Arrays.asList(0), fragment.foldersAdapter.getSelectedItems());
        Dialog details = clickMenu(fragment.actionMode, R.id.menu_details);
        View d = details.getWindow().getDecorView();
        assertEquals("Camera", text(d, R.id.folder_name));
        assertEquals(camera.getAbsolutePath(), text(d, R.id.folder_path));
        assertEquals("1", text(d, R.id.total_videos));
        // Camera holds 3000 B, and 3000 / 1024 = 2.93, shown as "2.9 KiB". Both folders come to
        // 6048 B, shown as "5.9 KiB".
        assertEquals("2.9 KiB", text(d, R.id.size));
        click(details, R.id.btn_ok);
        assertNull(fragment.actionMode);

        touch(fragment.rvFolders, 0, true);
        touch(fragment.rvFolders, 1, false);
        details = clickMenu(fragment.actionMode, R.id.menu_details);
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.total_selected));
        assertEquals("5.9 KiB", text(details.getWindow().getDecorView(), R.id.video_size));
        click(details, R.id.btn_ok);

        // A tap on the only selected row ends the selection.
        touch(fragment.rvFolders, 1, true);
        touch(fragment.rvFolders, 1, false);
        assertNull(fragment.actionMode);

        touch(fragment.rvFolders, 1, true);
        Dialog ask = clickMenu(fragment.actionMode, R.id.menu_delete);
        assertEquals(activity.getString(R.string.this_will_delete_folder), text(ask.getWindow().getDecorView(), R.id.message));
        // Deleting Movies removes both of its files and rows and leaves Camera's.
        click(ask, R.id.btn_ok);
        waitFor(() -> rows().size() == 1);
        assertEquals(Arrays.asList("beach.mp4"), rows());
        assertFalse(new File(movies, "alpha.mp4").exists());
        assertFalse(new File(movies, "zeta.mp4").exists());
        assertTrue(new File(camera, "beach.mp4").exists());
        // The static folder list shrinks to the one remaining folder after the click returns, so
        // this waits for it.
        waitFor(() -> MainActivity.folders.size() == 1);
        assertEquals("Camera", MainActivity.folders.get(0).getName());
    }
}
