/*
 * Exercises the settings screen reached from the launcher: the icon list opening its panels, the
 * rows and lists storing choices in the default shared preferences, the count seek bar, restoring
 * saved choices, the done button and back. The static helpers startApp, tap and prefs are also
 * used by the other tests. Choices are checked both as the strings stored and as what the views
 * show.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** Starts the app at its launcher, as a user does, and follows it to the settings screen. */
    static NewSettingsActivity startApp() {
        // The splash screen must forward to the settings screen, and that activity is built with
        // the forwarded intent so any extras carry over.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewSettingsActivity.class.getName(), next.getComponent().getClassName());
        NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class, next).setup().get();
        // Clears what the screen started while setting up, so callers see only the intents that
        // their own actions start.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** A finger's tap on the item at position of a laid-out RecyclerView. */
    static void tap(RecyclerView list, int position) {
        // The item must be laid out and on screen, or findViewByPosition gives null.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make a plain tap; idling the looper
        // runs any click the touch posted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static SharedPreferences prefs() {
        // Robolectric gives each test a fresh application, so these preferences start empty in
        // every test.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static int drawableOf(ImageView view) {
        // The shadow records which resource id the drawable was made from, which lets the test
        // compare ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Clicks the icon at index of a row and checks that it alone is highlighted. */
    private static void pickInRow(NewSettingsActivity activity, int rowId, int index) {
        LinearLayout row = activity.findViewById(rowId);
        row.getChildAt(index).performClick();
        for (int i = 0; i < row.getChildCount(); i++) {
            // A highlight is a non-null background: with index 3 only child 3 may have one.
            assertEquals("icon " + i, i == index, row.getChildAt(i).getBackground() != null);
        }
    }

    @Test
    public void launcherSetsUpTheAdAndOpensTheSettingsScreenWithItsPreview() {
        NewSettingsActivity activity = startApp();
        // The splash screen must have set up the static interstitial before forwarding.
        assertNotNull(SplashScreen.interstitialAd);
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.falling_lay)).getChildAt(0) instanceof HeartWallpaperView);
        // With nothing saved, the preview background is bg11.
        assertEquals(R.drawable.bg11, drawableOf(activity.findViewById(R.id.bg_img)));
    }

    @Test
    public void iconsOpenOnePanelAtATime() {
        NewSettingsActivity activity = startApp();
        RecyclerView icons = activity.findViewById(R.id.iconsrecycle);
        assertEquals(7, icons.getAdapter().getItemCount());
        assertEquals("Count", ((TextView) icons.getLayoutManager().findViewByPosition(6).findViewById(R.id.icon_name)).getText());
        View backgrounds = activity.findViewById(R.id.bg_icons_lay);
        View swings = activity.findViewById(R.id.pendulum_icons_lay);
        View count = activity.findViewById(R.id.count_lay);

        tap(icons, 2);
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        tap(icons, 3);
        // Opening a second panel hides the first, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, backgrounds.getVisibility());
        assertEquals(View.VISIBLE, swings.getVisibility());
        tap(icons, 6);
        assertEquals(View.INVISIBLE, swings.getVisibility());
        assertEquals(View.VISIBLE, count.getVisibility());
        // Tapping the open panel's icon again closes it.
        tap(icons, 6);
        assertEquals(View.INVISIBLE, count.getVisibility());
    }

    @Test
    public void backgroundTapSavesAndShowsIt() {
        NewSettingsActivity activity = startApp();
        RecyclerView backgrounds = activity.findViewById(R.id.bgrecycle);
        assertEquals(13, backgrounds.getAdapter().getItemCount());
        tap(backgrounds, 4);
        // The list position is stored as a string, and position 4 shows bg_2, so position and
        // drawable name differ.
        assertEquals("4", prefs().getString("back_ground", null));
        assertEquals(R.drawable.bg_2, drawableOf(activity.findViewById(R.id.bg_img)));
    }

    @Test
    public void swingTapSavesItAndMovesTheHighlight() {
        NewSettingsActivity activity = startApp();
        pickInRow(activity, R.id.pendulum_icons_lay2, 3);
        assertEquals("3", prefs().getString("pendulum_selection1", null));
    }

    @Test
    public void heartTapSavesItAndMovesTheHighlight() {
        NewSettingsActivity activity = startApp();
        pickInRow(activity, R.id.heart_icons_lay2, 4);
        assertEquals("4", prefs().getString("heart_selection1", null));
    }

    @Test
    public void fallingHeartTapSavesItAndMovesTheHighlight() {
        NewSettingsActivity activity = startApp();
        pickInRow(activity, R.id.fheart_icons_lay2, 2);
        assertEquals("2", prefs().getString("heart_selection", null));
    }

    @Test
    public void speedTapMovesTheHighlightOnly() {
        NewSettingsActivity activity = startApp();
        pickInRow(activity, R.id.hspeed_icons_lay2, 1);
        // Neither starting the screen nor the speed tap may store anything.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void countSeekBarSavesTheCount() {
        NewSettingsActivity activity = startApp();
        ((SeekBar) activity.findViewById(R.id.count_seek)).setProgress(12);
        assertEquals("12", prefs().getString("heart_count", null));
    }

    @Test
    public void savedChoicesAreRestored() {
        // Background "7" maps to bg_5, the same mapping the wallpaper test relies on.
        prefs().edit().putString("back_ground", "7").putString("pendulum_selection1", "4")
                .putString("heart_selection1", "1").putString("heart_selection", "3")
                .putString("heart_count", "55").commit();
        NewSettingsActivity activity = startApp();
        assertEquals(R.drawable.bg_5, drawableOf(activity.findViewById(R.id.bg_img)));
        assertEquals(55, ((SeekBar) activity.findViewById(R.id.count_seek)).getProgress());
        assertNotNull(((LinearLayout) activity.findViewById(R.id.pendulum_icons_lay2)).getChildAt(4).getBackground());
        assertNull(((LinearLayout) activity.findViewById(R.id.pendulum_icons_lay2)).getChildAt(0).getBackground());
        assertNotNull(((LinearLayout) activity.findViewById(R.id.heart_icons_lay2)).getChildAt(1).getBackground());
        assertNotNull(((LinearLayout) activity.findViewById(R.id.fheart_icons_lay2)).getChildAt(3).getBackground());
    }

    @Test
    public void doneAsksForTheLiveWallpaperScreenWithTheServicePreselected() {
        NewSettingsActivity activity = startApp();
        activity.findViewById(R.id.done_text_l).performClick();
        // Advances the main looper by one second so that work posted with a delay after the click
        // has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The wallpaper chooser is told which service to preselect through this extra.
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(activity, Loversphoto_service.class), service);
    }

    @Test
    public void backClosesTheScreen() {
        NewSettingsActivity activity = startApp();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Nulling the static interstitial mimics a process that restarted straight into settings
        // without the splash screen; back must still finish the screen.
        SplashScreen.interstitialAd = null;
        NewSettingsActivity restarted = Robolectric.setupActivity(NewSettingsActivity.class);
        restarted.onBackPressed();
        assertTrue("also when its process restarted without the launcher", restarted.isFinishing());
    }
}
