// Stand-in for the Google Mobile Ads service (not served here): only what AndroidLauncher calls.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
