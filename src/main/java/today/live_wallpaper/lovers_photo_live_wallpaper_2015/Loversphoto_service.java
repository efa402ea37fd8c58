/*
 * Runs the wallpaper engine. Each time the wallpaper becomes visible, the engine rebuilds the
 * background bitmap and a HeartWallpaperView from the default shared preferences. It then draws
 * frames on the main looper about every 40 ms until it is hidden or destroyed. drawFrame both
 * paints and re-posts itself, so one pending callback keeps the loop alive, and the visible flag
 * is what stops it. draw paints the background stretched over the canvas with the heart view on
 * top, and needs loadChoices to have run first.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: the saved background with a HeartWallpaperView built from the saved choices
 * over it, drawn frame after frame while visible. The choices are read again each time it becomes
 * visible.
 */
public class Loversphoto_service extends WallpaperService {
    /**
     * 40 ms between frames is about 25 frames a second, not counting drawing time.
     */
    private static final int FRAME_DELAY_MS = 40;

    @Override
    public Engine onCreateEngine() {
        return new HeartEngine();
    }

    class HeartEngine extends Engine {
        /**
         * Bound to the main looper, so drawFrame always runs on the main thread, whether it is
         * called directly or from the posted runner.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private boolean visible;
        private Bitmap background;
        private HeartWallpaperView heartView;

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Loading comes before the first frame because background and heartView stay null
                // until this runs, and draw uses both.
                loadChoices();
                drawFrame();
            } else {
                // Removing the pending runner stops the loop. drawFrame also checks visible before
                // it posts again.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            // visible is cleared as well, so a drawFrame already running does not post another
            // frame.
            handler.removeCallbacks(drawRunner);
        }

        /**
         * Builds the picture as NewSettingsActivity builds its preview.
         */
        void loadChoices() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Loversphoto_service.this);
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            // Preferences store the indexes as strings, which are parsed and used as array
            // indexes. A non-numeric value throws NumberFormatException, and an out-of-range one
            // throws ArrayIndexOutOfBoundsException. Both default to 0.
            background = BitmapFactory.decodeResource(res, NewSettingsActivity.backgroundResIds[Integer.parseInt(prefs.getString("back_ground", "0"))]);
            Bitmap heart = BitmapFactory.decodeResource(res, NewSettingsActivity.heartResIds[Integer.parseInt(prefs.getString("heart_selection1", "0"))]);
            // Sizes come from the display metrics rather than the surface, so the view is built
            // for the full screen. The heart count defaults to 30.
            heartView = new HeartWallpaperView(Loversphoto_service.this, metrics.widthPixels, metrics.heightPixels, heart,
                    Integer.parseInt(prefs.getString("heart_count", "30")), Integer.parseInt(prefs.getString("heart_selection", "0")),
                    NewSettingsActivity.decodePhoto(res, prefs.getString("image", "")), NewSettingsActivity.decodePhoto(res, prefs.getString("image1", "")),
                    BitmapFactory.decodeResource(res, R.drawable.pd_mask3), BitmapFactory.decodeResource(res, R.drawable.pd_3));
            heartView.setPendulum(Integer.parseInt(prefs.getString("pendulum_selection1", "0")));
        }

        /**
         * Draws one frame if the surface gives a canvas, and asks for the next while visible.
         */
        void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    draw(canvas);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Any earlier pending runner is removed first, so a direct call from
            // onVisibilityChanged never leaves two loops running.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, FRAME_DELAY_MS);
            }
        }

        void draw(Canvas canvas) {
            // A null source rect takes the whole bitmap and stretches it to the canvas, whatever
            // its aspect ratio.
            canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            heartView.draw(canvas);
        }
    }
}
