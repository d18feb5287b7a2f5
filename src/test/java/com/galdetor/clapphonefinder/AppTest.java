package com.galdetor.clapphonefinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.galdetor.clapphonefinder.services.DetectClapService;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the tests share: the app, and the host's part of starting what the app asks for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected ServiceController<DetectClapService> service;

    @Before
    public void resetStandIns() {
        app = RuntimeEnvironment.getApplication();
        BillingProcessor.owned.clear();
        BillingProcessor.listed.clear();
        FirebaseRemoteConfig.getInstance().values.clear();
        AdRequest.fill = false;
        // A device always holds the battery state, here on battery power.
        setBattery(BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    /** Ends a service left running, and with it its microphone thread. */
    @After
    public void destroyService() {
        if (service != null) service.destroy();
        // Runs listens queued during teardown, so none carries into the next test.
        Host.Telephony.deliver();
    }

    protected void setBattery(int status) {
        // Sticky, so a receiver registered later still gets the current battery status at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    protected static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the next activity that the app started, as the host would; null when none is. */
    protected Activity openNext() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) return null;
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the service start that the app asked for; the running service gets it when there is one. */
    protected DetectClapService runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // The service is created only once, so later starts reach the same instance, as on a
        // device. Every start uses flags 0 and start id 1.
        if (service == null) service = Robolectric.buildService(DetectClapService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
        // Call-state listens queued during the start run only now, after onStartCommand.
        Host.Telephony.deliver();
        return service.get();
    }

    /** Starts detection as the app's other parts do, and runs that start. */
    protected DetectClapService startDetection() {
        app.startService(new Intent(app, DetectClapService.class));
        runStartedService();
        // Runs what the start posted to the main looper.
        idle(0);
        return service.get();
    }

    protected boolean detecting() {
        // Reads the private field by name, so renaming it breaks these tests.
        return ReflectionHelpers.getField(service.get(), "detecting");
    }

    protected String notificationText() {
        // Fails with an exception when the service has shown no foreground notification.
        return shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    protected String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Idles the main looper, then destroys the service if it stopped itself. */
    protected void idleService() {
        idle(0);
        // Robolectric does not destroy a service on stopSelf, so this does. The field is cleared
        // so the next start builds a fresh service.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
            idle(0);
        }
    }
}
