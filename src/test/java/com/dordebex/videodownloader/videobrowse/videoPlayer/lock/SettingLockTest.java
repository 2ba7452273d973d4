/*
 * Exercises Setting as reached from the player: the calculator lock in front of the hidden list,
 * first-time password setup, changing the password, and the share, rate and privacy rows. Every
 * test starts from cleared shared preferences. Each activity the app starts is taken from
 * Robolectric's started-intent queue and built with that same intent, so the flow runs across real
 * activity instances. Keys are pressed by view id through press. Dialog messages are read and
 * dismissed by searching the window's view tree.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Glob;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Setting;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.hidden.HiddenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Setting, as the player's settings button opens it: the calculator lock and the other rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingLockTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cleared preferences are in place before any activity
        // below reads them.
        app.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void hideVideos_savedPasswordUnlocks_wrongNumberStaysLocked() throws Exception {
        // Seeds the saved lock password that the = key must match later.
        app.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE).edit().putString(Constant.Password, "1234").commit();
        File hidden = new File(Constant.hideVideo);
        hidden.mkdirs();
        for (File f : hidden.listFiles()) f.delete();
        // Empty files are enough, since only names are checked; the list shows b.mp4 above a.mp4.
        new File(hidden, "a.mp4").createNewFile();
        new File(hidden, "b.mp4").createNewFile();

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.hide_videos).performClick();
        idle(3000);
        FirstActivity lock = startNext(setting, FirstActivity.class);
        // The hidden-list frame is already shown in Setting while the lock activity runs on top,
        // and the lock row is hidden.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.flyt_show_frag).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.video_lock).getVisibility());

        // 12+3 evaluates to 15; a result that does not equal the password keeps the lock up.
        press(lock, "12+3=");
        assertEquals("15", ((TextView) lock.findViewById(R.id.infoTextView)).getText().toString());
        assertFalse(lock.isFinishing());
        // 9/4 is 2.25, times 2 is 4.5, minus 5 gives -0.5, the same left to right or by
        // precedence, and it still does not unlock.
        press(lock, "9/4*2-5=");
        assertEquals("-0.5", ((TextView) lock.findViewById(R.id.infoTextView)).getText().toString());
        assertFalse(lock.isFinishing());
        // Back is ignored, so the lock cannot be left without the password.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // Mixes the C and < keys into the entry before =; the lock finishes, so what the entry
        // held on = matched the saved 1234.
        press(lock, "12C234<<34=");
        assertTrue(lock.isFinishing());

        Fragment fragment = setting.getFragmentManager().findFragmentByTag("folders");
        assertTrue(fragment instanceof HiddenFragment);
        // Searched in the fragment's view because Setting itself also has a view with this id, the
        // row clicked above.
        RecyclerView list = fragment.getView().findViewById(R.id.hide_videos);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("a.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void firstUse_equalsLeadsToSettingAConfirmedPassword() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.hide_videos).performClick();
        idle(3000);
        FirstActivity lock = startNext(setting, FirstActivity.class);
        // With no password saved, = leads to ChangePasswordActivity while the lock itself stays
        // open.
        press(lock, "=");
        assertFalse(lock.isFinishing());
        ChangePasswordActivity change = startNext(lock, ChangePasswordActivity.class);
        assertEquals("Please set password", lastMessage(change));
        okay(change);

        // Four digits complete an entry and move the screen on to confirmation.
        press(change, "1234");
        assertEquals("Confirm Password", ((TextView) change.findViewById(R.id.title)).getText().toString());
        press(change, "5678");
        // A mismatched confirmation saves nothing; getFromUserDefaults gives an empty string for
        // the unset key.
        assertEquals("Password does not match try again!", lastMessage(change));
        assertEquals("", Utils.getFromUserDefaults(app, Constant.Password));
        okay(change);

        // Four delete presses come first; the entry that follows matches the first 1234, so it is
        // saved, a toast shows, the screen finishes and MainActivity starts.
        press(change, "<<<<1234");
        assertEquals("1234", Utils.getFromUserDefaults(app, Constant.Password));
        assertEquals("Change Password Sucessfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePassword_newPinWithLeadingZeroSavesAndLeaves() {
        app.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE).edit().putString(Constant.Password, "1234").commit();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.video_lock).performClick();
        idle(3000);
        setting.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = startNext(setting, ChangePasswordActivity.class);
        assertEquals("Setup New password", lastMessage(change));
        okay(change);
        // 0123 then 0123 as its confirmation; the saved value keeps the leading zero because it
        // stays a string.
        press(change, "01230123");
        assertEquals("0123", Utils.getFromUserDefaults(app, Constant.Password));
        assertTrue(change.isFinishing());
    }

    @Test
    public void videoLockShareRateAndPrivacyRows() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.video_lock).performClick();
        idle(3000);
        // The lock row swaps the "folders" fragment for LockSettingFragment, whose change-password
        // row is then clicked through Setting.
        assertTrue(setting.getFragmentManager().findFragmentByTag("folders") instanceof LockSettingFragment);
        setting.findViewById(R.id.change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, carrying the app link as
        // its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));

        setting.findViewById(R.id.rateapp).performClick();
        Intent rate = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the market details URI built from this package name.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        setting.findViewById(R.id.privasy).performClick();
        Intent privacy = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy-policy.example/policy.html", privacy.getDataString());
    }

    private static void idle(long millis) {
        // Advances the main looper clock, running every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one started last, checking that it is the expected one. */
    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // checked once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the started intent, so the activity sees the
        // extras the app sent.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Presses the calculator keys: digits, + - * / . =, C (clear key) and < (delete key). */
    private static void press(Activity calculator, String keys) {
        // Each key is found by its index in chars and clicked through the id at the same index in
        // ids; a character not in chars gives index -1 and an array exception.
        String chars = "0123456789+-*/.=C<";
        int[] ids = {R.id.tv_Zero, R.id.tv_One, R.id.tv_Two, R.id.tv_Three, R.id.tv_Foure, R.id.tv_Five,
                R.id.tv_Six, R.id.tv_Seven, R.id.tv_Eight, R.id.tv_Nine, R.id.iv_Add, R.id.iv_Minuse,
                R.id.iv_Multiplication, R.id.iv_Division, R.id.tv_Dot, R.id.iv_Equal, R.id.tv_Clear, R.id.iv_clear};
        for (char c : keys.toCharArray()) {
            calculator.findViewById(ids[chars.indexOf(c)]).performClick();
            // A short idle after each key runs anything the click posted before the next key.
            idle(10);
        }
    }

    /** The message of the dialog shown (a DialogPlus over the content; one at a time). */
    private static String lastMessage(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.tvMsg, found);
        // Exactly one match is required, so a stacked or leftover dialog fails the test instead of
        // returning a stale message.
        assertEquals(1, found.size());
        return ((TextView) found.get(0)).getText().toString();
    }

    /** Closes the dialog with its OK button. */
    private static void okay(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.btnOkay, found);
        // Clicks the first OK button found, then idles a second so work posted by the dismissal
        // finishes.
        found.get(0).performClick();
        idle(1000);
    }

    /**
     * Depth-first walk that adds a view before its children, so matches come in tree order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
