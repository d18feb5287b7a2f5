// Stand-in for the billing library's SkuDetails: e is the currency, f the price.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String e;
    public final Double f;

    public SkuDetails(String currency, Double price) {
        e = currency;
        f = price;
    }
}
