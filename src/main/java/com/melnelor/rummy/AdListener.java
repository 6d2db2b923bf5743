/*
 * Implemented by AndroidLauncher and held by Rummy so that game code can request an interstitial
 * ad.
 */
package com.melnelor.rummy;

public interface AdListener {
    public void showInterstitial();
}
