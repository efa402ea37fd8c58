/*
 * Drives the preview HeartWallpaperView found on the settings screen. It changes the view through
 * the screen's own controls (the count seek bar and the icon rows) or its setters, and draws
 * frames onto a 1600x470 bitmap. Results are judged by counting pixels of a known colour in a
 * left-hand strip, and each frame erases the bitmap first so a count describes one frame. Motion
 * is read from greenTop, the topmost row where the falling hearts' green appears.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.SettingsScreenTest.startApp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Frames of the settings screen's preview, drawn on a canvas wider than the screen: the falling
 * hearts stay in its left 320 px and the stream near them, while the swinging frames hang from
 * the middle, far to the right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartWallpaperViewTest {
    /**
     * RGB values without alpha. count allows each channel to differ by up to 11, while greenTop
     * needs an exact match of the low 24 bits.
     */
    static final int GREEN = 0x00C853, BLUE = 0x2962FF, LOVESYMBOL = 0xFF1744, BLUESYMBOL = 0x40C4FF;
    static final int PD_3 = 0x8D6E63, PD_2 = 0xFFD600;
    /**
     * HEARTS_RIGHT is a little wider than the 320 px the falling hearts keep to. STREAM_RIGHT
     * bounds where the stream is counted.
     */
    private static final int HEARTS_RIGHT = 360, STREAM_RIGHT = 800;

    private NewSettingsActivity activity;
    private HeartWallpaperView view;
    /**
     * A new bitmap and canvas come with each test, since JUnit builds a new instance per test
     * method.
     */
    private final Bitmap frame = Bitmap.createBitmap(1600, 470, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(frame);

    @Before
    public void startPreview() {
        activity = startApp();
        // The preview is taken as the first child of falling_lay.
        view = (HeartWallpaperView) ((ViewGroup) activity.findViewById(R.id.falling_lay)).getChildAt(0);
    }

    private void drawFrame() {
        // Erasing to transparent means nothing from an earlier frame is counted.
        frame.eraseColor(Color.TRANSPARENT);
        view.draw(canvas);
    }

    /** Pixels of that colour, nearly opaque, left of right. */
    static int count(Bitmap frame, int rgb, int right) {
        // getPixels with stride right reads only the left strip, row by row, into a right*height
        // array.
        int[] pixels = new int[right * frame.getHeight()];
        frame.getPixels(pixels, 0, right, 0, 0, right, frame.getHeight());
        int n = 0;
        for (int p : pixels) {
            // Alpha over 100 of 255 skips faded pixels. A channel may be up to 11 away from the
            // target to allow for blur from scaling.
            if (Color.alpha(p) > 100 && Math.abs(Color.red(p) - Color.red(rgb)) < 12
                    && Math.abs(Color.green(p) - Color.green(rgb)) < 12 && Math.abs(Color.blue(p) - Color.blue(rgb)) < 12) {
                n++;
            }
        }
        return n;
    }

    /** The top row of the falling hearts' green, or -1. */
    private int greenTop() {
        int[] pixels = new int[HEARTS_RIGHT * frame.getHeight()];
        frame.getPixels(pixels, 0, HEARTS_RIGHT, 0, 0, HEARTS_RIGHT, frame.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The scan runs in row order, so the first match is on the topmost row, and i /
            // HEARTS_RIGHT turns the flat index into that row.
            if ((pixels[i] & 0xFFFFFF) == GREEN) {
                return i / HEARTS_RIGHT;
            }
        }
        return -1;
    }

    /**
     * The row's child is clicked directly, so the activity's own listener applies the choice.
     */
    private void pick(int rowId, int index) {
        ((LinearLayout) activity.findViewById(rowId)).getChildAt(index).performClick();
    }

    /**
     * One green heart, drawn until it shows whole in the upper part of the screen. The stream's
     * hearts are made clear, so that they hide no falling one.
     */
    private int oneGreenHeartNearTheTop() {
        // A fresh ARGB_8888 bitmap is fully transparent, so the stream's hearts draw nothing over
        // the falling one.
        view.setHeart(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ((SeekBar) activity.findViewById(R.id.count_seek)).setProgress(1);
        // Index 3 of the falling-heart row gives the green that greenTop looks for.
        pick(R.id.fheart_icons_lay2, 3);
        for (int i = 0; i < 2000; i++) {
            drawFrame();
            int top = greenTop();
            // top > 0 excludes a heart still cut off by the top edge. Below 150 leaves room for it
            // to fall during the frames that follow.
            if (top > 0 && top < 150) {
                return top;
            }
        }
        throw new AssertionError("the heart never showed near the top");
    }

    @Test
    public void heartsFallAndComeBackFromTheTop() {
        int top = oneGreenHeartNearTheTop();
        for (int i = 0; i < 20; i++) {
            drawFrame();
        }
        // 30 rows in 20 frames is 1.5 rows a frame, checked within one row.
        assertEquals(top + 30, greenTop(), 1);
        int frames = 0;
        // frames is shared by both waits and capped at 2000 in all, so a heart that never leaves
        // or never comes back fails instead of hanging.
        while (greenTop() != -1 && frames++ < 1000) {
            drawFrame();
        }
        assertEquals(-1, greenTop());
        while (greenTop() == -1 && frames++ < 2000) {
            drawFrame();
        }
        // Reappearing within 5 rows of the top shows the heart came back from just above the
        // screen rather than somewhere lower.
        assertTrue("came back at the top, not at " + greenTop(), greenTop() >= 0 && greenTop() < 5);
    }

    @Test
    public void speedSetsHowFastTheHeartsFall() {
        int top = oneGreenHeartNearTheTop();
        // Speed values set the fall step through the view, not directly. 10 gives about 25 rows in
        // 10 frames, 2.5 a frame, and 40 about 0.3 a frame.
        view.set_speed(10);
        for (int i = 0; i < 10; i++) {
            drawFrame();
        }
        assertEquals(top + 25, greenTop(), 1);
        top = greenTop();
        view.set_speed(40);
        for (int i = 0; i < 10; i++) {
            drawFrame();
        }
        assertEquals(top + 3, greenTop(), 1);
    }

    @Test
    public void countAndColourChangeTheFallingHearts() {
        SeekBar seek = activity.findViewById(R.id.count_seek);
        // Progress 60 must give green over more than 20 * 200 = 4000 pixels of the strip.
        seek.setProgress(60);
        pick(R.id.fheart_icons_lay2, 3);
        drawFrame();
        assertTrue(count(frame, GREEN, HEARTS_RIGHT) > 20 * 200);
        // No blue at all shows that the earlier choice reached every falling heart.
        assertEquals(0, count(frame, BLUE, HEARTS_RIGHT));

        pick(R.id.fheart_icons_lay2, 2);
        drawFrame();
        assertTrue(count(frame, BLUE, HEARTS_RIGHT) > 20 * 200);
        assertEquals(0, count(frame, GREEN, HEARTS_RIGHT));

        seek.setProgress(0);
        drawFrame();
        // Progress 0 must leave no falling hearts at all.
        assertEquals(0, count(frame, BLUE, HEARTS_RIGHT));
    }

    @Test
    public void swingChoiceChangesThePhotosFrame() {
        drawFrame();
        // Counted across the full width, since the swing hangs far to the right of the strips.
        assertTrue(count(frame, PD_3, frame.getWidth()) > 1000);
        pick(R.id.pendulum_icons_lay2, 1);
        drawFrame();
        // None of the old frame colour may remain, so the choice replaces the frame at once.
        assertEquals(0, count(frame, PD_3, frame.getWidth()));
        assertTrue(count(frame, PD_2, frame.getWidth()) > 1000);
    }

    @Test
    public void streamStartsAsTheSwingCrossesTheMiddleAndIsClearedAtItsTop() {
        ((SeekBar) activity.findViewById(R.id.count_seek)).setProgress(0);
        int previous = 0;
        boolean started = false, cleared = false, recoloured = false;
        // 600 frames bound the run, and the loop stops as soon as clearing is seen.
        for (int i = 0; i < 600 && !cleared; i++) {
            drawFrame();
            // LOVESYMBOL is counted until the stream starts; after that the blue heart is picked
            // and BLUESYMBOL is counted, so a later non-zero count shows the new choice reached
            // the flowing stream.
            int stream = count(frame, started ? BLUESYMBOL : LOVESYMBOL, STREAM_RIGHT);
            if (!started && stream > 0) {
                // previous holds the count of the frame before, so the stream must appear out of
                // nothing within a single frame.
                assertEquals("the stream starts from nothing", 0, previous);
                started = true;
                pick(R.id.heart_icons_lay2, 2);
            } else if (started && stream > 0) {
                recoloured = true;
            }
            // Cleared means a frame with over 500 blue pixels followed directly by one with none,
            // so the stream vanishes at once rather than fading out.
            cleared = recoloured && previous > 500 && stream == 0;
            previous = stream;
        }
        assertTrue("the stream took the heart chosen while it flowed", recoloured);
        assertTrue("the stream was cleared at once", cleared);
    }
}
