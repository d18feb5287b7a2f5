package com.galdetor.clapphonefinder;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** The host's parts that Robolectric lacks or does otherwise than a device. */
public class Host {

    /** Activities started together through a context, as TaskStackBuilder does, are recorded as started. */
    @Implements(Instrumentation.class)
    public static class StartActivities extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            // Forwarded to the recording path, so these starts appear to getNextStartedActivity.
            // Returning 0 reports success.
            execStartActivities(who, contextThread, token, target, intents, options);
            return 0;
        }
    }

    /** A listener hears the current call state after the service has had its start, not inside listen(). */
    @Implements(TelephonyManager.class)
    public static class Telephony extends ShadowTelephonyManager {
        private static final List<Runnable> pending = new ArrayList<>();

        @Implementation
        @Override
        protected void listen(PhoneStateListener listener, int events) {
            // The real listen is deferred until deliver(), so the listener does not hear the call
            // state while the service is still in listen().
            pending.add(() -> super.listen(listener, events));
        }

        static void deliver() {
            // Copied and cleared first, so a listen made while these run waits for the next
            // deliver instead of changing the list being walked.
            List<Runnable> listens = new ArrayList<>(pending);
            pending.clear();
            listens.forEach(Runnable::run);
        }
    }
}
