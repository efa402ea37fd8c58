/*
 * Fills the shared static fields once at launch and moves straight on, showing no layout of its
 * own.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher. Sets up the interstitial and the click sound that NewSettingsActivity uses, then
 * opens the settings screen.
 */
public class SplashScreen extends Activity {
    public static InterstitialAd interstitialAd;
    public static MediaPlayer clickSound;
    public static int adShowCount;
    public static boolean adEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        // The request marks the device id from resources as a test device, so that device gets
        // test ads.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build());
        clickSound = MediaPlayer.create(this, R.raw.click);
        startActivity(new Intent(this, NewSettingsActivity.class));
        // Finishing removes the splash from the back stack, so Back from the settings screen
        // leaves the app.
        finish();
    }
}
