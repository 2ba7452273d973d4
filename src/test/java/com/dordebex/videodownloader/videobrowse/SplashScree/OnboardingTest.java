/*
 * Walks the onboarding screens under Robolectric. Each step clicks a button, advances the main
 * looper 2 s, takes the started intent, and builds the next screen from it after checking that it
 * names the expected class. The first test goes from the first screen through start and second to
 * the download page, then on to the downloader home and the video player. The second covers back
 * on start and the exit screen's rate, no and yes buttons.
 */
package com.dordebex.videodownloader.videobrowse.SplashScree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.S_WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Checking the class first makes a wrong route fail here instead of building another screen;
     * the idle runs tasks posted during setup.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks a view and returns the screen it opened, past the 2 s ad wait where there is one. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Two seconds of main-looper time let a delayed start happen; the result is null when
        // nothing was started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartSecandDownloadPageLeadToTheDownloaderHomeAndThePlayer() {
        RSI_First first = Robolectric.buildActivity(RSI_First.class).setup().get();
        ShadowLooper.idleMainLooper();
        // No ad ever fills: the native frames hide themselves.
        assertEquals(View.GONE, first.findViewById(R.id.native_countainer).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.Admob_Native_Frame_two).getVisibility());

        RSI_Start start = open(RSI_Start.class, click(first, R.id.btnone));
        // The privacy button opens the web screen.
        assertEquals(S_WebActivity.class.getName(), click(start, R.id.privacy).getComponent().getClassName());

        RSI_Secand secand = open(RSI_Secand.class, click(start, R.id.start));
        assertEquals(com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class.getName(),
                click(secand, R.id.videoplayer).getComponent().getClassName());
        // Opening the player leaves the second screen open, while opening the downloader closes it
        // (checked below).
        assertFalse(secand.isFinishing());

        RSI_Download_Page page = open(RSI_Download_Page.class, click(secand, R.id.downloader));
        assertTrue(secand.isFinishing());
        assertEquals(com.dordebex.videodownloader.videobrowse.activity.MainActivity.class.getName(),
                click(page, R.id.downloader2).getComponent().getClassName());
    }

    @Test
    public void backFromStartOpensExitWhoseYesNoAndRateDoWhatTheySay() {
        RSI_Start start = Robolectric.buildActivity(RSI_Start.class).setup().get();
        // Back on start closes it and, after the 2 s wait, opens the exit screen.
        start.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(start.isFinishing());
        RSI_Exit exit = open(RSI_Exit.class, shadowOf(start).getNextStartedActivity());

        Intent rate = click(exit, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page for the app's own package, and the exit screen stays open.
        assertEquals(Uri.parse("market://details?id=" + exit.getPackageName()), rate.getData());
        assertFalse(exit.isFinishing());

        // No returns to the start screen and closes the exit screen.
        Intent no = click(exit, R.id.no);
        assertEquals(RSI_Start.class.getName(), no.getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A fresh exit screen, since the first one is already finishing.
        RSI_Exit again = Robolectric.buildActivity(RSI_Exit.class).setup().get();
        click(again, R.id.yes);
        assertTrue(again.isFinishing());
    }
}
