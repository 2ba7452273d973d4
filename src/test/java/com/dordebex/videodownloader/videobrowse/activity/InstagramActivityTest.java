/*
 * Robolectric tests drive InstagramActivity through signing in and out, its story tray, story and
 * post downloads, and the checks on its link field. setUp writes short texts into a temporary
 * folder and starts WebServer on it, and the download tests expect those same texts back as the
 * files the app saves. SharePrefs holds the sign-in flag and the cookie string, which the tests
 * both write and read. The static UserListAdapter.isUser outlives each activity, so tearDown sets
 * it back. waitFor polls the main looper because the app's results arrive after a click has
 * already returned.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.adapter.UserListAdapter;
import com.dordebex.videodownloader.videobrowse.util.SharePrefs;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class InstagramActivityTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so files stored in one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in setUp only after every file is written, and stopped in tearDown.
     */
    private WebServer server;
    /**
     * Paths under this folder match the paths of the media addresses asserted later. For example,
     * stories/alice/1.mp4 here is expected back from an address ending in /stories/alice/1.mp4.
     */
    private File folder;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        folder = tmp.newFolder("site");
        // Alice gets two items, a video and then a photo, and bob gets one. The counts 2 and 1
        // asserted in the story tests come from these files.
        store("stories/alice/1.mp4", "alice-video");
        store("stories/alice/2.jpg", "alice-photo");
        store("stories/bob/1.jpg", "bob-photo");
        store("media/clip.mp4", "post-video");
        store("media/photo.jpg", "post-photo");
        server = WebServer.start(folder);
    }

    @After
    public void tearDown() {
        server.stop();
        // The flag is static, so a test that leaves it false would change how the next test's tray
        // behaves.
        UserListAdapter.isUser = true;
    }

    // Signing in from the screen: the switch opens the sign-in page, the page finishing with a
    // session cookie signs in, back on the screen the stories part shows; the switch off signs out.
    @Test
    public void switchSignsInThroughTheWebViewAndOut() {
        // An empty CopyIntent extra starts the screen with nothing prefilled, as the home screen
        // does without a shared link.
        Intent intent = new Intent(app, InstagramActivity.class).putExtra("CopyIntent", "");
        ActivityController<InstagramActivity> controller = Robolectric.buildActivity(InstagramActivity.class, intent).setup();
        InstagramActivity activity = controller.get();
        // Signed-out state: the sign-in panel shows and both lists are hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RLLoginInstagram).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.RVUserList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.RVStories).getVisibility());

        activity.findViewById(R.id.SwitchLogin).performClick();
        // getNextStartedActivity removes the intent it returns, which is why the null check at the
        // end shows that signing out started nothing new.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstagramLoginActivity.class.getName(), login.getComponent().getClassName());

        // Runs the sign-in screen with the intent the switch fired. The cookie carries sessionid,
        // which is what makes that screen finish and set the flag.
        InstagramLoginActivityTest.finishPageWithCookie(login, "sessionid=abc; csrftoken=x");
        assertTrue(prefs().getBoolean(SharePrefs.ISINSTALOGIN));

        // The signed-in state is checked only after a pause and resume, so the screen has to pick
        // up the flag when it comes back to the front.
        controller.pause().resume();
        assertTrue(((Switch) activity.findViewById(R.id.SwitchLogin)).isChecked());
        RecyclerView users = activity.findViewById(R.id.RVUserList);
        assertEquals(View.VISIBLE, users.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RVStories).getVisibility());
        // The adapter is set only once the tray has been fetched, so this wait proves the fetch
        // ran after signing in.
        waitFor(() -> users.getAdapter() != null);

        // A second click turns the switch off. This must clear the flag and leave the cookie
        // string empty rather than unset.
        activity.findViewById(R.id.SwitchLogin).performClick();
        assertFalse(prefs().getBoolean(SharePrefs.ISINSTALOGIN));
        assertEquals("", prefs().getString(SharePrefs.COOKIES));
        assertFalse(((Switch) activity.findViewById(R.id.SwitchLogin)).isChecked());
        assertEquals(View.GONE, users.getVisibility());
        // Null here means signing out opened no sign-in page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedInTheTrayShowsBothUsers() {
        InstagramActivity activity = signedInWithTray();
        // The tray keeps the order alice then bob.
        assertEquals(List.of("alice", "bob"), names(activity.findViewById(R.id.RVUserList)));
    }

    // Also: once a user's stories are in, another user can be tapped.
    @Test
    public void tappingAUserShowsItsItemsVideosWithPlayIcon() {
        InstagramActivity activity = signedInWithTray();
        // Position 0 is alice with her two items. Item 0 is the mp4 and shows the play icon, while
        // item 1 is the jpg and hides it.
        RecyclerView stories = showStoriesOf(activity, 0, 2);
        assertEquals(View.VISIBLE, child(stories, 0).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, child(stories, 1).findViewById(R.id.iv_play).getVisibility());

        waitFor(() -> UserListAdapter.isUser);
        // The first user's adapter is kept so the wait below ends only when tapping bob installs a
        // new one; bob has one item.
        RecyclerView.Adapter<?> alices = stories.getAdapter();
        child(activity.findViewById(R.id.RVUserList), 1).performClick();
        waitFor(() -> stories.getAdapter() != alices);
        assertEquals(1, stories.getAdapter().getItemCount());
    }

    @Test
    public void storyDownloadSavesVideoBothWaysAndPhotoToImages() throws Exception {
        InstagramActivity activity = signedInWithTray();
        RecyclerView stories = showStoriesOf(activity, 0, 2);

        // Downloads the first story item. lastRequest then takes the request with the highest id.
        child(stories, 0).findViewById(R.id.tv_download).performClick();
        DownloadManager.Request video = lastRequest();
        assertEquals("https://i.instagram.com/stories/alice/1.mp4", shadowOf(video).getUri().toString());
        // The saved name is built from the user and the item number, story_alice_1.mp4, inside
        // Download/StatusSaver/Instagram.
        assertTrue(dest(video).endsWith("/Download/StatusSaver/Instagram/story_alice_1.mp4"));
        // "Both ways" means a DownloadManager request plus the app's own copy into its external
        // files folder, which saved reads back.
        assertEquals("alice-video", saved("videos/Instagram"));

        child(stories, 1).findViewById(R.id.tv_download).performClick();
        // The jpg story item is expected under a .png name.
        assertTrue(dest(lastRequest()).endsWith("/StatusSaver/Instagram/story_alice_2.png"));
        assertEquals("alice-photo", saved("images/Instagram"));
    }

    @Test
    public void videoPostLinkSavesBothWays() throws Exception {
        download("https://www.instagram.com/reel/clip/");
        DownloadManager.Request request = lastRequest();
        // A reel link is expected to resolve to media/clip.mp4 on the same host.
        assertEquals("https://www.instagram.com/media/clip.mp4", shadowOf(request).getUri().toString());
        // Only the instagram_ prefix is fixed; the rest of the name isn't checked.
        assertTrue(dest(request).contains("/Download/StatusSaver/Instagram/instagram_"));
        assertEquals("post-video", saved("videos/Instagram"));
    }

    @Test
    public void photoPostSavesThePhoto() throws Exception {
        download("https://www.instagram.com/p/photo/");
        assertEquals("https://www.instagram.com/media/photo.jpg", shadowOf(lastRequest()).getUri().toString());
        assertEquals("post-photo", saved("images/Instagram"));
        // A photo post must not create the videos folder.
        assertFalse(new File(app.getExternalFilesDir(null), "videos/Instagram").exists());
    }

    @Test
    public void linkToNothingSavesNothing() {
        // No file is stored for "nothing". No request is made and neither folder is created,
        // although the progress dialog still has to close.
        download("https://www.instagram.com/p/nothing/");
        assertEquals(0, downloads().getRequestCount());
        assertFalse(new File(app.getExternalFilesDir(null), "videos/Instagram").exists());
        assertFalse(new File(app.getExternalFilesDir(null), "images/Instagram").exists());
    }

    // The field's checks: the shared link fills it only when it is Instagram's; empty, no link and
    // another site's link each get their toast and fetch nothing.
    @Test
    public void fieldChecks() {
        // A shared link from another site leaves the field empty.
        assertEquals("", ((EditText) start("https://www.tiktok.com/v/1").findViewById(R.id.et_text)).getText().toString());
        InstagramActivity activity = start("");
        EditText field = activity.findViewById(R.id.et_text);
        // Each pair holds the field text and the key of the expected message. A link from another
        // site gets enter_url, not enter_valid_url.
        String[][] cases = {{"", "enter_url"}, {"not a link", "enter_valid_url"},
                {"https://www.example.com/p/clip/", "enter_url"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            activity.findViewById(R.id.login_btn1).performClick();
            // Runs the posted work so the toast exists before it is read.
            ShadowLooper.idleMainLooper();
            int id = c[1].equals("enter_url") ? R.string.enter_url : R.string.enter_valid_url;
            // The case's input is the assertion message, so a failure names the case.
            assertEquals(c[0], app.getString(id), ShadowToast.getTextOfLatestToast());
            // Cleared so the next case can't pass on this case's toast.
            ShadowToast.reset();
        }
        assertEquals(0, downloads().getRequestCount());
    }

    // Helpers

    private InstagramActivity start(String copied) {
        Intent intent = new Intent(app, InstagramActivity.class);
        intent.putExtra("CopyIntent", copied);
        return Robolectric.buildActivity(InstagramActivity.class, intent).setup().get();
    }

    /**
     * Starts the screen with the link, checks that the field was prefilled, and presses fetch. It
     * then waits until the progress dialog closes; callers check requests and files afterwards.
     */
    private void download(String link) {
        InstagramActivity activity = start(link);
        assertEquals(link, ((EditText) activity.findViewById(R.id.et_text)).getText().toString());
        activity.findViewById(R.id.login_btn1).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is captured right after the click, while it is still the latest one, and then
        // waited on until hidden.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        waitFor(() -> !progress.isShowing());
    }

    /**
     * Writing the cookie and the flag before start makes the screen open already signed in and
     * fetch the tray itself.
     */
    private InstagramActivity signedInWithTray() {
        prefs().putString(SharePrefs.COOKIES, "sessionid=abc");
        prefs().putBoolean(SharePrefs.ISINSTALOGIN, true);
        InstagramActivity activity = start("");
        RecyclerView users = activity.findViewById(R.id.RVUserList);
        waitFor(() -> users.getAdapter() != null);
        return activity;
    }

    /**
     * Taps the user row at the given position, waits for the stories adapter, and checks its item
     * count before handing the list back.
     */
    private RecyclerView showStoriesOf(InstagramActivity activity, int user, int count) {
        child(activity.findViewById(R.id.RVUserList), user).performClick();
        RecyclerView stories = activity.findViewById(R.id.RVStories);
        waitFor(() -> stories.getAdapter() != null);
        assertEquals(count, stories.getAdapter().getItemCount());
        return stories;
    }

    /**
     * A RecyclerView binds view holders only after measure and layout. 1080x1920 is large enough
     * for every row these tests use; a row left unlaid would make findViewHolderForAdapterPosition
     * return null and the next call throw.
     */
    private static View child(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the shown name of every row, in adapter order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) child(list, i).findViewById(R.id.real_name)).getText().toString());
        }
        return names;
    }

    /**
     * The same SharePrefs instance the activity reads, so values written here are what the screen
     * sees.
     */
    private SharePrefs prefs() {
        return SharePrefs.getInstance(app);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Finds the last enqueued request by scanning ids. The scan runs one past the request count,
     * so the newest one is found whether ids begin at 0 or 1; for example, two requests with ids 1
     * and 2 give a count of 2, and the loop over 0..3 ends holding id 2.
     */
    private DownloadManager.Request lastRequest() {
        ShadowDownloadManager dm = downloads();
        DownloadManager.Request last = null;
        for (long id = 0; id <= dm.getRequestCount() + 1; id++) {
            if (dm.getRequest(id) != null) {
                last = dm.getRequest(id);
            }
        }
        // Fails the test when nothing was enqueued.
        assertNotNull(last);
        return last;
    }

    private static String dest(DownloadManager.Request request) {
        // Double slashes are collapsed so the endsWith checks still match when the destination
        // path was joined with an extra separator.
        return shadowOf(request).getDestination().getPath().replace("//", "/");
    }

    /** Waits for the app's own fetch into the folder and gives the one file's text. */
    private String saved(String path) throws Exception {
        File dir = new File(app.getExternalFilesDir(null), path);
        // Only a single non-empty file counts. A file created but still empty would otherwise be
        // read as an empty text.
        waitFor(() -> {
            File[] files = dir.listFiles();
            return files != null && files.length == 1 && files[0].length() > 0;
        });
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
    }

    /**
     * Parent folders are created first, since paths such as stories/alice/ don't exist yet.
     */
    private void store(String path, String text) throws Exception {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Package-private so other tests in this package can use it. It polls for up to 10 s; each
     * round runs due main-looper tasks and sleeps 20 ms so the app's background work can move on.
     * A final idle and assert give one last chance and then fail with "timed out". An interrupt
     * becomes an AssertionError, which fails the test.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
