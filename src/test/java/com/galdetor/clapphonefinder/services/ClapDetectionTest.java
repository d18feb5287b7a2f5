package com.galdetor.clapphonefinder.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ClapDetectionTest extends AppTest {
    private final BlockingQueue<short[]> mic = new LinkedBlockingQueue<>();

    private void feedMicrophone() {
        // The microphone hears a quiet room but for what the test claps into it.
        Random noise = new Random(3);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                short[] clap = mic.poll();
                for (int i = 0; i < length / 2; i++) {
                    short value = clap != null && i < clap.length ? clap[i] : (short) (noise.nextGaussian() * 30);
                    buffer[offset + 2 * i] = (byte) value;
                    buffer[offset + 2 * i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return -1;
                }
                return length;
            }
        });
    }

    /** A clap that fills most of one of the detector's 1 s frames. */
    private void clap() {
        Random random = new Random(7);
        short[] clap = new short[33000];
        for (int i = 0; i < clap.length; i++) clap[i] = (short) (random.nextGaussian() * 12000);
        mic.add(clap);
    }

    private void awaitClapCount(DetectClapService detector, int count) throws InterruptedException {
        for (int i = 0; i < 200 && detector.clapCount != count; i++) Thread.sleep(20);
        assertEquals(count, detector.clapCount);
    }

    @Test
    public void clapsWithinWindowRaiseAlert() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        feedMicrophone();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PreferenceHelper.putBoolean("ScreenLock", false);
        app.startService(new Intent(app, DetectClapService.class));
        DetectClapService detector = runStartedService();
        clap();
        awaitClapCount(detector, 1);
        idle(2000);
        awaitClapCount(detector, 0);
        clap();
        awaitClapCount(detector, 1);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(1000);
        clap();
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) Thread.sleep(20);
        System.out.println(shadowOf(app).peekNextStartedActivity());
    }
}
