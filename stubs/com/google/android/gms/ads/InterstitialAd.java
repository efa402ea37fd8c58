// Stand-in for the ad service's interstitial (outside code; there is no ad server here). It never
// has an ad loaded, so callers always go straight on without showing one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /** Sets the listener told when a shown ad is closed; no ad is ever shown. */
    public void setAdListener(AdListener listener) {
    }

    /** Asks for an ad; with no ad server none ever arrives. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        // Always false in this stub, unlike the Mobile Ads SDK, where it becomes true once loadAd
        // has fetched an ad.
        return false;
    }

    /** Shows the loaded ad: there is none, so nothing is shown. */
    public void show() {
    }
}
