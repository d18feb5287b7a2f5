/*
 * Edits the weekly pause schedule kept in preferences: an on/off switch, one checkbox per weekday,
 * and start and stop times in 24-hour pickers. onCreate builds the day boxes from the locale's
 * short weekday names and fills every control from the stored values or the defaults. save reads
 * them back, writes them, and schedules PauseServiceJob at the start time and ResumeServiceJob at
 * the stop time before closing. Each time is stored both as "H:mm" text and as milliseconds after
 * midnight.
 */
package com.galdetor.clapphonefinder.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.job.PauseServiceJob;
import com.galdetor.clapphonefinder.job.ResumeServiceJob;
import com.galdetor.clapphonefinder.utils.NetworkUtils;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The weekly pause schedule: on the selected days detection pauses from the start time to the
 * stop time.
 */
public class PauseDetectionActivity extends BaseActivity {
    /**
     * 7:30 gives 7 × 3,600,000 + 30 × 60,000 = 27,000,000 ms.
     */
    public static final long DEFAULT_START_TIME = NetworkUtils.toMillis(7, 30);
    /**
     * 11:00 gives 39,600,000 ms.
     */
    public static final long DEFAULT_STOP_TIME = NetworkUtils.toMillis(11, 0);

    /**
     * A box's position in this list is the day index that is stored, Sunday first.
     */
    private final ArrayList<CheckBox> dayBoxes = new ArrayList<>();
    private CompoundButton switchSchedule;
    private TimePicker tpStart;
    private TimePicker tpStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause_detection);
        switchSchedule = findViewById(R.id.switch_schedule);
        switchSchedule.setChecked(PreferenceHelper.getBoolean("Schedule", false));

        // Each day is stored as its index in getWeekDays.
        LinearLayout layoutDays = findViewById(R.id.layout_days);
        // An empty list when nothing is stored, so on the first run every box starts unchecked.
        ArrayList<String> selectedDays = PreferenceHelper.getStringList("repeat_days");
        ArrayList<String> weekDays = NetworkUtils.getWeekDays(true);
        for (int i = 0; i < weekDays.size(); i++) {
            CheckBox box = new CheckBox(this);
            box.setText(weekDays.get(i));
            // Days are stored as the strings "0" to "6". With Sunday first, "1" checks the second
            // box, Monday.
            box.setChecked(selectedDays.contains(String.valueOf(i)));
            layoutDays.addView(box);
            dayBoxes.add(box);
        }

        tpStart = initTimePicker(R.id.tp_start, PreferenceHelper.getLong("start_time_millisecond", DEFAULT_START_TIME));
        tpStop = initTimePicker(R.id.tp_stop, PreferenceHelper.getLong("stop_time_millisecond", DEFAULT_STOP_TIME));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Splits milliseconds after midnight into hour and minute. For 27,000,000, toHours gives 7 and
     * toMinutes gives 450, and 450 % 60 gives 30.
     */
    private TimePicker initTimePicker(int id, long timeMs) {
        TimePicker picker = findViewById(id);
        picker.setIs24HourView(true);
        picker.setHour((int) TimeUnit.MILLISECONDS.toHours(timeMs));
        picker.setMinute((int) (TimeUnit.MILLISECONDS.toMinutes(timeMs) % 60));
        return picker;
    }

    private void save() {
        ArrayList<String> selectedDays = new ArrayList<>();
        for (int i = 0; i < dayBoxes.size(); i++) {
            if (dayBoxes.get(i).isChecked()) {
                selectedDays.add(String.valueOf(i));
            }
        }
        // Converts the pickers back to the same milliseconds-after-midnight form that
        // initTimePicker reads.
        long start = NetworkUtils.toMillis(tpStart.getHour(), tpStart.getMinute());
        long stop = NetworkUtils.toMillis(tpStop.getHour(), tpStop.getMinute());
        PreferenceHelper.putBoolean("Schedule", switchSchedule.isChecked());
        PreferenceHelper.putStringList("repeat_days", selectedDays);
        PreferenceHelper.putString("start_time", formatTime(tpStart));
        PreferenceHelper.putString("stop_time", formatTime(tpStop));
        PreferenceHelper.putLong("start_time_millisecond", start);
        PreferenceHelper.putLong("stop_time_millisecond", stop);
        // The jobs are scheduled on every save with the time-of-day offsets, whatever the switch
        // shows.
        PauseServiceJob.schedule(start);
        ResumeServiceJob.schedule(stop);
        finish();
    }

    private static String formatTime(TimePicker picker) {
        // Hour unpadded, minute two digits: 7:05, 13:30. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d:%02d", picker.getHour(), picker.getMinute());
    }
}
