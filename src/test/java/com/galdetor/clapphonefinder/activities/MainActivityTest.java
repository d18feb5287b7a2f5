/*
 * Drives MainActivity through a full start and stop of the detection service, and through the
 * banner's visibility as the ad settings and ad fill change.
 */
package com.galdetor.clapphonefinder.activities;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void buttonStartsAndStopsDetectionWithStatus() {
        // A status stored beforehand shows as soon as the screen is created.
        PreferenceHelper.putString("status", "Detection paused while charging");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = main.findViewById(R.id.tv_status);
        TextView button = main.findViewById(R.id.btn_detection);
        assertEquals("Detection paused while charging", status.getText().toString());
        assertEquals("Start detection", button.getText().toString());

        button.performClick();
        // Runs the start that the click asked for; the service's broadcasts then set both the
        // status and the label once the looper idles.
        runStartedService();
        idleService();
        assertEquals("Clap detection starts when the screen is locked", status.getText().toString());
        assertEquals("Stop detection", button.getText().toString());

        // The second click broadcasts the stop. idleService destroys the self-stopped service and
        // sets service to null, and the destroyed event resets the label and leaves the status
        // empty.
        button.performClick();
        idleService();
        assertNull(service);
        assertEquals("", status.getText().toString());
        assertEquals("Start detection", button.getText().toString());
    }

    @Test
    public void bannerShowsOnlyAfterLoadWhileAdsShow() {
        PreferenceHelper.putBoolean("startedFirstTime", true);
        // No ad to show: the banner stays hidden; one to show: it shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AdView banner = controller.get().findViewById(R.id.ad_view);
        idle(0);
        assertEquals(View.GONE, banner.getVisibility());
        AdRequest.fill = true;
        // Pause and resume run setupBanner again, now with an ad to fill.
        controller.pause().resume();
        idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        PreferenceHelper.putBoolean("Is_show_ads", false);
        controller.pause().resume();
        // No idle is needed here, so with ads off the banner hides at once during resume.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
