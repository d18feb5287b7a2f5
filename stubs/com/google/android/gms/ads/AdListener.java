// Stand-in for the Google Mobile Ads listener.
package com.google.android.gms.ads;

public class AdListener {
    /** The ad loaded. */
    public void a() {
    }

    /** The ad was closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
