/*
 * Covers how the remove-ads purchase drives the "Is_show_ads" preference. The test fills
 * BillingProcessor's owned and listed maps. It then checks that the main screen's start, a
 * connectivity broadcast and the upgrade screen's purchase button each copy the purchase state
 * into that flag. It also checks that the flag decides both the already-purchased toast and
 * interstitial loading.
 */
package com.galdetor.clapphonefinder.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PremiumTest extends AppTest {
    private static final String REMOVE_AD = "com.galdetor.clapphonefinder.remove_ad";

    /**
     * Records the product as owned in the given state, starts the main screen, and reads the flag
     * back, with true as the default when it is unset.
     */
    private boolean adsAfterStartWith(PurchaseState state) {
        BillingProcessor.owned.put(REMOVE_AD, new TransactionDetails(state));
        Robolectric.buildActivity(MainActivity.class).setup();
        return PreferenceHelper.getBoolean("Is_show_ads", true);
    }

    @Test
    public void purchaseStateSyncsAdsOnEachStart() {
        // Each start is checked against the value already stored: Refunded turns ads back on from
        // false, a successful purchase turns them off, and Canceled and SubscriptionExpired leave
        // false and true as they were.
        PreferenceHelper.putBoolean("Is_show_ads", false);
        assertTrue(adsAfterStartWith(PurchaseState.Refunded));
        assertFalse(adsAfterStartWith(PurchaseState.PurchasedSuccessfully));
        assertFalse(adsAfterStartWith(PurchaseState.Canceled));
        PreferenceHelper.putBoolean("Is_show_ads", true);
        assertTrue(adsAfterStartWith(PurchaseState.SubscriptionExpired));

        // A purchase made elsewhere is seen on a connectivity change.
        BillingProcessor.owned.put(REMOVE_AD, new TransactionDetails(PurchaseState.PurchasedSuccessfully));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertFalse(PreferenceHelper.getBoolean("Is_show_ads", true));
    }

    @Test
    public void upgradeScreenShowsPriceAndPurchases() throws Exception {
        BillingProcessor.listed.put(REMOVE_AD, new SkuDetails("USD", 0.99));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_upgrade).performClick();
        UpgradePremiumActivity upgrade = (UpgradePremiumActivity) openNext();
        TextView purchase = upgrade.findViewById(R.id.btn_purchase);
        // The price label is read only after idle(0) lets pending work run; 0.99 and USD show as
        // "Upgrade for 0.99 USD".
        idle(0);
        assertEquals("Upgrade for 0.99 USD", purchase.getText().toString());

        // Not paid: ads stay on.
        PreferenceHelper.putBoolean("Is_show_ads", false);
        // The flag was set false just before, so this click with nothing owned is seen to turn ads
        // back on, and the screen stays open.
        purchase.performClick();
        idle(0);
        assertTrue(PreferenceHelper.getBoolean("Is_show_ads", false));
        assertFalse(upgrade.isFinishing());

        BillingProcessor.owned.put(REMOVE_AD, new TransactionDetails(PurchaseState.PurchasedSuccessfully));
        // Once the product is owned, the flag, the toast and the finish all follow from the click
        // without an idle.
        purchase.performClick();
        assertFalse(PreferenceHelper.getBoolean("Is_show_ads", true));
        assertEquals("Thank you! Ads are removed.", ShadowToast.getTextOfLatestToast());
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void adsOffMeansAlreadyPurchasedAndNoInterstitial() {
        PreferenceHelper.putBoolean("startedFirstTime", true);
        PreferenceHelper.putBoolean("Is_show_ads", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.handlePurchaseClick();
        assertEquals("You have already removed ads.", ShadowToast.getTextOfLatestToast());

        AdRequest.fill = true;
        // A one-element array lets the anonymous listener record the load.
        boolean[] loaded = new boolean[1];
        InterstitialAd ad = new InterstitialAd(main);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded[0] = true;
            }
        });
        // With ads off the interstitial does not load even though AdRequest.fill is set; the same
        // ad object loads once the flag is back on.
        main.loadInterstitial(ad);
        idle(0);
        assertFalse(loaded[0]);
        PreferenceHelper.putBoolean("Is_show_ads", true);
        main.loadInterstitial(ad);
        idle(0);
        assertTrue(loaded[0]);
    }
}
