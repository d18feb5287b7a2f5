/*
 * Shows and controls the detection service. On creation it reads the last status text and the
 * "Service" flag from preferences, then listens for local broadcasts that replace the status or
 * the on/off state. The detection button either starts DetectClapService or asks it to stop with a
 * "stop_service_action" broadcast; which one depends on serviceOn. The other buttons open the
 * sensitivity, pause schedule and upgrade screens, and the banner is set up again on every resume.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galdetor.clapphonefinder.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.services.DetectClapService;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

/**
 * The main screen: the detection service's status, a button that starts or stops it, and the way
 * to the other screens.
 */
public class MainActivity extends BaseActivity {
    private TextView tvStatus;
    private Button btnDetection;
    /**
     * Mirrors the button label; only showServiceOn writes it.
     */
    private boolean serviceOn;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "UPDATE_STATUS":
                    tvStatus.setText(intent.getStringExtra("status"));
                    break;
                case "action_refresh_ui":
                    // A refresh without the extra counts as off.
                    showServiceOn(intent.getBooleanExtra("service_on", false));
                    break;
                case "service_destroyed_event":
                    // A destroyed service always shows as off, whatever the last refresh said.
                    showServiceOn(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvStatus = findViewById(R.id.tv_status);
        btnDetection = findViewById(R.id.btn_detection);
        // The empty default leaves the status blank until a status has been stored.
        tvStatus.setText(PreferenceHelper.getString("status", ""));
        // The service keeps "Service" true from its onCreate to its onDestroy.
        showServiceOn(PreferenceHelper.getBoolean("Service", false));

        IntentFilter filter = new IntentFilter("UPDATE_STATUS");
        filter.addAction("action_refresh_ui");
        filter.addAction("service_destroyed_event");
        // Registered after the stored values are read, so any later broadcast overrides them.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);

        btnDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by serviceOn, not by asking the system. Stopping goes through a
                // broadcast, so the label changes only when the service answers with a refresh or
                // destroyed event.
                if (serviceOn) {
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("stop_service_action"));
                } else {
                    startService(new Intent(MainActivity.this, DetectClapService.class));
                }
            }
        });
        findViewById(R.id.btn_sensitivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SensitivityActivity.class));
            }
        });
        findViewById(R.id.btn_pause_detection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PauseDetectionActivity.class));
            }
        });
        findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UpgradePremiumActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the banner follows ad settings changed while
        // the screen was away, as MainActivityTest checks with pause and resume.
        setupBanner(findViewById(R.id.ad_view));
    }

    private void showServiceOn(boolean on) {
        serviceOn = on;
        btnDetection.setText(on ? R.string.stop_detection : R.string.start_detection);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }
}
