/*
 * Drives the hidden-videos list end to end under Robolectric. It seeds three small files in the
 * hidden folder and opens the list from Setting. It then checks tapping, unhiding and deleting
 * against both the adapter count and the files on disk. Gestures are real touch events sent to row
 * children, with the main looper clock advanced past the platform timeouts. Work finishing off the
 * main thread is awaited by waitFor.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Setting;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.VideoPlayerActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.Constant;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The hidden list that Setting shows under the lock: tap to play, select to unhide or delete. */
@RunWith(RobolectricTestRunner.class)
public class HiddenFragmentTest {

    @Test
    public void hiddenList_tapPlays_unhideMovesOut_deleteRemoves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File hidden = new File(Constant.hideVideo);
        File unhidden = new File(Constant.hideMy);
        // Both folders are made and emptied so counts start from exactly the three files seeded
        // next.
        for (File dir : new File[]{hidden, unhidden}) {
            dir.mkdirs();
            for (File f : dir.listFiles()) f.delete();
        }
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(hidden, name))) {
                // Each file holds its own name, five bytes, which the length check after unhiding
                // relies on.
                out.write(name.getBytes());
            }
        }

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.hide_videos).performClick();
        // Three seconds of looper time let work posted while opening the list run before the
        // fragment is read.
        idle(3000);
        HiddenFragment fragment = (HiddenFragment) setting.getFragmentManager().findFragmentByTag("folders");
        RecyclerView list = fragment.rvVideos;
        assertEquals(3, list.getAdapter().getItemCount());

        // Without the write-settings permission a tap opens its system screen; with it, the player.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // The write-settings app op is set to errored, then allowed, for this app's uid and
        // package, so one tap on row 0 covers each outcome.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(list, 0);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(list, 0);
        Intent play = shadowOf(setting).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        assertEquals(0, info.getInt("video_index"));
        List<Video> played = (List<Video>) info.getSerializable("video_list");
        // Row 0 is c.mp4, the last file written, and the player gets its absolute path at index 0.
        assertEquals(new File(hidden, "c.mp4").getAbsolutePath(), played.get(0).getData());

        // With the destination folder missing the copy fails: the video stays hidden and listed.
        unhidden.delete();
        longPress(list, 1);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.Unhide, 0);
        confirm();
        // Taken right after confirming, so waitFor watches this dialog instance until it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(new File(hidden, "b.mp4").exists());
        assertEquals(3, list.getAdapter().getItemCount());
        unhidden.mkdirs();

        longPress(list, 1);
        assertNotNull(fragment.actionMode);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.Unhide, 0);
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(new File(unhidden, "b.mp4").exists());
        // Five bytes matches "b.mp4" written at setup, so the whole content was copied.
        assertEquals(5, new File(unhidden, "b.mp4").length());
        assertFalse(new File(hidden, "b.mp4").exists());

        // Row 1 now holds a.mp4, which must be gone from both folders after the delete.
        longPress(list, 1);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.Delete, 0);
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(new File(hidden, "a.mp4").exists());
        assertFalse(new File(unhidden, "a.mp4").exists());
        assertTrue(new File(hidden, "c.mp4").exists());
        idle(500);
        assertEquals("c.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Idling past the double-tap timeout lets a tap handler that waits out a possible second tap
     * fire before results are read.
     */
    private static void tap(RecyclerView list, int row) {
        touch(list, row, MotionEvent.ACTION_DOWN);
        touch(list, row, MotionEvent.ACTION_UP);
        idle(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    private static void longPress(RecyclerView list, int row) {
        touch(list, row, MotionEvent.ACTION_DOWN);
        // Holding past the long-press and tap timeouts before the up lets the long-press callback
        // fire.
        idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        touch(list, row, MotionEvent.ACTION_UP);
        idle(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    private static void touch(RecyclerView list, int row, int action) {
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // Child left and top are relative to the list, so the row's centre is already in the
        // coordinates dispatchTouchEvent expects.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms real sleep, letting other threads progress, plus 20 ms of
        // looper time to run what they post: about 10 s before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        // A last idle runs work posted as the condition turned true, before it is asserted again.
        idle(100);
        assertTrue(done.getAsBoolean());
    }
}
