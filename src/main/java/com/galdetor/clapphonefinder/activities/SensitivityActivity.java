/*
 * Sets the detection sensitivity with a seek bar and saves it under "Sensitive value" at every
 * change; the default is 30. A try button toggles a trial run. The first press starts
 * DetectClapService with the TRY_MODE extra, and the next press broadcasts stop_alert_action and
 * then stop_service_action. trying records which press comes next, and the button label follows
 * it.
 */
package com.galdetor.clapphonefinder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.services.DetectClapService;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

/**
 * Sets how sensitive the onset detector is, and lets the user try detection.
 */
public class SensitivityActivity extends BaseActivity {
    /**
     * Tracks only this screen's presses and starts false each time the activity is created.
     */
    private boolean trying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity);
        SeekBar seekBar = findViewById(R.id.seek_bar_sensitivity);
        seekBar.setProgress(PreferenceHelper.getInt("Sensitive value", 30));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The listener is attached after setProgress, so restoring the stored value does
                // not write it back.
                PreferenceHelper.putInt("Sensitive value", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        final Button btnTry = findViewById(R.id.btn_try);
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends any running alert first, then the service.
                if (trying) {
                    LocalBroadcastManager.getInstance(SensitivityActivity.this).sendBroadcast(new Intent("stop_alert_action"));
                    LocalBroadcastManager.getInstance(SensitivityActivity.this).sendBroadcast(new Intent("stop_service_action"));
                } else {
                    startService(new Intent(SensitivityActivity.this, DetectClapService.class).putExtra("TRY_MODE", true));
                }
                // Flips after either branch, so presses alternate between start and stop.
                trying = !trying;
                btnTry.setText(trying ? R.string.stop_try : R.string.try_detection);
            }
        });
    }
}
