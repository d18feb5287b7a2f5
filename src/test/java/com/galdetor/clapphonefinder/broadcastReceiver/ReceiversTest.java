/*
 * Drives the app's broadcast handling with system intents. When the screen-lock mode is on, screen
 * off starts detection and screen on stops it. A silent or vibrate ringer starts the detection
 * service, and a normal ringer stops it only when a ringer change started it.
 */
package com.galdetor.clapphonefinder.broadcastReceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.galdetor.clapphonefinder.AppTest;

import org.junit.Test;

public class ReceiversTest extends AppTest {

    @Test
    public void screenOffStartsDetectionAndScreenOnStopsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The screen-lock mode, on by default, waits for the screen to go off.
        startDetection();
        assertFalse(detecting());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // The screen-off handling starts the service by intent, so the test must run it before
        // detection shows.
        runStartedService();
        assertTrue(detecting());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertFalse(detecting());
    }

    private void ringerMode(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(0);
    }

    @Test
    public void silentModeStartsServiceAndNormalStopsOnlyWhatItStarted() {
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        runStartedService();
        ringerMode(AudioManager.RINGER_MODE_NORMAL);
        idleService();
        assertNull(service);

        // A service the user started is left alone.
        startDetection();
        ringerMode(AudioManager.RINGER_MODE_SILENT);
        // With the service already running, a silent ringer starts no second one.
        assertNull(shadowOf(app).getNextStartedService());
        ringerMode(AudioManager.RINGER_MODE_NORMAL);
        idleService();
        assertNotNull(service);
    }
}
