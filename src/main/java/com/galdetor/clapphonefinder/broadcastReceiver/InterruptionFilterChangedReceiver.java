/*
 * Receives a broadcast and only writes a log line; it changes no state and starts nothing.
 */
package com.galdetor.clapphonefinder.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.log.Logger;

public class InterruptionFilterChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("InterruptionFilterChangedReceiver onReceive");

    }
}
