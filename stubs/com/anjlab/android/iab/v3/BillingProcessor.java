// Stand-in for the in-app billing service (the anjlab billing library): it initialises, owns and lists nothing,
// and a purchase fails unpaid, unless a test's own call has put a product into owned or listed.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BillingProcessor {
    public static final Map<String, TransactionDetails> owned = new HashMap<>();
    public static final Map<String, SkuDetails> listed = new HashMap<>();
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(handler::b);
    }

    public static boolean isIabServiceAvailable(Context context) {
        // This is always true, while the library checks for a billing service.
        return true;
    }

    /** The stored purchase of a product, or null. */
    public TransactionDetails d(String productId) {
        return owned.get(productId);
    }

    /** The store listing of a product, or null. */
    public SkuDetails c(String productId) {
        return listed.get(productId);
    }

    /** Releases the service. */
    public void c() {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Purchases a product. */
    public void a(Activity activity, String productId) {
        // This answers within the call, without the library's purchase screen.
        TransactionDetails details = owned.get(productId);
        if (details != null && details.e.c.e == PurchaseState.PurchasedSuccessfully) {
            handler.onProductPurchased(productId, details);
        } else {
            // 1: the user left the purchase unpaid.
            handler.onBillingError(1, null);
        }
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        /** Purchase history restored. */
        void a();

        void onBillingError(int errorCode, Throwable error);

        /** Billing initialized. */
        void b();
    }
}
