/*
 * Robolectric tests that write real files under "videos/<folder>" in the app's external files
 * directory, open GalleryActivity the way the drawer does, and then follow a tap into
 * FullViewActivity and PlayerActivity. They check adapter counts, view visibility, the intents
 * each screen records as started, and the dialogs and toasts. The helpers share one flow: page
 * selects a tab and reads its fragment's view, name and tap click a cell and take the intent it
 * started, and fullView builds the full view from that intent. The main looper is idled after
 * every step because the screens post their work. FileProvider's static cache is cleared around
 * each test, and Glide is torn down after each one.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The gallery as the home screen's drawer opens it: its tabs over the download folders, the full
 * view of a tapped file and the full view's share, WhatsApp, delete and play buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * These are the tab positions the tests assume for those folders. Only the title at position 0
     * is checked, against "Josh".
     */
    private static final int JOSH = 0, CHINGARI = 1, ROPOSO = 5;
    private Application app;
    private File josh;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The folder is not created here. write() makes it when a test first writes a file, so a
        // test that writes nothing leaves it missing.
        josh = new File(app.getExternalFilesDir(null), "videos/Josh");
        forgetProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        // Drops Glide's singleton so that the next test, with its own application, builds a fresh
        // one.
        Glide.tearDown();
        forgetProviderRoots();
    }

    /** FileProvider keeps the folders it found in a static map, but each test has its own. */
    private static void forgetProviderRoots() throws Exception {
        // This private static field is reached by reflection. If the library's field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void filesOfJoshAndChingariShowInTheirTabs() throws Exception {
        write(josh, "clip.mp4");
        write(josh, "photo.jpg");
        write(new File(app.getExternalFilesDir(null), "videos/Chingari"), "dance.mp4");

        GalleryActivity gallery = openGallery();
        // The tab count is fixed whether a folder has files or not. Only the first tab's custom
        // title view is read.
        assertEquals(13, gallery.tabLayout.getTabCount());
        assertEquals("Josh", ((TextView) gallery.tabLayout.getTabAt(JOSH).getCustomView()).getText().toString());

        View joshPage = page(gallery, JOSH);
        RecyclerView rv = joshPage.findViewById(R.id.rv_fileList);
        // Both files are counted, so the list shows .jpg and .mp4 files alike.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, joshPage.findViewById(R.id.tv_NoResult).getVisibility());
        // a play mark on the video's cell only
        for (int i = 0; i < 2; i++) {
            View cell = rv.findViewHolderForAdapterPosition(i).itemView;
            // The list order is not assumed. name() reads which file cell i holds from the intent
            // a tap on it starts.
            boolean video = name(gallery, JOSH, i).endsWith(".mp4");
            assertEquals(video ? View.VISIBLE : View.GONE, cell.findViewById(R.id.iv_play).getVisibility());
        }

        View chingariPage = page(gallery, CHINGARI);
        // The Chingari tab holds just its own folder's one file, not the two from Josh.
        assertEquals(1, ((RecyclerView) chingariPage.findViewById(R.id.rv_fileList)).getAdapter().getItemCount());
        assertEquals(View.GONE, chingariPage.findViewById(R.id.tv_NoResult).getVisibility());
    }

    @Test
    public void emptyOrMissingFolderShowsNoResult() {
        // Roposo's folder exists but is empty, while Josh's folder was never made. The loop covers
        // both the empty case and the missing case.
        assertTrue(new File(app.getExternalFilesDir(null), "videos/Roposo").mkdirs());
        GalleryActivity gallery = openGallery();

        for (int tab : new int[]{JOSH, ROPOSO}) {
            View page = page(gallery, tab);
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_NoResult).getVisibility());
            // When nothing is found, the whole pull-to-refresh list is hidden and only the
            // no-result text shows.
            assertEquals(View.GONE, page.findViewById(R.id.swiperefresh).getVisibility());
        }
    }

    @Test
    public void pullToRefreshPicksUpANewFile() throws Exception {
        write(josh, "first.mp4");
        GalleryActivity gallery = openGallery();
        View page = page(gallery, JOSH);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rv_fileList)).getAdapter().getItemCount());

        // The file is added after the tab has loaded. The count stays at 1 until the pull reloads
        // the folder.
        write(josh, "second.mp4");
        pull(page.findViewById(R.id.swiperefresh));

        RecyclerView rv = page.findViewById(R.id.rv_fileList);
        assertEquals(2, rv.getAdapter().getItemCount());
        // After the reload the spinner has been stopped again.
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    @Test
    public void tapOpensTheFullViewAtThatFile() throws Exception {
        write(josh, "a.mp4");
        write(josh, "b.jpg");
        write(josh, "c.mp4");
        GalleryActivity gallery = openGallery();
        // name() is called before tap() because name() also taps and consumes the started intent.
        // tap() then gets a fresh intent of its own.
        String tapped = name(gallery, JOSH, 1);

        Intent intent = tap(gallery, 1);
        assertEquals(FullViewActivity.class.getName(), intent.getComponent().getClassName());
        // "Position" carries the tapped index, and "ImageDataFile" carries the whole list. With
        // both, the full view can page across all three files and start at the tapped one.
        assertEquals(1, intent.getIntExtra("Position", -1));
        ArrayList<File> files = (ArrayList<File>) intent.getSerializableExtra("ImageDataFile");
        assertEquals(tapped, files.get(1).getName());

        FullViewActivity full = fullView(intent).get();
        // Three pages are built from the passed list, and the pager opens on page 1, the tapped
        // file.
        assertEquals(3, full.vpView.getAdapter().getCount());
        assertEquals(1, full.vpView.getCurrentItem());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProviderInAChooser() throws Exception {
        write(josh, "clip.mp4");
        // With a single file in the folder, index 0 is clip.mp4.
        FullViewActivity full = openFullView(0);

        full.imShare.performClick();

        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the package name plus ".provider". provided() builds
        // the expected Uri the same way, so equality pins the exact file.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertEquals(provided("clip.mp4"), uri);
    }

    @Test
    public void whatsappButtonSendsTheFileToWhatsapp() throws Exception {
        write(josh, "clip.mp4");
        write(josh, "photo.jpg");
        GalleryActivity gallery = openGallery();
        // Finds whichever cell holds the video. For example, if the list is [photo.jpg, clip.mp4],
        // video is 1.
        int video = name(gallery, JOSH, 0).endsWith(".mp4") ? 0 : 1;
        ActivityController<FullViewActivity> controller = fullView(tap(gallery, video));
        FullViewActivity full = controller.get();

        // a video goes straight to WhatsApp
        full.imWhatsappShare.performClick();
        Intent send = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(provided("clip.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // back from WhatsApp, a photo goes through a chooser held to WhatsApp
        controller.pause().resume();
        // 1 - video moves to the other page. With video = 1 it selects page 0, the photo.
        full.vpView.setCurrentItem(1 - video);
        full.imWhatsappShare.performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent photo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", photo.getPackage());
        assertEquals("image/*", photo.getType());
        assertEquals(provided("photo.jpg"), photo.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksAndYesRemovesTheFileAndItsPage() throws Exception {
        write(josh, "a.mp4");
        write(josh, "b.mp4");
        write(josh, "c.mp4");
        GalleryActivity gallery = openGallery();
        // The file in cell 0 is resolved before the tap, so the delete checks target the file that
        // is actually shown.
        File shown = new File(josh, name(gallery, JOSH, 0));
        FullViewActivity full = fullView(tap(gallery, 0)).get();
        // the pages show no delete icon of their own; the screen's button deletes
        assertEquals(View.GONE, full.vpView.getChildAt(0).findViewById(R.id.im_delete).getVisibility());

        // no keeps the file
        full.imDelete.performClick();
        // The delete button's confirmation is taken as the latest dialog Robolectric recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any work the button posted run before the file and the page count are
        // checked.
        idle();
        assertTrue(shown.exists());
        assertEquals(3, full.vpView.getAdapter().getCount());

        full.imDelete.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(shown.exists());
        // Two of the three files are left on disk, and the pager drops the deleted one's page to
        // match.
        assertEquals(2, josh.listFiles().length);
        assertEquals(2, full.vpView.getAdapter().getCount());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // the next file shows, and share and WhatsApp work again
        assertEquals(0, full.vpView.getCurrentItem());
        // Both the share and WhatsApp buttons are clickable again after the delete.
        assertTrue(full.imShare.isClickable() && full.imWhatsappShare.isClickable());

        // a file already gone from the folder is not reported deleted
        for (File file : josh.listFiles()) file.delete();
        // The folder is now empty but the pager still holds two pages. Confirming deletes nothing,
        // so the page count stays at 2 and the toast reports a failure.
        full.imDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, full.vpView.getAdapter().getCount());
        assertEquals("File not deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabListsItsFolderAgainAfterRotation() throws Exception {
        write(josh, "clip.mp4");
        // recreate() rebuilds the activity as a configuration change does. Its restored fragments
        // must load the folder again rather than show an empty list.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent(app, GalleryActivity.class)).setup().recreate().get();
        idle();
        Fragment shown = null;
        // The resumed fragment is the visible tab, and the last resumed one found wins. If none is
        // resumed, shown stays null and the count check below throws.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) shown = fragment;
        }
        assertEquals(1, ((RecyclerView) shown.getView().findViewById(R.id.rv_fileList)).getAdapter().getItemCount());
    }

    @Test
    public void deletingTheOnlyFileClosesTheFullView() throws Exception {
        write(josh, "only.mp4");
        FullViewActivity full = openFullView(0);

        full.imDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(new File(josh, "only.mp4").exists());
        // Removing the last file leaves nothing to page to, so the full view finishes itself.
        assertTrue(full.isFinishing());
    }

    @Test
    public void playButtonOpensThePlayerOnTheVideo() throws Exception {
        write(josh, "clip.mp4");
        write(josh, "photo.jpg");
        FullViewActivity full = openFullView(0);

        // both pages are built; only the video's shows the play button
        View play = null;
        // The loop counts the pages whose play mark is hidden. The photo's page should be the only
        // one.
        int hidden = 0;
        for (int i = 0; i < full.vpView.getChildCount(); i++) {
            View mark = full.vpView.getChildAt(i).findViewById(R.id.im_vpPlay);
            if (mark.getVisibility() == View.VISIBLE) {
                play = mark;
            } else {
                hidden++;
            }
        }
        // Exactly one mark is hidden and one is visible among the pages the pager has built.
        assertEquals(1, hidden);
        assertNotNull(play);
        play.performClick();

        Intent intent = shadowOf(full).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        String path = new File(josh, "clip.mp4").getPath();
        // "PathVideo" is a plain file path, not a content Uri.
        assertEquals(path, intent.getStringExtra("PathVideo"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.player_video);
        // The player loads that same path into its VideoView.
        assertEquals(path, shadowOf(videoView).getVideoURIString());
    }

    private GalleryActivity openGallery() {
        // as the home screen's drawer opens it
        Intent intent = new Intent(app, GalleryActivity.class);
        // setup() runs create, start and resume. Idling then lets the tabs' posted loading finish.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        return gallery;
    }

    private FullViewActivity openFullView(int index) {
        // Always taps a cell in the Josh tab.
        return fullView(tap(openGallery(), index)).get();
    }

    private ActivityController<FullViewActivity> fullView(Intent intent) {
        // The controller is returned, not the activity, so a test can pause and resume the full
        // view.
        ActivityController<FullViewActivity> controller = Robolectric.buildActivity(FullViewActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Selects the tab and returns its fragment's view. */
    private View page(GalleryActivity gallery, int tab) {
        // Selecting the tab and idling lets the pager attach that tab's fragment before its view
        // is read from the adapter.
        gallery.tabLayout.getTabAt(tab).select();
        idle();
        return ((GalleryActivity.ViewPagerAdapter) gallery.viewpager.getAdapter()).getItem(tab).getView();
    }

    /** Name of the file in the given cell of a tab, as the gallery's list holds it. */
    private String name(GalleryActivity gallery, int tab, int index) {
        RecyclerView rv = page(gallery, tab).findViewById(R.id.rv_fileList);
        // The click records a started activity without opening it. The intent is consumed here, so
        // a later getNextStartedActivity sees only newer starts.
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // The index selects from the list the gallery itself passed, so the name matches what that
        // cell shows.
        return ((ArrayList<File>) intent.getSerializableExtra("ImageDataFile")).get(index).getName();
    }

    /** Taps a cell of the Josh tab and returns the intent it starts. */
    private Intent tap(GalleryActivity gallery, int index) {
        // Always the Josh tab. A cell for a position not laid out gives a null holder and throws.
        RecyclerView rv = page(gallery, JOSH).findViewById(R.id.rv_fileList);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        return shadowOf(gallery).getNextStartedActivity();
    }

    /** Drags a finger down the list, as the user pulls to refresh. */
    private void pull(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The drag runs down the horizontal middle of the view.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // There are forty moves, 30 px apart from y=30 to y=1200, each stamped y ms after the
        // down. The finger goes far down and the times rise with distance.
        for (int y = 30; y <= 1200; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        idle();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        // The drag alone must have put the layout into refreshing before the listener is called.
        assertTrue(layout.isRefreshing());
        // The spinner tells its listener when its animation ends, which needs drawn frames; the
        // host draws none, so the listener is told here as that end would tell it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so it is read by reflection. A rename in the library throws
        // NoSuchFieldException.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due within that time,
        // including delayed posts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void write(File folder, String name) throws Exception {
        // Creates the folder, and any missing parents, on first use.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(bytes(name));
        }
    }

    private static byte[] bytes(String name) {
        // Each file gets distinct, non-empty content taken from its name, for example "content of
        // clip.mp4".
        return ("content of " + name).getBytes(StandardCharsets.UTF_8);
    }

    /** The FileProvider address of a file of the Josh folder. */
    private Uri provided(String name) {
        // Uses the same authority as the app's share, so the result can be compared to the Uri a
        // share intent carries.
        return FileProvider.getUriForFile(app, app.getPackageName() + ".provider", new File(josh, name));
    }
}
