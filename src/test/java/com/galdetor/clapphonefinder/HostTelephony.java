package com.galdetor.clapphonefinder;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part as a device does it: a listener hears the current call state later, after the
 * service has had its start, not inside listen() itself as Robolectric has it.
 */
@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {
    private static final List<Runnable> pending = new ArrayList<>();

    @Implementation
    @Override
    protected void listen(PhoneStateListener listener, int events) {
        pending.add(() -> super.listen(listener, events));
    }

    /** Hands on the listens made so far. */
    static void deliver() {
        List<Runnable> listens = new ArrayList<>(pending);
        pending.clear();
        listens.forEach(Runnable::run);
    }
}
