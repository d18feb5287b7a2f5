// Stand-in for the Google Mobile Ads interstitial: a load is answered as AdRequest says.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(() -> adListener);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Shows the loaded ad; the user closes it. */
    public void show() {
        // This only logs, and onAdClosed is never called.
        Log.i("InterstitialAd", "show");
    }
}
