/*
 * Binds the purchase screen's views. The constructor looks up both required views, stores them in
 * the activity's fields and attaches a click listener to the button that calls onPurchase. unbind
 * releases the activity and the listener.
 */
package com.galdetor.clapphonefinder.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdetor.clapphonefinder.R;

public class UpgradePremiumActivity_ViewBinding implements Unbinder {
  private UpgradePremiumActivity target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View purchaseView;

  public UpgradePremiumActivity_ViewBinding(final UpgradePremiumActivity target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this view, the call fails, and the description names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_purchase, "field 'btnPurchase' and method 'onPurchase'");
    target.btnPurchase = Utils.castView(view, R.id.btn_purchase, "field 'btnPurchase'", Button.class);
    purchaseView = view;
    // A debouncing listener, so rapid repeated taps do not start several purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPurchase();
      }
    });
    target.tvAd = Utils.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference to the activity and the purchase button's listener are dropped.
    target = null;
    purchaseView.setOnClickListener(null);
    purchaseView = null;
  }
}
