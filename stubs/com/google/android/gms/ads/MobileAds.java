// Stand-in for the Google Mobile Ads service (not served here): only what AndroidLauncher calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
