/*
 * Runs the clap detector against a scripted microphone. feedMicrophone makes each AudioRecord read
 * return quiet noise, and any clap queued by clap is written at the start of one read. The tests
 * then wait on the service's clapCount while the detector's thread counts. Two claps 1 s apart
 * raise the alert, which starts the main and blink screens, stops detection, and by the saved
 * settings vibrates, plays the chosen sound and flashes the camera. The blink screen's button ends
 * the alert, and the sensitivity screen's try mode runs detection with no screens or notification.
 */
package com.galdetor.clapphonefinder.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.activities.BlinkActivity;
import com.galdetor.clapphonefinder.activities.MainActivity;
import com.galdetor.clapphonefinder.activities.SensitivityActivity;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ClapDetectionTest extends AppTest {
    private final BlockingQueue<short[]> mic = new LinkedBlockingQueue<>();
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The microphone hears a quiet room, but for the claps the test makes, each at a frame's start. */
    private void feedMicrophone() {
        // Fixed seeds, here and in clap, make the noise and every clap the same on each run.
        Random noise = new Random(3);
        // Reads come from the detector's own thread, so the set of recorders that have read is
        // synchronized.
        Set<AudioRecord> started = Collections.synchronizedSet(new HashSet<>());
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                // A reader that detection has stopped takes no clap, and a new one hears the room first.
                if (Thread.currentThread().isInterrupted()) return -1;
                // add returns true only on a recorder's first read, so that read carries no clap;
                // each later read takes at most one queued clap.
                short[] clap = started.add(record) ? null : mic.poll();
                for (int i = 0; i < length / 2; i++) {
                    short value = clap != null && i < clap.length ? clap[i] : (short) (noise.nextGaussian() * 30);
                    // Each sample is written low byte first: 0x1234 becomes 0x34, then 0x12.
                    buffer[offset + 2 * i] = (byte) value;
                    buffer[offset + 2 * i + 1] = (byte) (value >> 8);
                }
                try {
                    // The 20 ms pause paces the reads, and an interrupt during it ends the read
                    // with -1, as the check above does.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return -1;
                }
                return length;
            }
        });
    }

    /** A clap of this many samples; 33000 fill most of one of the detector's 1 s frames. */
    private void clap(int samples) {
        Random random = new Random(7);
        short[] clap = new short[samples];
        // A standard deviation of 12000, against the room's 30, puts each clap far above the
        // noise.
        for (int i = 0; i < samples; i++) clap[i] = (short) (random.nextGaussian() * 12000);
        mic.add(clap);
    }

    private void awaitClapCount(int count) throws InterruptedException {
        // Polls for up to 250 × 20 ms = 5 s, then the assertion reports the count last seen.
        for (int i = 0; i < 250 && service.get().clapCount != count; i++) Thread.sleep(20);
        assertEquals(count, service.get().clapCount);
    }

    /** The app's start: the main screen, then its button starts detection with the screen-lock mode off. */
    private void startFromMainScreen() {
        feedMicrophone();
        PreferenceHelper.putBoolean("ScreenLock", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_detection).performClick();
        runStartedService();
        idle(0);
    }

    /** Grants what the alert uses and claps twice within 1.5 s. */
    private List<Intent> raiseAlert() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every MediaPlayer the app creates is kept, so the tests can check the alert sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DetectClapService.class);
        // ActivityManager is made to report DetectClapService as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        startFromMainScreen();
        // The saved sound is given a 500 ms duration and no preparation delay, so its player can
        // be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(PreferenceHelper.getString("SoundPath", null))),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        clap(33000);
        awaitClapCount(1);
        // The second clap comes 1 s after the first, inside the 1.5 s window.
        idle(1000);
        clap(33000);
        awaitAlert();
        List<Intent> started = new ArrayList<>();
        // The shadow hands back the latest start first, so inserting at index 0 leaves the list in
        // start order: the main screen, then the blink screen.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, intent);
        return started;
    }

    /** The alert goes on in the microphone's thread, which ends with it. */
    private void awaitAlert() throws InterruptedException {
        // The count falling back to 0 shows the second clap was taken. The alert is over only once
        // no "Audio Dispatcher" thread remains, and idle(0) then runs what it posted to the main
        // thread.
        awaitClapCount(0);
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Audio Dispatcher"))) {
            Thread.sleep(20);
        }
        idle(0);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) service.get().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private Camera camera() {
        return ReflectionHelpers.getField(service.get(), "camera");
    }

    @Test
    public void twoClapsWithinWindowRaiseAlert() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startFromMainScreen();
        // One clap, then another 2 s later: the count starts again and nothing is raised.
        clap(33000);
        awaitClapCount(1);
        // After 2 s, past the 1.5 s window, the count resets to 0 without an alert.
        idle(2000);
        awaitClapCount(0);
        clap(33000);
        awaitClapCount(1);
        // 300 ms gives any alert time to start a screen before the check.
        Thread.sleep(300);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The service is ended and cleared so that raiseAlert starts a fresh one.
        service.destroy();
        service = null;

        List<Intent> started = raiseAlert();
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(BlinkActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertFalse(detecting());
        assertTrue(vibrating());
        assertTrue(players.get(0).isPlaying());
        // Each loop waits up to 2 s: the torch is on while the camera previews and off once
        // previewing stops.
        for (int i = 0; i < 100 && !shadowOf(camera()).isPreviewing(); i++) Thread.sleep(20);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        for (int i = 0; i < 100 && shadowOf(camera()).isPreviewing(); i++) Thread.sleep(20);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    public void alertKeepsToSettingsAndPermissions() throws Exception {
        PreferenceHelper.putBoolean("Vibrate", false);
        PreferenceHelper.putBoolean("Sound", false);
        PreferenceHelper.putBoolean("Flash", false);
        assertEquals(2, raiseAlert().size());
        assertFalse(vibrating());
        assertTrue(players.isEmpty());
        // With flash off, the service keeps no camera.
        assertNull(camera());
    }

    @Test
    public void blinkScreenStopsAlert() throws Exception {
        List<Intent> started = raiseAlert();
        BlinkActivity blink = Robolectric.buildActivity(BlinkActivity.class, started.get(1)).setup().get();
        View layout = blink.findViewById(R.id.layout_blink);
        int before = ((ColorDrawable) layout.getBackground()).getColor();
        // Within 500 ms the background colour changes, which is the blinking.
        idle(500);
        assertNotEquals(before, ((ColorDrawable) layout.getBackground()).getColor());

        blink.findViewById(R.id.btn_stop_alert).performClick();
        assertTrue(blink.isFinishing());
        idle(0);
        assertFalse(vibrating());
        assertFalse(players.get(0).isPlaying());
        assertNull(camera());
        // With the screen-lock mode off, detection starts again.
        assertTrue(detecting());
    }

    @Test
    public void sensitivitySettingAndTryMode() throws Exception {
        feedMicrophone();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SensitivityActivity screen = Robolectric.buildActivity(SensitivityActivity.class).setup().get();
        SeekBar bar = screen.findViewById(R.id.seek_bar_sensitivity);
        // The bar shows 30 before any change, and moving it saves 60 at once.
        assertEquals(30, bar.getProgress());
        bar.setProgress(60);
        assertEquals(60, PreferenceHelper.getInt("Sensitive value", 0));

        Button tryButton = screen.findViewById(R.id.btn_try);
        tryButton.performClick();
        runStartedService();
        idle(0);
        // Try mode: detection runs though the screen-lock mode is on, with no notification.
        assertTrue(detecting());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        // Claps too short for the default sensitivity count at 60, and raise no blink screen.
        clap(4000);
        awaitClapCount(1);
        clap(4000);
        awaitAlert();
        assertNull(shadowOf(app).getNextStartedActivity());
        Vibrator vibrator = (Vibrator) service.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // A second click stops the service and the vibration, and the label goes back to "Try".
        tryButton.performClick();
        idleService();
        assertNull(service);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("Try", tryButton.getText().toString());
    }
}
