/*
 * Purchase screen for the remove-ads product. Once b() reports billing as ready, the button shows
 * the product price. A click starts the purchase through the base class. A successful purchase
 * closes the screen after the base class has turned ads off.
 */
package com.galdetor.clapphonefinder.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.utils.FontLoader;

public class UpgradePremiumActivity extends BaseActivity {

    @BindView(R.id.btn_purchase)
    Button btnPurchase;
    @BindView(R.id.tv_ad)
    TextView tvAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_premium);
        // Must follow setContentView, so the bound views exist in the layout.
        ButterKnife.bind(this);
        tvAd.setTypeface(FontLoader.getTypeface(this,"Montserrat-Medium.ttf"));
    }

    @OnClick(R.id.btn_purchase)
    void onPurchase() {
        purchaseRemoveAds();
    }

    // Billing is ready: show the price of the remove-ads product on the button.
    @Override
    public void b() {
        // Calling super first sets billingInitialized, so a click after this point actually starts
        // a purchase.
        super.b();
        SkuDetails product = getRemoveAdsProduct();
        // Without product details the button keeps its layout text.
        if (product != null) {
            String price = getString(R.string.price_upgrade_preminum) + " " + product.f + " " + product.e;
            btnPurchase.setText(price);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // super turns ads off and shows the success message before the screen closes.
        super.onProductPurchased(productId, details);
        finish();
    }
}
