/*
 * Checks the pause schedule: with detection running, a schedule for one weekday is saved on the
 * pause screen, and the clock is then moved so that its pause and resume jobs fall due. The clock
 * moves by changing the default time zone, not the system time. restoreZone puts back the zone
 * read at construction after each test.
 */
package com.galdetor.clapphonefinder.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.utils.NetworkUtils;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class PauseScheduleTest extends AppTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the wall clock to hour:minute:00 by the time zone. */
    private static void wallClock(int hour, int minute) {
        // offset is the gap from the current UTC time of day to the target, and the next line
        // folds it into [-12 h, +12 h); a day is added first because Java's % keeps the sign of
        // the dividend. With the target at 7:29 and UTC at 20:00, the gap is -45,060,000 ms, and
        // (-45,060,000 + 86,400,000 + 43,200,000) % 86,400,000 - 43,200,000 gives +41,340,000 ms
        // (+11 h 29 min), so local time reads 7:29.
        long day = 86_400_000, offset = (NetworkUtils.toMillis(hour, minute) - new Date().getTime() % day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) ((offset + day + day / 2) % day - day / 2), "Test"));
    }

    /** Detection running, then a schedule saved for one day at the default times. */
    private void saveSchedule(int dayOffset) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PreferenceHelper.putBoolean("ScreenLock", false);
        startDetection();
        assertTrue(detecting());

        PauseDetectionActivity screen = Robolectric.buildActivity(PauseDetectionActivity.class).setup().get();
        ((CompoundButton) screen.findViewById(R.id.switch_schedule)).setChecked(true);
        // The weekday name is formatted after wallClock, so it is today in the test zone, and its
        // index in getWeekDays(false) picks the matching toggle in layout_days.
        int today = NetworkUtils.getWeekDays(false).indexOf(new SimpleDateFormat("EEEE").format(new Date()));
        LinearLayout days = screen.findViewById(R.id.layout_days);
        ((CompoundButton) days.getChildAt((today + dayOffset) % 7)).setChecked(true);
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("[" + (today + dayOffset) % 7 + "]", PreferenceHelper.getStringList("repeat_days").toString());
    }

    @Test
    public void scheduleSavedPausesAndResumesDetection() {
        wallClock(7, 29);
        saveSchedule(0);
        assertEquals("7:30", PreferenceHelper.getString("start_time", null));
        assertEquals("11:00", PreferenceHelper.getString("stop_time", null));
        assertEquals(NetworkUtils.toMillis(11, 0), PreferenceHelper.getLong("stop_time_millisecond", 0));

        // The pause job runs at 7:30.
        wallClock(7, 30);
        idle(60_000);
        assertFalse(detecting());
        assertEquals("Detection paused from 7:30 to 11:00", notificationText());

        // The resume job runs at 11:00.
        wallClock(11, 0);
        idle(4 * 60 * 60_000);
        assertTrue(detecting());
        assertEquals("Waiting for your clap", notificationText());
    }

    @Test
    public void dayNotSelectedDoesNotPause() {
        wallClock(7, 29);
        // Tomorrow's toggle is chosen, so today's 7:30 passes without a pause.
        saveSchedule(1);
        wallClock(7, 30);
        idle(60_000);
        assertTrue(detecting());
    }
}
