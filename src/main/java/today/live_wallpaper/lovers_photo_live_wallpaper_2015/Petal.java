/*
 * Keeps a heart's top-left position within the width and height given at construction. fall moves
 * it down by fallSpeed, and updatePosition places it again. The caller checks isDone and decides
 * when to reset it.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One falling heart. It starts somewhere on the screen, falls by its fall speed each frame and is
 * done once it has left the bottom; updatePosition then puts it back above the top. A null bitmap
 * draws nothing. The String arguments that the view passes carry no meaning here.
 */
public class Petal {
    private static final Random random = new Random();

    private Bitmap bitmap;
    private final int height;
    private final int width;
    private float x, y;
    /**
     * Pixels per fall call: 1.5 until setFallSpeed changes it.
     */
    private float fallSpeed = 1.5f;

    public Petal(Bitmap bitmap, int height, int width, String kind) {
        this.bitmap = bitmap;
        this.height = height;
        this.width = width;
        // Math.max(1, ...) keeps nextInt's bound positive when a size of zero is passed; the start
        // is then 0.
        this.x = random.nextInt(Math.max(1, width));
        this.y = random.nextInt(Math.max(1, height));
    }

    public boolean isDone() {
        // y is the bitmap's top edge, so the heart is done only once all of it has left the
        // bottom.
        return y > height;
    }

    public void fall(String kind) {
        y += fallSpeed;
    }

    /**
     * A negative coordinate means a place of the petal's own choosing: x anywhere across the
     * screen, y just above the top or up to one screen height higher.
     */
    public void updatePosition(float newY, float newX) {
        x = newX < 0 ? random.nextInt(Math.max(1, width)) : newX;
        // Example: height 800 and a 60 px bitmap put y between -859 and -60, so the heart starts
        // fully above the top.
        y = newY < 0 ? -random.nextInt(Math.max(1, height)) - (bitmap == null ? 0 : bitmap.getHeight()) : newY;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    public void setFallSpeed(float fallSpeed) {
        this.fallSpeed = fallSpeed;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
