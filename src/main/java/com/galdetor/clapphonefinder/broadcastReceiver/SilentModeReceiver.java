/*
 * Starts clap detection when the ringer goes silent or to vibrate, and stops it when the ringer
 * returns to normal, but only if this receiver started it. The START_FROM_BROADCAST preference
 * marks that ownership: it is set just before the service starts and cleared after the stop
 * broadcast. When the "Service" preference is true, nothing is started or marked. The
 * "Silent_mode" preference (default true) gates the automatic start.
 */
package com.galdetor.clapphonefinder.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import com.galdetor.clapphonefinder.common.App;
import com.galdetor.clapphonefinder.services.DetectClapService;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import util.log.Logger;

public class SilentModeReceiver extends BroadcastReceiver {

    private final String startFromBroadcastKey = "START_FROM_BROADCAST";

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager am= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Logger.log("volume change!");
        if (am!=null) {
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (!PreferenceHelper.getBoolean("Service", false)) {
                        if (PreferenceHelper.getBoolean("Silent_mode",true)) {
                            PreferenceHelper.putBoolean(startFromBroadcastKey, true);
                            // The start goes through the application instance instead of the
                            // receiver's context.
                            App.getInstance().startService(new Intent(App.getInstance(), DetectClapService.class));
                        }
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    // Example: going silent sets the flag and starts the service; returning to
                    // normal finds the flag, sends "stop_service_action" and clears the flag. If
                    // the flag was never set, returning to normal sends nothing.
                    if (PreferenceHelper.getBoolean(startFromBroadcastKey, false)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_service_action"));
                        PreferenceHelper.putBoolean(startFromBroadcastKey, false);
                    }
                    break;
            }
        }
    }
}
