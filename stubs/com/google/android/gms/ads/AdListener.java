// Stand-in for the Google Mobile Ads listener.
package com.google.android.gms.ads;

public class AdListener {
    /** The ad loaded. */
    public void onAdLoaded() {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
