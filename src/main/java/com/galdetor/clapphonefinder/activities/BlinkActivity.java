/*
 * Shows a full-screen view that switches between two colours every half second until the stop
 * button is pressed. The button sends a local "stop_alert_action" broadcast and closes the screen.
 * The colour toggle posts itself again on a main-looper handler, so onDestroy must remove it to
 * end the loop.
 */
package com.galdetor.clapphonefinder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.galdetor.clapphonefinder.R;

/**
 * The alert screen: it blinks until the user stops the alert.
 */
public class BlinkActivity extends BaseActivity {
    private static final long BLINK_INTERVAL_MS = 500;
    /**
     * Bound to the main looper so the background change always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View layoutBlink;
    private boolean lit;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // lit starts false, so the first run paints blink_on.
            lit = !lit;
            layoutBlink.setBackgroundColor(ContextCompat.getColor(BlinkActivity.this, lit ? R.color.blink_on : R.color.blink_off));
            // Posts itself again each time; only the removeCallbacks in onDestroy ends the loop.
            handler.postDelayed(this, BLINK_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blink);
        layoutBlink = findViewById(R.id.layout_blink);
        // Runs once at once, so the first colour shows without waiting 500 ms.
        blink.run();
        findViewById(R.id.btn_stop_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(BlinkActivity.this).sendBroadcast(new Intent("stop_alert_action"));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending toggle before destruction; otherwise it keeps posting and keeps
        // touching this activity's view.
        handler.removeCallbacks(blink);
        super.onDestroy();
    }
}
