package com.galdetor.clapphonefinder.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stopped by DetectClapService when the PIN code options are on; it does nothing of its own here.
 */
public class PowerButtonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
