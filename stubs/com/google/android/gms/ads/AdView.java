// Stand-in for the Google Mobile Ads banner: a load is answered as AdRequest says.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(() -> adListener);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
