// Stand-in for the Google Mobile Ads service (not served here): only what AndroidLauncher calls.
package com.google.android.gms.ads;

/**
 * Told by an InterstitialAd when its ad is closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
