package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void splashScreenSetsUpTheAdAndOpensTheSettingsScreen() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(SplashScreen.interstitialAd);
        Robolectric.buildActivity(NewSettingsActivity.class, next).setup();
    }
}
