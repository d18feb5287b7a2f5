/*
 * Splash screen that counts how often the app is opened, then moves on either directly or after a
 * full-screen ad. The three-second timer starts as soon as it is built. If the intro has not been
 * shown yet, the intro flow opens at once. Otherwise, when ads apply, an ad is loaded and races
 * the timer. Whichever comes first, the timer finishing, the ad closing or the ad failing to load,
 * calls navigateNext. The navigated flag stops any later callback from showing the ad or opening
 * the next screen again. Remote config decides whether an ad is loaded at all and whether the
 * custom full-screen ad replaces it.
 */
package com.galdetor.clapphonefinder.activities;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.custom_ad.CustomFullscreenAdActivity;
import com.galdetor.clapphonefinder.utils.FontLoader;
import com.galdetor.clapphonefinder.utils.NetworkUtils;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

public class SplashActivity extends BaseActivity {
    private InterstitialAd interstitialAd;
    private boolean navigated;
    private CountDownTimer timer;
    private final String openCountKey = "KEY_OPEN_APP_TIMES";
    private int openCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setTypeface(FontLoader.getTypeface(this, "Montserrat-Medium.ttf"));

        // Count how many times the app has been opened.
        openCount = PreferenceHelper.getInt(openCountKey, 1);
        // The stored count is incremented before use. On the first launch the default 1 becomes 2
        // and 2 is stored; a stored 5 becomes 6.
        PreferenceHelper.putInt(openCountKey, ++openCount);


        //Wait 3 seconds for ads, if it doesn't load in 3 seconds, navigate to the next screen
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                c.a.a_2.b("timed out");
                if (!navigated) {
                    navigateNext();
                }
            }
        }.start();
        // When ads don't apply, nothing is loaded and the already running timer moves on after
        // three seconds.
        if (PreferenceHelper.getBoolean("intro_showed", false)) {
            if (shouldShowAds()) {
                loadInterstitialAd();
                timer.start();
            }
        } else {
            navigateNext();
        }
    }


    private void loadInterstitialAd() {
        // With this remote flag off no ad is requested, so only the timer moves the screen on.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("show_fullscreen_at_begin")) {
            return;
        }
        // The custom ad replaces the interstitial on every open whose count is a multiple of 4.
        // Counting from 2 on the first launch, that is the third launch (count 4), then the
        // seventh (count 8). The splash finishes without calling navigateNext, and onDestroy
        // cancels the timer.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_custom_fullscreen_ad") &&
                NetworkUtils.isNetworkAvailable(getApplicationContext()) &&
                (openCount % 4 == 0)) {
            startActivity(new Intent(this, CustomFullscreenAdActivity.class));
            finish();
            return;
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_ad_id));
        c.a.a_2.b("setup interstitial ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(interstitialListener);
    }

    private AdListener interstitialListener = new AdListener() {
        // Shows the interstitial unless the next screen was already opened.
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // If ads were turned off while the ad was loading, it is not shown and the timer still
            // moves on.
            if (!shouldShowAds()) {
                return;
            }
            if (!navigated) {
                interstitialAd.show();
                // Cancelled so the timer cannot open the next screen under the ad. It is set to
                // null so onDestroy skips cancelling it.
                timer.cancel();
                timer = null;
            }
        }

        @Override
        public void onAdClosed() {
            // Only reached after show(), which happens only while navigated is false, so no check
            // is needed here.
            navigateNext();
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            c.a.a_2.b("onAdFailedToLoad");
            // A failure that comes after the timer already opened the next screen opens nothing.
            if (!navigated) {
                navigateNext();
            }
        }
    };

    private void navigateNext() {
        // Set first so that any ad or timer callback arriving later is ignored.
        navigated = true;
        if (PreferenceHelper.getBoolean("intro_showed", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent sensitivityIntent = new Intent(this, SensitivityActivity.class);
            sensitivityIntent.putExtra("FROM", "Task_stack_builder");

            // Builds a back stack with SensitivityActivity and its parents under IntroActivity, so
            // leaving the intro lands on the sensitivity screen. The "FROM" extra marks this kind
            // of launch.
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(sensitivityIntent)
                    .addNextIntent(new Intent(this, IntroActivity.class))
                    .startActivities();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null after an ad was shown, since onAdLoaded already cancelled it.
        if (timer != null) {
            timer.cancel();
        }
    }
}
