/*
 * Exercises the status-saver screens on Robolectric's emulated external storage. setUp writes a
 * .Statuses folder with one video, one image and an empty .nomedia file. It also registers a
 * documents provider over that storage, so screens that read the folder through a granted tree URI
 * and screens that read it as plain files see the same files. Helpers open the home screen and tap
 * a card, answer the folder picker, and find a fragment's RecyclerView and lay it out so its view
 * holders exist. Tests then click items and check copied bytes, toasts and started intents.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment.ImageFragment;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment.StatusFilesFragment;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment.VideoFragment;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils.Const;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WhatsappStatusTest {
    /**
     * Authority the provider is registered under in setUp; tree URIs are built with it, so the
     * app's document queries reach StatusDocuments.
     */
    static final String DOCS = "com.android.externalstorage.documents";
    /**
     * Path relative to the storage root; document IDs are "primary:" plus such a relative path, so
     * the granted tree's ID is "primary:" + this.
     */
    static final String STATUS_FOLDER = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    /**
     * Short fixed contents, so saved copies can be compared byte for byte and a video copy told
     * apart from an image copy.
     */
    static final byte[] VIDEO = "status video bytes".getBytes();
    static final byte[] IMAGE = "status image bytes".getBytes();

    /** Stands in for the host's external storage documents provider, over the emulated storage. */
    public static class StatusDocuments extends ContentProvider {
        /**
         * Set by setUp right after the provider is created; file() and query() resolve everything
         * against it.
         */
        File root;

        /**
         * Maps a document URI to a file: the document ID without its "primary:" prefix, resolved
         * under root, e.g. "primary:Android/x.mp4" gives root/Android/x.mp4.
         */
        File file(Uri uri) {
            return new File(root, DocumentsContract.getDocumentId(uri).substring("primary:".length()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI ending in "children" lists the entries of the document's folder; any other URI
            // describes that single document.
            boolean children = uri.getLastPathSegment().equals("children");
            File[] files = children ? file(uri).listFiles() : new File[]{file(uri)};
            for (File f : files) {
                // A file that no longer exists gives no row, so a deleted status drops out of
                // later queries.
                if (!f.exists()) continue;
                // Filled column by column in the order the caller asked for; columns not handled
                // here get 0.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case DocumentsContract.Document.COLUMN_DOCUMENT_ID:
                            // Rebuilds the ID from the path relative to root, so IDs returned here
                            // resolve back through file().
                            row[i] = "primary:" + root.toPath().relativize(f.toPath()); break;
                        case DocumentsContract.Document.COLUMN_DISPLAY_NAME: row[i] = f.getName(); break;
                        case DocumentsContract.Document.COLUMN_MIME_TYPE: row[i] = type(f); break;
                        case DocumentsContract.Document.COLUMN_SIZE: row[i] = f.length(); break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        String type(File f) {
            // guessContentTypeFromName maps by extension, e.g. "photo.jpg" to image/jpeg; a name
            // with no known extension gives null.
            return f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(f.getName());
        }

        @Override
        public String getType(Uri uri) {
            return type(file(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens read-only whatever mode is asked; a missing file raises FileNotFoundException
            // to the reader.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Insert, delete and update change nothing; the screens under test only read through this
         * provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * This test's external storage root; the status folder, the Download folder and saved copies
     * all live under it.
     */
    File storage;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache: drop the last test's storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Everything below is created under this root, which both the provider and the plain-file
        // screens read.
        storage = Environment.getExternalStorageDirectory();
        // a phone has its Download folder
        new File(storage, Environment.DIRECTORY_DOWNLOADS).mkdirs();
        File statuses = new File(storage, STATUS_FOLDER);
        statuses.mkdirs();
        // Both statuses start with the same 12-character prefix, which the short-name copy drops;
        // the empty .nomedia file is also in the folder but is listed as neither image nor video.
        write(new File(statuses, "a1b2c3d4e5f6clip.mp4"), VIDEO);
        write(new File(statuses, "a1b2c3d4e5f6photo.jpg"), IMAGE);
        write(new File(statuses, ".nomedia"), new byte[0]);
        // Registers the provider under DOCS so content resolver calls on those URIs reach it; root
        // is set before any screen runs.
        StatusDocuments provider = Robolectric.setupContentProvider(StatusDocuments.class, DOCS);
        provider.root = storage;
    }

    /**
     * Creates missing parent folders first, so tests can write into folders that don't exist yet.
     */
    static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs every task posted for
     * that span, which lets delayed posts fire.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the status saver as the home tile does and taps one of its two cards. */
    static Intent tapCard(int card) {
        // setup() creates, starts and resumes the home screen before the card is clicked.
        Activity home = Robolectric.buildActivity(WhatsStatusSaverActivity.class).setup().get();
        home.findViewById(card).performClick();
        // Three seconds of main-looper time, so a start posted with a delay after the click has
        // happened.
        idle(3);
        // getNextStartedActivity removes the intent it returns, so a later call sees the next one.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The recent screen after the user granted the .Statuses folder in the system picker. */
    static RecentStatusActivity openRecent() {
        Intent intent = tapCard(R.id.card_recent_status);
        assertEquals(RecentStatusActivity.class.getName(), intent.getComponent().getClassName());
        // Built with the card's intent, so the screen gets the same extras the home screen set.
        RecentStatusActivity recent = Robolectric.buildActivity(RecentStatusActivity.class, intent).setup().get();
        // On this first visit the screen asks for a folder through the document tree picker; the
        // test answers OK with the status folder's tree URI, as if the user had chosen it.
        Intent picker = shadowOf(recent).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCS, "primary:" + STATUS_FOLDER);
        shadowOf(recent).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        // Runs what the screen posts after receiving the folder, so the lists are filled before
        // they are read.
        idle(1);
        return recent;
    }

    /**
     * Picks the first fragment of the given class and, when video isn't null, whose "video"
     * argument matches, e.g. StatusFilesFragment with false is the image page; it lays out that
     * fragment's list or fails if none matches.
     */
    static RecyclerView list(FragmentActivity activity, Class<?> page, Boolean video) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && (video == null || fragment.getArguments().getBoolean("video") == video)) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                layout(list);
                return list;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static void layout(View view) {
        // Measures and lays out at exactly 480x800; without a layout pass the RecyclerView binds
        // no view holders and item() finds none.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    static View item(RecyclerView list, int position) {
        // Only positions already laid out have a holder, so callers lay out the list first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void recentScreenListsTheGrantedFolderInItsTabs() {
        RecentStatusActivity recent = openRecent();

        RecyclerView images = list(recent, ImageFragment.class, null);
        assertEquals(1, images.getAdapter().getItemCount());
        // An image item hides its play icon, while a video item shows its own.
        assertEquals(View.GONE, item(images, 0).findViewById(R.id.iv_play).getVisibility());
        RecyclerView videos = list(recent, VideoFragment.class, null);
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, item(videos, 0).findViewById(R.id.img_play_video).getVisibility());

        // asked once: the next visit lists the folder without the picker
        RecentStatusActivity again = Robolectric.buildActivity(RecentStatusActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(again).getNextStartedActivityForResult();
        // Another request may be started, but not the folder picker again.
        assertTrue(asked == null || !Intent.ACTION_OPEN_DOCUMENT_TREE.equals(asked.intent.getAction()));
        assertEquals(1, list(again, VideoFragment.class, null).getAdapter().getItemCount());

        // turned, the screen lists the folder again
        RecentStatusActivity turned = Robolectric.buildActivity(RecentStatusActivity.class).setup().recreate().get();
        // After recreate(), both tabs are filled again, not only the visible one.
        assertEquals(1, list(turned, ImageFragment.class, null).getAdapter().getItemCount());
        assertEquals(1, list(turned, VideoFragment.class, null).getAdapter().getItemCount());
    }

    @Test
    public void savingAVideoPutsItsBytesInWhatsSaver() throws IOException {
        RecentStatusActivity recent = openRecent();
        // The save happens within the click; the files are read right after it, without idling the
        // looper.
        item(list(recent, VideoFragment.class, null), 0).findViewById(R.id.downloadID).performClick();

        // Copies go to Download/WhatsSaver under this test's storage; the name keeps at least the
        // "clip.mp4" ending.
        File[] saved = new File(storage, "Download/WhatsSaver").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("clip.mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(saved[0].toPath()));
        assertEquals("Saved...", ShadowToast.getTextOfLatestToast());

        // a status gone from the folder is not reported saved
        new File(storage, STATUS_FOLDER + "/a1b2c3d4e5f6clip.mp4").delete();
        // The list isn't reloaded, so item 0 still points at the deleted file and the copy fails.
        item(list(recent, VideoFragment.class, null), 0).findViewById(R.id.downloadID).performClick();
        assertEquals("Not saved...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOnARecentImageCopiesThatImageOnly() throws IOException {
        // A second image in the folder gives two image items, so the test can show that only the
        // tapped one is copied.
        write(new File(storage, STATUS_FOLDER + "/a1b2c3d4e5f6other.jpg"), IMAGE);
        RecentStatusActivity recent = openRecent();
        RecyclerView images = list(recent, ImageFragment.class, null);
        assertEquals(2, images.getAdapter().getItemCount());
        item(images, 0).findViewById(R.id.tv_download).performClick();

        // One tap writes one copy into the app's external files folder and another into
        // Download/<app name>/Images.
        File[] saved = new File(recent.getExternalFilesDir(null), "images/whatsappImages").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(IMAGE, Files.readAllBytes(saved[0].toPath()));
        assertEquals(1, new File(storage, "Download/" + recent.getString(R.string.app_name) + "/Images").listFiles().length);
        assertEquals("Downloaded..", ShadowToast.getTextOfLatestToast());

        // a status gone from the folder is not reported downloaded
        for (File status : new File(storage, STATUS_FOLDER).listFiles()) status.delete();
        item(images, 1).findViewById(R.id.tv_download).performClick();
        assertEquals("Download failed..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnAVideoPlaysItInTheViewer() {
        RecentStatusActivity recent = openRecent();
        // Tapping the item itself, not its download button, opens the viewer after a 3 s wait.
        item(list(recent, VideoFragment.class, null), 0).performClick();
        idle(3);

        Intent intent = shadowOf(recent).getNextStartedActivity();
        assertEquals(VIdeoViewerActivity.class.getName(), intent.getComponent().getClassName());
        String video = intent.getStringExtra("video");
        // The extra is a document URI under the granted tree as a string, not a file path.
        assertTrue(video.startsWith("content://" + DOCS + "/tree/") && video.endsWith("clip.mp4"));
        VIdeoViewerActivity viewer = Robolectric.buildActivity(VIdeoViewerActivity.class, intent).setup().get();
        VideoView videoView = viewer.findViewById(R.id.video_view);
        assertEquals(video, shadowOf(videoView).getVideoURIString());
        assertNotNull(shadowOf(videoView).getOnPreparedListener());
    }

    @Test
    public void savedScreenListsPlaysAndDeletesASavedVideo() throws IOException {
        // the folder was fixed when Const loaded, maybe in an earlier test: start it empty
        File[] old = Const.RootDirectoryWhatsappShow.listFiles();
        // Clears leftovers from earlier tests; a null listing means the folder doesn't exist yet,
        // and write() creates it.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        File saved = new File(Const.RootDirectoryWhatsappShow, "clip.mp4");
        write(saved, VIDEO);

        Intent intent = tapCard(R.id.card_saved_status);
        assertEquals(SavedStatusActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the screen can be paused and resumed after the delete.
        ActivityController<SavedStatusActivity> controller = Robolectric.buildActivity(SavedStatusActivity.class, intent).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler_view);
        layout(grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Tapping a saved video opens SavedViewer with type "video" and the file's path.
        item(grid, 0).performClick();

        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SavedViewer.class.getName(), open.getComponent().getClassName());
        assertEquals("video", open.getStringExtra("type"));
        SavedViewer viewer = Robolectric.buildActivity(SavedViewer.class, open).setup().get();
        // The video view is given the plain absolute path of the saved file.
        assertEquals(saved.getAbsolutePath(), shadowOf((VideoView) viewer.findViewById(R.id.saved_video)).getVideoURIString());
        assertEquals(View.GONE, viewer.findViewById(R.id.saved_image).getVisibility());

        // Delete removes the file and closes the viewer.
        viewer.findViewById(R.id.delete).performClick();
        assertFalse(saved.exists());
        assertTrue(viewer.isFinishing());
        // Pausing and resuming the list screen makes it read its folder again; the grid is laid
        // out anew to bind the new count.
        controller.pause().resume();
        layout(grid);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void savedViewerSharesTheFileAndSendsItToWhatsapp() throws IOException {
        // the saved folder of this test's storage: Const may have loaded in an earlier test
        File saved = new File(storage, "Download/WhatsSaver/photo.jpg");
        write(saved, IMAGE);
        // path names the file, type "image" hides the video view, and pack names the package the
        // second button sends to.
        Intent open = new Intent().putExtra("path", saved.getAbsolutePath()).putExtra("type", "image").putExtra("pack", "com.whatsapp");
        SavedViewer viewer = Robolectric.buildActivity(SavedViewer.class, open).setup().get();
        assertEquals(View.GONE, viewer.findViewById(R.id.saved_video).getVisibility());

        viewer.findViewById(R.id.share).performClick();
        // The started intent is a chooser; the share intent itself travels in EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI from the app's FileProvider under package +
        // ".provider"; the cache cleared in setUp keeps its roots on this test's storage.
        assertTrue(stream.toString().startsWith("content://" + viewer.getPackageName() + ".provider/"));
        // The plain share names no package, so any app may receive it.
        assertEquals(null, share.getPackage());

        viewer.findViewById(R.id.whats).performClick();
        Intent whats = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whats.getPackage());
        // The second button sends the same content URI, but only to the package from the pack
        // extra.
        assertEquals(stream, whats.getParcelableExtra(Intent.EXTRA_STREAM));
        // Removes the file so later tests start without it; the assert also shows it still
        // existed.
        assertTrue(saved.delete());
    }

    @Test
    public void storieSaverListsTheStatusFolderOnExternalStorage() {
        // This screen reads the status folder as plain files, so there's no picker step.
        StorieSaverrrActivity stories = Robolectric.buildActivity(StorieSaverrrActivity.class).setup().get();
        idle(1);

        RecyclerView images = list(stories, StatusFilesFragment.class, false);
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(View.GONE, item(images, 0).findViewById(R.id.iv_play).getVisibility());
        RecyclerView videos = list(stories, StatusFilesFragment.class, true);
        assertEquals(1, videos.getAdapter().getItemCount());
        View video = item(videos, 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());

        // Tapping play opens ACTION_VIEW on a FileProvider content URI instead of a file path.
        video.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(stories).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().toString().startsWith("content://" + stories.getPackageName() + ".provider/"));
    }

    @Test
    public void downloadOnAStatusCopiesItUnderItsShortName() throws IOException {
        StorieSaverrrActivity stories = Robolectric.buildActivity(StorieSaverrrActivity.class).setup().get();
        idle(1);
        item(list(stories, StatusFilesFragment.class, true), 0).findViewById(R.id.tv_download).performClick();

        // the first 12 characters of the status name are dropped
        File saved = new File(Utils.RootDirectoryWhatsappShow, "clip.mp4");
        // "a1b2c3d4e5f6clip.mp4" without its first 12 characters is "clip.mp4", saved under
        // Utils.RootDirectoryWhatsappShow.
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
        assertFalse(new File(Utils.RootDirectoryWhatsappShow, "a1b2c3d4e5f6clip.mp4").exists());
        // The status is copied, not moved: the source file stays in place.
        assertTrue(new File(storage, STATUS_FOLDER + "/a1b2c3d4e5f6clip.mp4").exists());
        saved.delete();

        // a status gone from the folder is not reported downloaded
        new File(storage, STATUS_FOLDER + "/a1b2c3d4e5f6clip.mp4").delete();
        // The list isn't reloaded, so item 0 still names the deleted file; the failure toast
        // starts with a space.
        item(list(stories, StatusFilesFragment.class, true), 0).findViewById(R.id.tv_download).performClick();
        assertEquals(" Download failed..", ShadowToast.getTextOfLatestToast());
    }
}
