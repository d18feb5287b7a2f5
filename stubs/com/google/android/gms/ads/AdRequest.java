// Stand-in for the Google Mobile Ads request: a load answers "no fill" later on the main looper, unless a test set fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    /** The service's error code for "no ad to show". */
    private static final int ERROR_CODE_NO_FILL = 3;
    /** Whether the service has an ad to show; only a test sets it. */
    public static boolean fill;

    /** Answers a load, later on the main looper, to the listener set by then. */
    static void answer(final Supplier<AdListener> listenerSetByThen) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = listenerSetByThen.get();
            if (listener == null) return;
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        /** Adds a test device. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
