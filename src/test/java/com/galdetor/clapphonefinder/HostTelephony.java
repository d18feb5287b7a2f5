package com.galdetor.clapphonefinder;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's part as a device does it: a listener hears the current call state later on its
 * looper, not inside listen() itself as Robolectric has it.
 */
@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {
    @Implementation
    @Override
    protected void listen(PhoneStateListener listener, int events) {
        new Handler(Looper.getMainLooper()).post(() -> super.listen(listener, events));
    }
}
