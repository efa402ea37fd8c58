/*
 * Holds one square size derived from the screen, plus a one-entry cache keyed by bitmap identity.
 * scale compares by reference, so only a different bitmap object makes a new scaled copy.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes the stream's heart bitmap for the screen: a heart is a twelfth of the shorter side. The
 * last scaled bitmap is kept, since the view hands the same heart to every particle.
 */
public class HeartSprite {
    private final int heartSize;
    private Bitmap source;
    private Bitmap scaled;

    public HeartSprite(Context context, int width, int height) {
        // Example: a 1080x1920 screen gives 90 px. The max with 1 stops a tiny screen from asking
        // for a zero-size bitmap.
        heartSize = Math.max(1, Math.min(width, height) / 12);
    }

    Bitmap scale(Bitmap heart) {
        if (heart != source) {
            source = heart;
            scaled = Bitmap.createScaledBitmap(heart, heartSize, heartSize, true);
        }
        return scaled;
    }
}
