/*
 * Follows where the splash screen sends the user. On first run it opens the intro with the
 * sensitivity and main screens beneath it, and marks the intro as shown. On later runs it opens
 * the main screen after a wait. With remote-config fullscreen ads on, it holds the main screen
 * until an interstitial closes, or on every fourth open counted in "KEY_OPEN_APP_TIMES" it opens
 * the custom fullscreen ad instead.
 */
package com.galdetor.clapphonefinder.activities;

import static org.junit.Assert.*;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.custom_ad.CustomFullscreenAdActivity;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SplashActivityTest extends AppTest {

    @Test
    public void firstRunOpensIntroOverSensitivityOverMain() throws Exception {
        // On first run the splash finishes at once, with all three screens already started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // The host's record of the started stack, top first.
        IntroActivity intro = (IntroActivity) openNext();
        assertEquals(SensitivityActivity.class.getName(), nextStarted());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(PreferenceHelper.getBoolean("intro_showed", false));
        intro.findViewById(R.id.btn_got_it).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterRunOpensMainAfterWait() {
        PreferenceHelper.putBoolean("intro_showed", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing has started at 2.9 s and the main screen has started by 3.1 s, so the wait lies
        // between the two.
        idle(2900);
        assertNull(nextStarted());
        idle(200);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void interstitialShowsBeforeMainWhenAdsShow() {
        PreferenceHelper.putBoolean("intro_showed", true);
        PreferenceHelper.putBoolean("startedFirstTime", true);
        FirebaseRemoteConfig.getInstance().values.put("show_fullscreen_at_begin", true);
        // An ad loads: it shows, and the main screen opens when it is closed.
        AdRequest.fill = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // While the ad is showing, 5 s pass and the main screen is not started.
        idle(5000);
        assertNull(nextStarted());
        ((AdListener) ReflectionHelpers.getField(ReflectionHelpers.getField(splash, "interstitialAd"), "adListener")).onAdClosed();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void everyFourthOpenShowsCustomAd() {
        PreferenceHelper.putBoolean("intro_showed", true);
        PreferenceHelper.putBoolean("startedFirstTime", true);
        FirebaseRemoteConfig.getInstance().values.put("show_fullscreen_at_begin", true);
        FirebaseRemoteConfig.getInstance().values.put("show_custom_fullscreen_ad", true);
        // The stored count of 3 makes this open the fourth.
        PreferenceHelper.putInt("KEY_OPEN_APP_TIMES", 3);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(splash.get().isFinishing());
        assertEquals(CustomFullscreenAdActivity.class.getName(), nextStarted());
        // The host ends the finished splash, and with it its timer.
        splash.destroy();
        // No main screen appears after 5 s, so destroying the splash cancels its pending start.
        idle(5000);
        assertNull(nextStarted());
        // The next open is the fifth: no custom ad.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The main screen comes within idle(0), without the wait seen in
        // laterRunOpensMainAfterWait.
        idle(0);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }
}
