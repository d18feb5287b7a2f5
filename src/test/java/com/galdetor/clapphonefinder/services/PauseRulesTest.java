/*
 * Checks the conditions that hold detection back and the notification text each one shows: no
 * microphone permission, music playing, charging when "Pause_when_charging" is on, and a phone
 * call. startDetection is called again after the permission and music changes, while battery and
 * call changes take effect without it.
 */
package com.galdetor.clapphonefinder.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import org.junit.Test;

public class PauseRulesTest extends AppTest {

    @Test
    public void permissionMusicChargingAndCallsPauseDetection() {
        PreferenceHelper.putBoolean("ScreenLock", false);
        // The returned service gives access to the audio and telephony managers whose shadows the
        // test changes.
        DetectClapService detector = startDetection();
        assertFalse(detecting());
        assertEquals("Clap detection needs the microphone permission", notificationText());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startDetection();
        assertTrue(detecting());
        assertEquals("Waiting for your clap", notificationText());

        AudioManager audio = (AudioManager) detector.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(true);
        startDetection();
        assertFalse(detecting());
        assertEquals("Detection paused: music is playing", notificationText());
        shadowOf(audio).setIsMusicActive(false);

        // Charging pauses only with "Pause_when_charging" on.
        setBattery(BatteryManager.BATTERY_STATUS_CHARGING);
        idle(0);
        startDetection();
        assertTrue(detecting());
        PreferenceHelper.putBoolean("Pause_when_charging", true);
        // A full battery also counts as charging, and discharging resumes detection without a new
        // start.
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
        // Ringing stops detection at once, a start during the call is ignored, and the idle state
        // resumes detection.
        assertFalse(detecting());
        startDetection();
        assertFalse(detecting());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(detecting());
    }
}
