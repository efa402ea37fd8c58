/*
 * Checks with Robolectric that a registered HomeKeyWatcher turns close-system-dialogs broadcasts
 * into listener calls according to their "reason" extra, and that it makes no calls after
 * unregister. Each call appends a word to a shared builder, so one assertion shows both the order
 * and the number of calls.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyWatcherTest {
    private final StringBuilder calls = new StringBuilder();

    /**
     * Leaves the extra out when reason is null, which covers broadcasts that carry no reason.
     */
    private void send(Context context, String reason) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        context.sendBroadcast(intent);
        // Runs the queued broadcast delivery on the main looper, so the receiver has run before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reasonPicksTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                calls.append("home ");
            }

            @Override
            public void onRecentApps() {
                calls.append("recent ");
            }
        });
        watcher.register();

        send(context, "homekey");
        send(context, "recentapps");
        // Neither a missing reason nor an unknown one may reach a callback, so the four broadcasts
        // give exactly "home recent ".
        send(context, null);
        send(context, "globalactions");
        assertEquals("home recent ", calls.toString());

        watcher.setListener(new HomeKeyWatcher.HomeKeyListener());
        watcher.unregister();
        // After unregister, a homekey broadcast must leave the record unchanged.
        send(context, "homekey");
        assertEquals("home recent ", calls.toString());
    }
}
