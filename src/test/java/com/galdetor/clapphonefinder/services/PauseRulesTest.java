package com.galdetor.clapphonefinder.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PauseRulesTest extends AppTest {

    private DetectClapService start() {
        app.startService(new Intent(app, DetectClapService.class));
        DetectClapService detector = runStartedService();
        idle(0);
        return detector;
    }

    private boolean detecting() {
        return ReflectionHelpers.getField(service.get(), "detecting");
    }

    private String notificationText() {
        return shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void musicChargingAndCallsPauseDetection() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PreferenceHelper.putBoolean("ScreenLock", false);
        DetectClapService detector = start();
        assertTrue(detecting());
        assertEquals("Waiting for your clap", notificationText());

        AudioManager audio = (AudioManager) detector.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(true);
        start();
        assertFalse(detecting());
        assertEquals("Detection paused: music is playing", notificationText());
        shadowOf(audio).setIsMusicActive(false);

        // Charging pauses only with "Pause_when_charging" on.
        setBattery(BatteryManager.BATTERY_STATUS_CHARGING);
        idle(0);
        start();
        assertTrue(detecting());
        PreferenceHelper.putBoolean("Pause_when_charging", true);
        setBattery(BatteryManager.BATTERY_STATUS_FULL);
        idle(0);
        assertFalse(detecting());
        assertEquals("Detection paused while charging", notificationText());
        setBattery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        idle(0);
        assertTrue(detecting());

        // A call stops detection, and nothing starts it until the call ends.
        TelephonyManager telephony = (TelephonyManager) detector.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(detecting());
        start();
        assertFalse(detecting());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(detecting());
    }

    @Test
    public void screenLockModeWaitsForScreenOff() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        assertFalse(detecting());
        assertEquals("Clap detection starts when the screen is locked", notificationText());
    }

    @Test
    public void noMicrophonePermissionShowsWhy() {
        PreferenceHelper.putBoolean("ScreenLock", false);
        start();
        assertFalse(detecting());
        assertEquals("Clap detection needs the microphone permission", notificationText());
    }
}
