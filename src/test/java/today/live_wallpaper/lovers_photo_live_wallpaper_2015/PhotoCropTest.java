/*
 * Follows a picked photo through the app. An icon tap starts a pick, the pick result starts
 * CropImage, and the crop's result is stored in preferences and shown in the settings preview. The
 * activities only pass recorded intents to each other through Robolectric's shadows and
 * receiveResult, so each step reads the intent that the step before it started. A plain magenta
 * picture makes the photo easy to find by counting pixels. The last two tests check CropOverlay on
 * its own: its hit-test flags, and how moving and resizing a 200 x 200 crop stay within 400 x 400
 * bounds.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.SettingsScreenTest.prefs;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.SettingsScreenTest.startApp;
import static today.live_wallpaper.lovers_photo_live_wallpaper_2015.SettingsScreenTest.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCropTest {

    /** A picked picture: magenta, 200 x 100. */
    private static Uri pickedPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        // Writes the picture to a temporary PNG; PNG is lossless, so every pixel stays exactly
        // magenta.
        File file = File.createTempFile("picked", ".png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A file URI lets the app open the picture the same way it opens a gallery result.
        return Uri.fromFile(file);
    }

    /**
     * Sends a down, a move by (dx, dy) and an up at the moved point, 20 ms apart, as one gesture.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static int magentaInPreview(NewSettingsActivity settings) {
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        ((ViewGroup) settings.findViewById(R.id.falling_lay)).getChildAt(0).draw(new Canvas(frame));
        return HeartWallpaperViewTest.count(frame, Color.MAGENTA, 320);
    }

    @Test
    public void pickedPhotoIsCroppedShownAndSaved() throws Exception {
        NewSettingsActivity settings = startApp();
        // No photo has been chosen yet, so no magenta may show.
        assertEquals(0, magentaInPreview(settings));
        // Icon 0 is the first photo slot; tapping it must start a pick for a result.
        tap((RecyclerView) settings.findViewById(R.id.iconsrecycle), 0);
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns the pick with the picture's URI as its data, as a gallery would.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedPicture()));

        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        // A readable pick must lead straight to CropImage, started for a result.
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        CropImageView cropView = cropper.findViewById(R.id.crop_image);
        Rect before = cropView.overlay.getCropRect();
        // The crop starts out square, even though the picture is 200 x 100.
        assertEquals(before.width(), before.height());
        // A drag that starts at the crop's centre falls inside it (hit-test flag 32), so it moves
        // the crop 16 px to the right.
        drag(cropView, cropView.overlay.cropRect.centerX(), cropView.overlay.cropRect.centerY(), 16, 0);
        Rect after = cropView.overlay.getCropRect();
        assertTrue("the crop moved right", after.left > before.left);
        cropper.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // Hands CropImage's result back to the settings screen that started it.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // CropImage writes to the path that settings passed in the "image-path" extra; slot 0
        // stores that path under "image".
        String path = crop.intent.getStringExtra("image-path");
        assertEquals(path, prefs().getString("image", null));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved photo is 320 x 320 whatever the source size.
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        assertTrue("the preview shows the cropped photo", magentaInPreview(settings) > 1000);
        // A fresh start reads the stored path again, so the photo survives without the first
        // activity.
        assertTrue("and does so on the next start", magentaInPreview(startApp()) > 1000);
    }

    @Test
    public void unreadablePickOrCancelledCropChangesNothing() throws Exception {
        NewSettingsActivity settings = startApp();
        tap((RecyclerView) settings.findViewById(R.id.iconsrecycle), 1);
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // A URI that cannot be read must not start the cropper.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nonexistent/picture.png"))));
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        // The same pick request is answered again, this time with a readable picture.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedPicture()));
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // Discard ends CropImage with RESULT_CANCELED.
        cropper.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_CANCELED, shadowOf(cropper).getResultIntent());
        // Icon 1 uses the key "image1"; a cancelled crop stores nothing and leaves the preview
        // without the photo.
        assertNull(prefs().getString("image1", null));
        assertEquals(0, magentaInPreview(settings));
    }

    @Test
    public void cropResultReachesAScreenRecreatedMeanwhile() throws Exception {
        NewSettingsActivity settings = startApp();
        tap((RecyclerView) settings.findViewById(R.id.iconsrecycle), 1);
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedPicture()));
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.save).performClick();

        // A new settings instance gets the result, so handling it must rely only on the result
        // intent and not on state kept by the screen that started the crop.
        NewSettingsActivity recreated = Robolectric.setupActivity(NewSettingsActivity.class);
        shadowOf(recreated).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals(crop.intent.getStringExtra("image-path"), prefs().getString("image1", null));
        assertTrue(magentaInPreview(recreated) > 1000);
    }

    private static CropOverlay overlay(boolean circle) {
        CropOverlay overlay = new CropOverlay(new View(RuntimeEnvironment.getApplication()));
        // Identity matrix, 400 x 400 bounds and a 200 x 200 crop centred in them; the flag chooses
        // a circular crop.
        overlay.initialize(new Matrix(), new Rect(0, 0, 400, 400), new RectF(100, 100, 300, 300), circle, true);
        return overlay;
    }

    @Test
    public void hitTestFindsInsideEdgesCornersAndOutside() {
        CropOverlay rect = overlay(false);
        // Expected flags: 32 inside, 1 alone outside, and near a rectangle edge 1 plus that edge's
        // bit, 2 for the left edge, with 4 | 16 at the bottom-right corner.
        assertEquals(32, rect.hitTest(200, 200));
        assertEquals(1 | 2, rect.hitTest(105, 200));
        assertEquals(1 | 4 | 16, rect.hitTest(295, 295));
        assertEquals(1, rect.hitTest(350, 200));
        // (100, 390) lies on the line of the left edge but 90 px below the box, so it counts only
        // as outside.
        assertEquals("beside the left edge's line, far below it", 1, rect.hitTest(100, 390));

        CropOverlay circle = overlay(true);
        assertEquals(32, circle.hitTest(200, 200));
        // For the circle an edge hit gives the edge's bit without 1: 4 on the right, 8 at the top.
        assertEquals(4, circle.hitTest(300, 205));
        assertEquals(8, circle.hitTest(195, 100));
        // The corner (100, 100) is about 141 px from the centre (200, 200), beyond the 100 px
        // radius.
        assertEquals("the box's corner is outside the circle", 1, circle.hitTest(100, 100));
    }

    @Test
    public void moveAndGrowKeepTheRules() {
        CropOverlay overlay = overlay(false);
        // A move of (500, -30) is clamped on x: left cannot pass 400 - 200 = 200. Top becomes 100
        // - 30 = 70, giving (200, 70, 400, 270).
        overlay.moveOrResize(32, 500, -30);
        assertEquals(new Rect(200, 70, 400, 270), overlay.getCropRect());

        overlay = overlay(false);
        // Flag 4 with dx 30 pushes out every side by 30 to keep the square: 100 - 30 = 70 and 300
        // + 30 = 330.
        overlay.moveOrResize(4, 30, 0);
        assertEquals("grows on both sides, keeping the aspect", new Rect(70, 70, 330, 330), overlay.getCropRect());
        // A 500 px drag of the left edge inward would invert the box; it stops at the 25 px
        // minimum, with 1 px of tolerance in both sizes.
        overlay.moveOrResize(1 | 2, 500, 0);
        assertEquals("no smaller than 25", 25, overlay.getCropRect().width(), 1);
        assertEquals(25, overlay.getCropRect().height(), 1);
        // Growing by 900 downward is capped by the 400 x 400 bounds.
        overlay.moveOrResize(1 | 16, 0, 900);
        assertEquals("no larger than the bounds", new Rect(0, 0, 400, 400), overlay.getCropRect());
    }
}
