// Stand-in for the billing library's TransactionDetails: e (purchase info) holds c (purchase data), whose e is the state.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final PurchaseInfo e;

    public TransactionDetails(PurchaseState state) {
        e = new PurchaseInfo(new PurchaseData(state));
    }

    public static class PurchaseInfo {
        public final PurchaseData c;

        PurchaseInfo(PurchaseData data) {
            c = data;
        }
    }

    public static class PurchaseData {
        public final PurchaseState e;

        PurchaseData(PurchaseState state) {
            e = state;
        }
    }
}
