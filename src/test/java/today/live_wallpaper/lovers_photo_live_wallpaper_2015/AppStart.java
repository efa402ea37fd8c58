/*
 * A Robolectric run with native graphics that follows the chain of components Android would. It
 * takes the package's launch intent, then the activity the launcher starts, then the first
 * wallpaper service the package declares. Each class is found from the manifest or from a started
 * intent rather than named in the code. The settings window and one wallpaper frame are drawn into
 * ARGB bitmaps and written as PNG files.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the app in Robolectric as Android would, from
 * the manifest's launcher activity on to the settings screen, then creates the live wallpaper
 * that the manifest declares, and saves a picture of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static void save(Bitmap picture, String name) throws Exception {
        // The path is relative to the working directory. The target directory must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File file = new File("target", name);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("AppStart: saved " + file.getAbsolutePath());
    }

    private static Activity run(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("AppStart: running " + type.getName());
        // setup drives the activity through creation, start, resume and becoming visible, so its
        // window is laid out before it is drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity launcher = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash starts the settings screen in onCreate. The shadow records that intent
        // instead of launching it, so the activity is run here by hand.
        Activity settings = run(shadowOf(launcher).getNextStartedActivity());
        View screen = settings.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size is the emulated screen size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        save(picture, "settings-screen.png");

        ServiceInfo wallpaper = app.getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)
                .get(0).serviceInfo;
        System.out.println("AppStart: creating " + wallpaper.name);
        WallpaperService service = Robolectric.buildService(Class.forName(wallpaper.name).asSubclass(WallpaperService.class)).create().get();
        // onCreateEngine is called directly and the result is cast to the inner type, so draw can
        // be called without a real surface.
        Loversphoto_service.HeartEngine engine = (Loversphoto_service.HeartEngine) service.onCreateEngine();
        // Becoming visible is what loads the background and heart view from preferences, and draw
        // would fail without it.
        engine.onVisibilityChanged(true);
        // One canvas is reused for every frame; each draw starts by stretching the background over
        // all of it.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // the swing crosses the middle about 60 frames in, with the stream of hearts
        for (int i = 0; i < 70; i++) {
            engine.draw(canvas);
        }
        save(frame, "wallpaper-frame.png");
        // Hiding removes the pending frame callback, so no posted work is left on the looper.
        engine.onVisibilityChanged(false);
    }
}
