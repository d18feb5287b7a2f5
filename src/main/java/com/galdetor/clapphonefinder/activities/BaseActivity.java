/*
 * Base for the app's screens: it sets the locale, handles billing for one remove-ads product,
 * watches connectivity and loads ads. onCreate creates the billing processor and registers a
 * connectivity receiver, and onDestroy unregisters that receiver. Whenever the network is
 * available again, the purchase status is checked again. Purchase results are kept in the
 * "Is_show_ads" preference: a successful purchase clears it, and a refund or billing error sets
 * it. shouldShowAds reads that preference together with "startedFirstTime" to decide whether
 * banners and interstitials load. Subclasses also get helpers for the status bar color, toolbar
 * fonts and finding a ringtone's file in the media store.
 */
package com.galdetor.clapphonefinder.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.broadcastReceiver.ConnectivityReceiver;
import com.galdetor.clapphonefinder.utils.FontLoader;
import com.galdetor.clapphonefinder.utils.NetworkUtils;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

public abstract class BaseActivity extends AppCompatActivity
    implements BillingProcessor.IBillingHandler, ConnectivityReceiver.ConnectivityListener {

  protected BillingProcessor billingProcessor;
  /**
   * Set to true only in b(); until then purchaseRemoveAds does nothing.
   */
  protected boolean billingInitialized = false;
  protected FirebaseAnalytics firebaseAnalytics;
  private ConnectivityReceiver connectivityReceiver;

  @Override
  protected void attachBaseContext(Context newBase) {
    // The base context is replaced by one that LocaleChanger has set up, so every resource this
    // activity loads uses the chosen locale.
    super.attachBaseContext(LocaleChanger.configureBaseContext(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    if (!BillingProcessor.isIabServiceAvailable(BaseActivity.this)) {
      c.a.a_2.b("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
    }
    // The activity itself is the billing handler, so the billing callbacks below receive this
    // processor's events.
    billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
    connectivityReceiver = new ConnectivityReceiver();
    connectivityReceiver.setListener(this);
    // Each activity instance registers its own receiver, which is why onDestroy must unregister it
    // before the activity goes away.
    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    // Runs without waiting for b() to report billing as initialized.
    checkPurchaseStatus();
    // Runs in every subclass's onCreate, so a sound path exists before any screen reads it.
    ensureDefaultSound();
    Crashlytics.log(getClass().getSimpleName());
  }

  /**
   * Maps the remove-ads transaction state onto "Is_show_ads". Refunded turns ads back on and
   * PurchasedSuccessfully turns them off. Canceled, SubscriptionExpired and a null detail only log
   * and leave the preference unchanged.
   */
  private void checkPurchaseStatus(){
    TransactionDetails detail = billingProcessor.d("com.galdetor.clapphonefinder.remove_ad");
    if(detail != null){
      PurchaseState state = detail.e.c.e;
      switch (state) {
        case Refunded:
          c.a.a_2.b("Refunded");
          PreferenceHelper.putBoolean("Is_show_ads", true);
          break;
        case PurchasedSuccessfully:
          c.a.a_2.b("PurchasedSuccessfully");
          PreferenceHelper.putBoolean("Is_show_ads", false);
          break;
        case Canceled:
          c.a.a_2.b("Canceled");
          break;
        case SubscriptionExpired:
          c.a.a_2.b("SubscriptionExpired");
          break;
      }
    }else{
      c.a.a_2.b("TransactionDetails is null!");
    }
  }

  /**
   * Returns the SkuDetails of the remove-ads product, or null, so callers must check for null.
   */
  protected SkuDetails getRemoveAdsProduct() {
    SkuDetails product =  billingProcessor.c("com.galdetor.clapphonefinder.remove_ad");
    if (product != null) return product;
    return null;
  }

  @Override
  protected void onDestroy() {
    // Unregistered before super.onDestroy so the receiver never outlives this activity.
    unregisterReceiver(connectivityReceiver);
    if (billingProcessor != null)
      billingProcessor.c();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results the billing processor handles stop here; any other request code goes on to the
    // normal activity handling.
    if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Any purchased product id turns ads off, because productId is only logged.
   */
  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
    c.a.a_2.b("onProductPurchased: " + productId);
    PreferenceHelper.putBoolean("Is_show_ads", false);
    showMessage(getString(R.string.purchase_success_notification));
  }

  // Purchase history restored.
  @Override
  public void a() {
    c.a.a_2.b("onPurchaseHistoryRestored");
  }

  /**
   * Any billing error turns ads back on. This holds until a later status check sees a successful
   * purchase again.
   */
  @Override
  public void onBillingError(int errorCode, Throwable error) {
    c.a.a_2.b("onBillingError: " + Integer.toString(errorCode) + "==>" + error);
    PreferenceHelper.putBoolean("Is_show_ads", true);
  }

  // Billing initialized; purchases can be started from now on.
  @Override
  public void b() {
    billingInitialized = true;
    c.a.a_2.b("onBillingInitialized");
  }

  /**
   * Shows the "already purchased" message whenever shouldShowAds is false. That also happens when
   * "startedFirstTime" has not been set yet.
   */
  protected void handlePurchaseClick() {
    if (!shouldShowAds()) {
      showMessage(getString(R.string.already_purchase));
      return;
    }
    purchaseRemoveAds();
  }

  protected void purchaseRemoveAds() {
    // A click before billing is initialized is ignored without any message.
    if (billingInitialized) {
      billingProcessor.a(this, "com.galdetor.clapphonefinder.remove_ad");
    }
  }

  /**
   * Both flags must be true. For example, a missing "startedFirstTime" defaults to false, so no
   * ads show even though a missing "Is_show_ads" defaults to true.
   */
  protected boolean shouldShowAds() {
    if (PreferenceHelper.getBoolean("startedFirstTime", false) && PreferenceHelper.getBoolean("Is_show_ads", true)) {
      return true;
    }
    return false;
  }

  protected void loadInterstitial(InterstitialAd mInterstitialAd) {
    if (!shouldShowAds()) {
      return;
    }
    // Every request made here is marked for the configured test device.
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("YOUR_TEST_DEVICE_ID")
        .build();
    mInterstitialAd.loadAd(adRequest);
  }

  protected void setupBanner(final AdView adView) {
    if (!shouldShowAds()) {
      adView.setVisibility(View.GONE);
      return;
    }
    // The banner stays GONE until onAdLoaded fires, so a failed load never leaves an empty ad slot
    // on screen.
    adView.setVisibility(View.GONE);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
      }
    });
  }

  protected void showMessage(String message) {
    // Uses the application context, so the toast keeps no reference to this activity.
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onConnectivityChanged() {
    // Only a change that leaves the network available triggers a check; a disconnect does nothing.
    if (NetworkUtils.isNetworkAvailable(BaseActivity.this)) {
      checkPurchaseStatus();
    }
  }

  protected void setStatusBarColor(int color) {
    // Window.setStatusBarColor exists from Lollipop on, so older devices keep their default color.
    // The color parameter is a color resource id, not a color value.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.setStatusBarColor(ContextCompat.getColor(this, color));
    }
  }

  protected void applyToolbarFont(Activity activity, Toolbar toolbar) {
    // Fonts are chosen by comparing text: any TextView whose text equals the toolbar title gets
    // the medium font, and the others get the regular font.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      final View view = toolbar.getChildAt(i);
      if (view instanceof TextView) {
        TextView tv = (TextView) view;
        if (tv.getText().equals(toolbar.getTitle())) {
          tv.setTypeface(FontLoader.getTypeface(this, "Montserrat-Medium.ttf"));
        } else {
          tv.setTypeface(FontLoader.getTypeface(this, "Montserrat-Regular.ttf"));
        }
      }
    }
  }

  /**
   * Searches the internal audio store first and the external store only if that finds nothing.
   * This returns null when neither store matches. If the first query throws, it returns "".
   */
  protected String getRingtonePath(Ringtone ringtone) {
    String path = "";
    try {
      path = findRingtonePath(ringtone, MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
      if (TextUtils.isEmpty(path)) {
        path = findRingtonePath(ringtone, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
      }
    } catch (Exception e) {
      c.a.a_2.b(e.getMessage());
    }
    return path;
  }

  protected void ensureDefaultSound() {
    // An empty or missing path is replaced by the bundled raw "alarm" resource with sound type 0.
    // An existing user choice is left untouched.
    String soundPath = PreferenceHelper.getString("SoundPath", "");
    if (TextUtils.isEmpty(soundPath)) {
      PreferenceHelper.putString("SoundPath", "android.resource://" + getPackageName() + "/raw/alarm");
      PreferenceHelper.putInt("Sound_type", 0);
    }
  }

  /**
   * Returns the DATA path of the first row whose TITLE matches the ringtone title. It returns null
   * when the query gives no cursor, the table is empty or no title matches.
   */
  private String findRingtonePath(Ringtone ringtone, Uri contentUri) {
    String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
    String soundPath = null;
    // No selection is passed, so every audio row in the store is scanned.
    Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
    if (cursor == null) {
      return null;
    }
    // A cursor with no rows has no title to match, so the next media is searched.
    if (!cursor.moveToFirst()) {
      cursor.close();
      return null;
    }

    c.a.a_2.b("Ringtone title: " + ringtone.getTitle(getApplicationContext()));
    do {
      int colIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
      if (colIndex >= 0) {
        c.a.a_2.b("Cursor title: " + cursor.getString(colIndex));
        // Titles are matched ignoring case, a row without a title matches nothing, and the first
        // match wins. Column 1 is DATA, per the projection order.
        if (ringtone.getTitle(getApplicationContext()).equalsIgnoreCase(cursor.getString(colIndex))) {
          soundPath = cursor.getString(1);
          break;
        }
      }
    } while (cursor.moveToNext());
    // Closed once the scan has either ended or found a match.
    cursor.close();
    c.a.a_2.b("getFilePathFromRingtoneUri: " + soundPath);
    return soundPath;
  }
}
