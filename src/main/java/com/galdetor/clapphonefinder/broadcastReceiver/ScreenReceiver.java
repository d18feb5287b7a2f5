/*
 * Starts or stops clap detection as the screen turns off or on. On screen-off, if the "ScreenLock"
 * preference is true (the default), it records screen_state as true and starts DetectClapService.
 * On screen-on it records false and sends a local "stop_service_changed_action" broadcast rather
 * than stopping the service itself. Other actions only log.
 */
package com.galdetor.clapphonefinder.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galdetor.clapphonefinder.services.DetectClapService;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import util.log.Logger;

public class ScreenReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, DetectClapService.class);

        Logger.log("ScreenReceiver onRecieve");

        //when the screen is off
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            //only start service if screen lock option is enabled
            if (PreferenceHelper.getBoolean("ScreenLock",true)) {
                PreferenceHelper.putBoolean("screen_state", true);
                context.startService(service);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            //just stop the service
            PreferenceHelper.putBoolean("screen_state", false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_service_changed_action"));
        }
    }
}
