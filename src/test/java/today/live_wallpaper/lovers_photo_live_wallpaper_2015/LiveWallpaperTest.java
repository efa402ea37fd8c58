/*
 * Drives the wallpaper service's engine directly: saved preferences pick the background and the
 * falling hearts, and hiding then showing the engine makes it read them again. Frames are drawn
 * onto a 320 x 470 bitmap and judged by counting pixels of known colours. The counting helper, the
 * colours and the preferences come from HeartWallpaperViewTest and SettingsScreenTest.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.HeartWallpaperViewTest.GREEN;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.HeartWallpaperViewTest.PD_3;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.HeartWallpaperViewTest.count;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.SettingsScreenTest.prefs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas write real pixels into the bitmap, which the colour counts
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

    /** Whether most of the frame shows that background. */
    private static boolean shows(Bitmap frame, Loversphoto_service service, int resId) {
        // Takes the background's colour from the top-left pixel of its resource, so only frame
        // pixels of exactly that colour count.
        int colour = BitmapFactory.decodeResource(service.getResources(), resId).getPixel(0, 0);
        // More than half the frame must match: for 320 x 470 that is more than 75200 of 150400
        // pixels.
        return count(frame, colour, frame.getWidth()) > frame.getWidth() * frame.getHeight() / 2;
    }

    @Test
    public void engineDrawsTheSavedChoicesAndPicksUpNewOnes() {
        // Background "5" is expected to show bg_3, and a heart count of "0" leaves no green
        // pixels.
        prefs().edit().putString("back_ground", "5").putString("heart_count", "0").commit();
        // Builds and creates the service with Robolectric, then casts the engine it makes so the
        // test can call draw directly.
        Loversphoto_service service = Robolectric.buildService(Loversphoto_service.class).create().get();
        Loversphoto_service.HeartEngine engine = (Loversphoto_service.HeartEngine) service.onCreateEngine();
        engine.onVisibilityChanged(true);

        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        assertTrue(shows(frame, service, R.drawable.bg_3));
        assertTrue("the photos hang in their frames", count(frame, PD_3, 320) > 1000);
        assertEquals(0, count(frame, GREEN, 320));

        // Changes three values at once: background "7" (bg_5), 60 hearts, and falling-heart choice
        // "3", which the later count expects to be green.
        prefs().edit().putString("back_ground", "7").putString("heart_count", "60").putString("heart_selection", "3").commit();
        // The hide-and-show cycle is the point where the engine is expected to pick up the new
        // preferences.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.draw(new Canvas(frame));
        assertTrue(shows(frame, service, R.drawable.bg_5));
        // At least 20 * 200 = 4000 green pixels.
        assertTrue("the green hearts fall", count(frame, GREEN, 320) > 20 * 200);
        // Ends the engine so that it does not outlive the test.
        engine.onDestroy();
    }
}
