/*
 * Moves a heart in a straight line at a fixed per-update velocity, chosen once from a random
 * angle. Each update also lowers its alpha by one, and draw skips it once it is fully faded.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One heart of the stream. It leaves its starting point in a random direction and fades as it
 * goes, slowly enough to last until the view clears the stream at the top of the swing.
 */
public class Particle {
    private static final Random random = new Random();
    /**
     * One alpha step per update, so a particle goes from 255 to invisible in 255 updates.
     */
    private static final int FADE_STEP = 1;

    private final Bitmap bitmap;
    private float x, y;
    private final float dx, dy;
    private int alpha = 255;

    public Particle(HeartSprite sprite, int screenWidth, int screenHeight, float x, float y, Bitmap heart) {
        this.bitmap = sprite.scale(heart);
        this.x = x;
        this.y = y;
        double angle = random.nextDouble() * 2 * Math.PI;
        // Speed is between one and two 160ths of the shorter screen side per update. On a screen
        // 1080 px wide that is 6.75 to 13.5 px.
        float speed = (1 + random.nextFloat()) * Math.min(screenWidth, screenHeight) / 160f;
        this.dx = (float) Math.cos(angle) * speed;
        this.dy = (float) Math.sin(angle) * speed;
    }

    public void update() {
        x += dx;
        y += dy;
        alpha = Math.max(0, alpha - FADE_STEP);
    }

    public void draw(Canvas canvas, Paint paint) {
        if (alpha == 0) {
            return;
        }
        // The shared paint's alpha is put back, so the next drawing with the same paint is not
        // faded.
        int oldAlpha = paint.getAlpha();
        paint.setAlpha(alpha);
        // Offset by half the bitmap's size, so the heart is centred on (x, y).
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
        paint.setAlpha(oldAlpha);
    }
}
