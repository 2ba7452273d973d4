/*
 * The start screen of the splash flow is driven in Robolectric with each ad switch off or with no
 * ad to show. The tests check that every ad turn still runs its continuation and closes its
 * dialog, and that with the QUEREKA_ON_OFF switch on it also opens the stored adsurl. Click counts
 * come from ADSharedPref and from the static gclick counters of AllAdInter, AdInter_Splash and
 * AdInterBack, which each test sets before acting. Advancing the paused main looper's clock with
 * idleMainLooper checks the 2 s dialog wait without real waiting.
 */
package com.dordebex.videodownloader.videobrowse.Ads;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.SplashScree.RSI_First;
import com.dordebex.videodownloader.videobrowse.SplashScree.RSI_Secand;
import com.dordebex.videodownloader.videobrowse.SplashScree.RSI_Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllAdInterTest {
    /**
     * Context handed to ADSharedPref for the settings each test writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Compares only the target class name of an explicit intent.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void everySecondTapWaitsBehindTheAdDialogThenContinuesAndQuerekaOpensTheLink() {
        // CLICK 2 with gclick starting at 1: the test expects an ad turn on every second tap,
        // starting with the second.
        ADSharedPref.setInteger(app, "CLICK", 2);
        AllAdInter.gclick = 1;
        RSI_Start start = Robolectric.buildActivity(RSI_Start.class).setup().get();
        // Runs what onCreate posted before the first tap.
        ShadowLooper.idleMainLooper();

        // First tap: no ad turn, the continuation runs at once.
        start.findViewById(R.id.start).performClick();
        assertOpens(RSI_Secand.class, shadowOf(start).getNextStartedActivity());

        // Second tap: ad_dialog for 2 s, then on (no ad fills), the dialog closed.
        start.findViewById(R.id.start).performClick();
        assertSame(AllAdInter.customDialog, ShadowDialog.getLatestDialog());
        assertTrue(AllAdInter.customDialog.isShowing());
        // 1900 ms is still inside the 2 s wait, so nothing has started yet; the next 100 ms
        // reaches it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(start).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertOpens(RSI_Secand.class, shadowOf(start).getNextStartedActivity());
        assertFalse(AllAdInter.customDialog.isShowing());

        // The splash ad turn, every network off, goes on and closes its dialog too.
        AdInter_Splash.gclick = 2;
        // An array, so the lambda can count its calls; exactly one call is expected.
        int[] ran = {0};
        AdInter_Splash.getInstance().showInter_Splash(start, () -> ran[0]++);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ran[0]);
        assertFalse(AdInter_Splash.customDialog.isShowing());

        // With Audience Network on and no ad loaded, the turn still goes on.
        ADSharedPref.setString(app, "FB_ON_OFF", "on");
        AllAdInter.getInstance().load_facebook_inter(start);
        // Two taps in a row, one of them on an ad turn; both are expected to start RSI_Secand once
        // the 2 s pass.
        start.findViewById(R.id.start).performClick();
        start.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertOpens(RSI_Secand.class, shadowOf(start).getNextStartedActivity());
        assertOpens(RSI_Secand.class, shadowOf(start).getNextStartedActivity());
        // Switched back off, so the part below sees only the QUEREKA_ON_OFF switch.
        ADSharedPref.setString(app, "FB_ON_OFF", "off");

        // Quereka on: the ad turn goes on and opens the stored adsurl as a Custom Tab.
        ADSharedPref.setString(app, "QUEREKA_ON_OFF", "on");
        ADSharedPref.setString(app, "adsurl", "https://offers.example/quiz");
        start.findViewById(R.id.start).performClick();
        // With the count as it now stands, this tap opens the screen at once; the next tap is the
        // ad turn.
        assertOpens(RSI_Secand.class, shadowOf(start).getNextStartedActivity());
        start.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Robolectric hands the started intents back newest first: the link, then the screen.
        Intent tab = shadowOf(start).getNextStartedActivity();
        assertOpens(RSI_Secand.class, shadowOf(start).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://offers.example/quiz"), tab.getData());
        // The link is expected to target the browser package named here, carrying the Custom Tabs
        // session extra.
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        assertFalse(AllAdInter.customDialog.isShowing());
    }

    @Test
    public void appLovinWithNoAdClosesTheDialogAndGoesOn() {
        // CLICK 1 makes every tap an ad turn, here with the APPLOVIN_ON_OFF switch on.
        ADSharedPref.setInteger(app, "CLICK", 1);
        ADSharedPref.setString(app, "APPLOVIN_ON_OFF", "on");
        AllAdInter.gclick = 1;
        RSI_Start start = Robolectric.buildActivity(RSI_Start.class).setup().get();
        start.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertOpens(RSI_Secand.class, shadowOf(start).getNextStartedActivity());
        assertFalse(AllAdInter.customDialog.isShowing());

        // The splash turn has its own switch, checked with its own counter set to 1.
        ADSharedPref.setString(app, "APPLOVIN_ON_OFF_SPLASH", "on");
        AdInter_Splash.gclick = 1;
        int[] ran = {0};
        AdInter_Splash.getInstance().showInter_Splash(start, () -> ran[0]++);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ran[0]);
        assertFalse(AdInter_Splash.customDialog.isShowing());

        // The back flow has its own count, switch and counter, set through ADSharedPref's
        // constants.
        ADSharedPref.setInteger(app, ADSharedPref.CLICK_BACK, 1);
        ADSharedPref.setString(app, ADSharedPref.APPLOVIN_ON_OFF_BACK, "on");
        AdInterBack.gclick = 1;
        RSI_First first = Robolectric.buildActivity(RSI_First.class).setup().get();
        first.findViewById(R.id.btnone).performClick();
        // Only tasks due now are run, so RSI_Start is expected without the 2 s wait.
        ShadowLooper.idleMainLooper();
        assertOpens(RSI_Start.class, shadowOf(first).getNextStartedActivity());
    }
}
