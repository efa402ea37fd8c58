// Stand-in for the ad service's listener (outside code): callbacks that do nothing until
// overridden.
package com.google.android.gms.ads;

public class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }
}
