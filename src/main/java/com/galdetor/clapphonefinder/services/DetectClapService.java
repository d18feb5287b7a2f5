/*
 * Runs as a long-lived foreground service that listens to the microphone for claps and, once the
 * configured number arrives within the reset window, raises an alert made of a blink activity, a
 * sound, vibration and a flashing torch. updateDetectionState is the central decision point:
 * calls, music playback, charging, the weekly pause schedule and the screen-lock preference decide
 * whether it shows a paused notification and stops listening, or shows the idle notification and
 * starts it. Receivers for battery, screen, call state, audio focus and local app actions feed
 * back into that method or into stopDetection. A background handler thread zeroes the clap counter
 * 1.5 s after a first clap. triggerAlert stops detection and drops the screen receiver until the
 * stop-alert broadcast re-registers it and calls stopAlert.
 */
package com.galdetor.clapphonefinder.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.onsets.OnsetHandler;
import be.tarsos.dsp.onsets.PercussionOnsetDetector;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.activities.BlinkActivity;
import com.galdetor.clapphonefinder.activities.MainActivity;
import com.galdetor.clapphonefinder.activities.PauseDetectionActivity;
import com.galdetor.clapphonefinder.broadcastReceiver.ScreenReceiver;
import com.galdetor.clapphonefinder.utils.NetworkUtils;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import logging.util.Logger;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The service is its own MediaPlayer prepared listener, so the alert sound starts once
 * prepareAsync finishes instead of blocking the caller.
 */
public class DetectClapService extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * onBind hands this out; LocalBinder has no members, so a bound client gets a connection but
     * no reference to the service through it.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Incremented by the onset handler on the audio dispatcher thread and zeroed by triggerAlert
     * and by MessageHandler on the handler thread.
     */
    int clapCount = 0;
    private Thread audioThread;
    /**
     * Set true only after the dispatcher thread has started and cleared first thing in
     * stopDetection; the call listener and the stop-alert receiver read it to decide whether to
     * stop or resume listening.
     */
    private boolean detecting = false;
    // 0 = no focus, 1 = focus lost but can duck, 2 = focused
    private int audioFocusState = AudioManager.AUDIOFOCUS_NONE;
    private NotificationManager notificationManager;
    @SuppressWarnings("FieldCanBeLocal")
    private BroadcastReceiver screenReceiver;
    private boolean screenOn;
    private Handler handler;
    /**
     * Registered for call-state changes in onCreate and unregistered in onDestroy.
     */
    private CallStateListener phoneStateListener = new CallStateListener();
    private TelephonyManager telephonyManager;
    /**
     * True while a call rings or is off-hook; while it holds, updateDetectionState returns without
     * changing anything unless tryMode is set.
     */
    private boolean inCall;
    // Flag to try detection, instead of auto mode
    private boolean tryMode = false;
    /**
     * Maps each focus change onto the 0/1/2 scale of audioFocusState, then re-evaluates detection.
     * For example, a duckable transient loss stores 1, and a later AUDIOFOCUS_GAIN stores 2.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug("onAudioFocusChange: focusChange = " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                    Logger.debug("Loss transient");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioFocusState = 1;
                    Logger.debug("Loss transient can duck");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioFocusState = AudioManager.AUDIOFOCUS_NONE;
                    Logger.debug("Loss Audio focus");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    audioFocusState = 2;
                    Logger.debug("Got audio focus!");
                    break;
                default:
                    break;

            }
            // Runs for every callback, including unmatched codes, so each focus change re-checks
            // music, charging and the schedule, and blocks this thread for the 500 ms sleep
            // inside.
            updateDetectionState();
        }
    };
    /**
     * Stops listening and abandons audio focus, but leaves the service and its foreground
     * notification in place.
     */
    private BroadcastReceiver stopDetectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopDetection(true);
        }
    };
    /**
     * Clears the "Service" flag before stopSelf, so the stored state reads false even before
     * onDestroy runs and writes it again.
     */
    private BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceHelper.putBoolean("Service", false);
            stopSelf();
        }
    };
    private BroadcastReceiver stopAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen receiver is registered again because triggerAlert removed it.
            // Detection then resumes here only when "ScreenLock" is off; otherwise the screen
            // receiver path takes over.
            registerReceivers();
            // Silences vibration and sound, restores Do Not Disturb and turns the torch off after
            // the receivers are back.
            stopAlert();
            // With "ScreenLock" on, detection is not restarted here even if the screen is on.
            if (!detecting && !PreferenceHelper.getBoolean("ScreenLock", true)) {
                updateState();
            }
        }
    };
    @SuppressWarnings("FieldCanBeLocal")
    private boolean charging;
    /**
     * The filter includes ACTION_BATTERY_CHANGED, so this runs on every battery status update, not
     * only on plug events. While charging with the preference on, the paused notification is
     * reshown and detection stopped each time; when not charging, every condition is re-evaluated.
     * With the preference off, only the charging field is updated for updateDetectionState to
     * read.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra yields -1, which counts as not charging; a full battery
            // counts as charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            if (PreferenceHelper.getBoolean("Pause_when_charging", false)) {
                if (charging) {
                    showNotification(getString(R.string.paused_detection_when_charging), R.drawable.ic_paused_clap_detection_notification);
                    stopDetection(false);
                } else {
                    updateState();
                }
            }
        }
    };
    // Declare variable for flashlight
    private Camera camera;
    /**
     * Read once when the camera opens and changed on every flash tick; it belongs to the camera in
     * the field above and is only meaningful while that camera is non-null.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Subscription of the 400 ms torch timer; stopFlash disposes it before releasing the camera.
     */
    private Disposable flashDisposable;
    private Vibrator vibrator;
    private AudioManager audioManager;
    private AudioDispatcher audioDispatcher;
    private PercussionOnsetDetector onsetDetector;
    private MediaPlayer mediaPlayer;
    /**
     * Do Not Disturb filter captured before an alert forces INTERRUPTION_FILTER_ALL; -1 means
     * there is nothing to restore.
     */
    private int savedInterruptionFilter = -1;
    /**
     * Guards the four LocalBroadcastManager registrations so they happen once per service
     * instance.
     */
    private boolean localReceiversRegistered;
    /**
     * The log line calls isInPauseSchedule only for its output; updateDetectionState evaluates the
     * schedule again on its own.
     */
    private BroadcastReceiver pauseResumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("pauseResumeReceiver");
            Logger.debug("check pause: " + isInPauseSchedule());
            updateDetectionState();
        }
    };

    /**
     * Returns true only when the "Schedule" setting is on, today is among the selected days, and
     * the current time falls from the start time up to, not including, the stop time.
     */
    private boolean isInPauseSchedule() {
        // Stored selected days are indices into this list, so "3" in repeat_days refers to entry 3
        // of the list returned here.
        final ArrayList<String> dayOfWeeks = NetworkUtils.getWeekDays(false);
        ArrayList<String> selectedDays = PreferenceHelper.getStringList("repeat_days");
        // The day name is formatted in the default locale and compared ignoring case, so it has to
        // match the names returned by getWeekDays.
        String today = new SimpleDateFormat("EEEE").format(new Date());
        Logger.debug("today: " + today);
        Logger.debug("selectedDays: " + selectedDays);
        if (PreferenceHelper.getBoolean("Schedule", false)) {
            // Each stored entry must be a numeric index within the weekday list, otherwise
            // parseInt or get throws out of this method.
            if (selectedDays.size() > 0) {
                for (int i = 0; i < selectedDays.size(); i++) {
                    String dayIndex = selectedDays.get(i);
                    if (today.equalsIgnoreCase(dayOfWeeks.get(Integer.parseInt(dayIndex)))) { // Today is set in schedule
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        // Start and stop are compared with the value from toMillis, so they must
                        // be stored in that same unit. If start is not before stop, no time
                        // satisfies both comparisons and this day never pauses.
                        final long startTime = PreferenceHelper.getLong("start_time_millisecond", PauseDetectionActivity.DEFAULT_START_TIME);
                        long endTime = PreferenceHelper.getLong("stop_time_millisecond", PauseDetectionActivity.DEFAULT_STOP_TIME);
                        // Only hour and minute are used, so this check resolves to the minute.
                        // The start minute counts as paused, since the pause job runs exactly at
                        // it; the stop minute does not.
                        long currentTimeInMs = NetworkUtils.toMillis(hour, minute);
                        Logger.debug("Pausing");
                        Logger.debug("start" + startTime + "  " + PauseDetectionActivity.DEFAULT_START_TIME);
                        Logger.debug("stop" + endTime + "  " + PauseDetectionActivity.DEFAULT_STOP_TIME);
                        Logger.debug("currentTimeInMs" + currentTimeInMs);
                        // Example, with 7:30 and 11:00 stored via toMillis: at 7:30 the check is
                        // true, at 10:59 true, at 11:00 false.
                        if (currentTimeInMs >= startTime && currentTimeInMs < endTime) {
                            return true;
                        }
                    } else {
                        // Logged once for each selected day that is not today.
                        Logger.debug("Not in pause detection day!");
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Starting only when not already playing keeps a second prepared callback from restarting
        // the sound.
        if (!player.isPlaying())
            player.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("onCreate()");
        // Listen to incoming calls
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Call-state callbacks drive inCall and stop or resume detection.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Marks the service as running in preferences; stopServiceReceiver and onDestroy set it
        // back to false.
        PreferenceHelper.putBoolean("Service", true);
        // Initialize crash listener
        Fabric.with(this, new Crashlytics());
        PreferenceHelper.putBoolean("startedFirstTime", true);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Registered before the handler exists; none of these receivers touch the handler until a
        // clap is counted.
        registerReceivers();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // This thread only processes the delayed clap-reset message; onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("Thread name", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper());
        // Notify that the service is on
        Intent intentServiceStarted = new Intent("action_refresh_ui");
        intentServiceStarted.putExtra("service_on", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentServiceStarted);

        // Initialize charging info
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // Register charging receiver
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, ifilter);

        // The result is discarded; only the method's debug logging takes effect.
        isInPauseSchedule();
    }

    private void showIdleNotification() {
        showNotification("", R.drawable.ic_stat_name);
    }

    /**
     * Does nothing in try mode. Otherwise it replaces the foreground notification:
     * stopForeground(true) removes the old one, and startForeground reposts under the same id.
     * Empty text becomes the lock-screen or waiting message depending on "ScreenLock", and that
     * final text is also published through broadcastStatus.
     */
    private void showNotification(String notificationText, int iconId) {
        if (tryMode) return;
        stopForeground(true);
        if (TextUtils.isEmpty(notificationText)) {
            if (PreferenceHelper.getBoolean("ScreenLock", true)) {
                notificationText = getString(R.string.lock_screen_notification);
            } else {
                notificationText = getString(R.string.waiting_for_clap);
            }
        }
        broadcastStatus(notificationText);
        // Handle click notification
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Clear all existing notifications
        notificationManager.cancelAll();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "clap-to-find-notification-channel")
                .setSmallIcon(iconId)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .setColor(Color.WHITE)
                .setContentText(notificationText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The channel is created on each call; creating one with an existing id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel and build the notification.
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("clap-to-find-notification-channel",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(notificationChannel.getId());
        }
        @SuppressWarnings("deprecation") Notification notification = mBuilder.build();
        // The fixed id 121017 makes each call replace the ongoing notification instead of stacking
        // a new one.
        startForeground(121017, notification);
    }

    /**
     * Sends the status to screens that are open now and stores it for screens opened later;
     * onDestroy passes an empty string to clear it.
     */
    private void broadcastStatus(String message) {
        Intent intent = new Intent("UPDATE_STATUS");
        intent.putExtra("status", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        PreferenceHelper.putString("status", message);
    }

    /**
     * The screen receiver is added only when "ScreenLock" is on and screenReceiver is null; that
     * field also marks whether it is registered, and triggerAlert nulls it after unregistering.
     */
    private void registerReceivers() {
        if (PreferenceHelper.getBoolean("ScreenLock", true) && screenReceiver == null) {
            // Register lock/unlock screen receiver
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, filter);
        }
        // The local receivers are registered once, though a stopped alert runs this again.
        if (localReceiversRegistered) return;
        localReceiversRegistered = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(stopServiceReceiver, new IntentFilter("stop_service_action"));
        LocalBroadcastManager.getInstance(this).registerReceiver(stopDetectionReceiver, new IntentFilter("stop_service_changed_action"));
        LocalBroadcastManager.getInstance(this).registerReceiver(stopAlertReceiver, new IntentFilter("stop_alert_action"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pauseResumeReceiver, new IntentFilter("pause_detection_action"));
    }

    // For connecting with activities
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Always tears down any running dispatcher first, so repeated calls never leave two audio
     * threads reading the microphone.
     */
    public void startDetection() {
        stopDetection(false);
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            Logger.debug("Has no RECORD_AUDIO permission");
            // Without microphone permission the paused notification is shown and detecting stays
            // false.
            showNotification(getString(R.string.permission_not_granted_message), R.drawable.ic_paused_clap_detection_notification);
            return;
        }
        // Rates are tried in this order; the first with a positive minimum buffer size wins, since
        // getMinBufferSize reports errors as negative values. Example: if 44100 returns 3584, the
        // rate is 44100 and the buffer 7168. If every rate fails, 22050 with 1024 is used.
        int[] allowSamplingRates = {44100, 22050, 11025, 16000, 8000};
        int sampleRate = 22050;
        int bufferSizeInBytes = 1024;
        for (int rate : allowSamplingRates) {
            int minBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            Logger.debug("getMinBufferSize: " + minBufferSize);
            if (minBufferSize > 0) {
                Logger.debug("Valid sample rate: " + rate);
                sampleRate = rate;
                bufferSizeInBytes = minBufferSize * 2;
                break;
            }
        }
        try {
            // An overlap of 0 means consecutive buffers share no samples.
            audioDispatcher = AudioDispatcherFactory.fromDefaultMicrophone(sampleRate, bufferSizeInBytes, 0);
            Logger.debug("Detecting clap ...");
            // Use percussion onset detector
            double sensitiveValue = PreferenceHelper.getInt("Sensitive value", 30);
            onsetDetector = new PercussionOnsetDetector(sampleRate, bufferSizeInBytes, new OnsetHandler() {
                @Override
                public void handleOnset(double time, double salience) {
                    Logger.debug("handleOnSet: " + time + " " + salience);
                    clapCount++;
                    Logger.debug("Detected clap --> count: " + clapCount);
                    // With "Clap_time" at 2, the first clap sets the count to 1 and schedules a
                    // reset 1500 ms later. A second clap within that time reaches 2 and triggers
                    // the alert. A later second clap arrives after the reset and counts as a new
                    // first clap. With "Clap_time" at 1, the first clap triggers at once.
                    if (clapCount == PreferenceHelper.getInt("Clap_time", 2)) {
                        triggerAlert();
                        // Drops the pending reset so it cannot zero the count of the next
                        // detection session within 1.5 s.
                        if (handler != null)
                            handler.removeCallbacksAndMessages(null);
                    } else {
                        // Reset the clap count if the next clap does not come in time
                        if (clapCount == 1) {
                            // Only the first clap of a sequence schedules a reset, so the window
                            // is measured from that clap, not from the latest.
                            Message message = handler.obtainMessage();
                            handler.sendMessageDelayed(message, 1500);
                        }
                    }
                }
            }, sensitiveValue, 8);
            audioDispatcher.addAudioProcessor(onsetDetector);
            // The dispatcher reads the microphone on its own thread, so onset callbacks and
            // triggerAlert run there, not on the main thread.
            audioThread = new Thread(audioDispatcher, "Audio Dispatcher");
            audioThread.start();
            detecting = true;
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            stopDetection(true);
            detecting = false;
            CrashlyticsCore.getInstance().logException(e);
        }
    }

    /**
     * Public entry used by receivers, onStartCommand and bound clients; it only forwards.
     */
    public void updateState() {
        updateDetectionState();
    }

    /**
     * Checks run in priority order: try mode, call, music, charging, schedule, then the screen
     * rule. For example, while charging with the preference on and inside the schedule, the
     * charging message wins. Each non-try call blocks its thread for 500 ms before reading the
     * music state.
     */
    private void updateDetectionState() {
        if (tryMode) {
            startDetection();
            return;
        }
        if (inCall) {
            return;
        }
        // Read from preferences rather than from the display; with nothing stored it is false, so
        // with "ScreenLock" on detection does not start here.
        screenOn = PreferenceHelper.getBoolean("screen_state", false);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (audioManager.isMusicActive()) {
            Logger.debug("Music is playing!");
            showNotification(getString(R.string.pause_detection_music_is_playing), R.drawable.ic_paused_clap_detection_notification);
            stopDetection(false);
        } else if (charging && PreferenceHelper.getBoolean("Pause_when_charging", false)) {
            showNotification(getString(R.string.paused_detection_when_charging), R.drawable.ic_paused_clap_detection_notification);
            stopDetection(false);
        } else if (isInPauseSchedule()) {
            showNotification(String.format(getString(R.string.pause_detection_notification), PreferenceHelper.getString("start_time", "7:30"),
                    PreferenceHelper.getString("stop_time", "11:00")), R.drawable.ic_paused_clap_detection_notification);
            stopDetection(false);
        } else {
            // With "ScreenLock" on, detection starts only while the stored screen state is on;
            // with it off, detection starts whenever none of the pause conditions hold.
            if (PreferenceHelper.getBoolean("ScreenLock", true)) {
                if (!screenOn) {
                    // Show notification with clap to find icon
                    showIdleNotification();
                } else {
                    // Show notification with clap to find icon
                    showIdleNotification();
                    startDetection();
                }
            } else {
                // Show notification with clap to find icon
                showIdleNotification();
                startDetection();
            }
        }
    }

    /**
     * Asks for transient focus on the music stream for the alert sound and records 2 on grant, 0
     * otherwise.
     */
    private void requestAudioFocus() {
        Logger.debug("Trying to get audio focus");
        int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 2;
        } else {
            audioFocusState = AudioManager.AUDIOFOCUS_NONE;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing in this class sets tryMode back to false, so once a start request carries
        // TRY_MODE it holds for the rest of this service instance.
        if (intent != null && intent.getBooleanExtra("TRY_MODE", false)) {
            tryMode = true;
        }
        updateState();
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above allows for.
        return START_STICKY;
    }

    /**
     * Zeroes the count, then stops listening and releases focus before the alert begins. The
     * screen receiver is removed so none is registered while the alert runs; stopAlertReceiver
     * puts it back.
     */
    private void triggerAlert() {
        clapCount = 0;
        Logger.debug("Start Alert!");
        stopDetection(true);
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception e) {
            Logger.debug("ScreenReceiver: " + e.getMessage());
            CrashlyticsCore.getInstance().logException(e);
        }
        launchBlinkActivity();
        startSound();
        startVibration();
        startFlashing();
    }

    /**
     * Restores vibration, sound and Do Not Disturb inside the try, and turns the flash off in
     * finally, so the torch is released even if an earlier step throws.
     */
    private void stopAlert() {
        try {
            stopVibration();
            stopSound();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (notificationManager.isNotificationPolicyAccessGranted()) {
                    // The saved filter is restored only when it lies in 0..4, the range of the
                    // NotificationManager INTERRUPTION_FILTER_* constants, and only once: an alert
                    // that did not change Do Not Disturb leaves it unset, at -1.
                    if (savedInterruptionFilter >= NotificationManager.INTERRUPTION_FILTER_UNKNOWN
                            && savedInterruptionFilter <= NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                        notificationManager.setInterruptionFilter(savedInterruptionFilter);
                        savedInterruptionFilter = -1;
                    }
                }
            }
        } catch (Exception e) {
            CrashlyticsCore.getInstance().logException(e);
        } finally {
            stopFlash();
        }
    }

    /**
     * Tears down in order: the companion PIN service if both PIN settings are on, UI and status
     * broadcasts, notifications, receivers, detection, alert, media player, call listener and
     * finally the handler thread.
     */
    @Override
    public void onDestroy() {

        Logger.debug("onDestroy");
        if (PreferenceHelper.getBoolean("KEY_PIN_CODE_ENABLE", false)) {
            if (PreferenceHelper.getBoolean("KEY_ASK_PIN_CODE", false)) {
                stopService(new Intent(this, PowerButtonService.class));
            }
        }
        // Notify that the service is off
        Intent intentServiceStopped = new Intent("action_refresh_ui");
        intentServiceStopped.putExtra("service_on", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentServiceStopped);
        // Registered unconditionally in onCreate, so it is unregistered unconditionally here.
        unregisterReceiver(batteryReceiver);

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        broadcastStatus("");
        notificationManager.cancelAll();
        PreferenceHelper.putBoolean("Service", false);
        stopForeground(false);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopServiceReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopDetectionReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopAlertReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pauseResumeReceiver);
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
            Log.e("DETECT_CLAP_SERVICE", "error: " + e.getMessage());
        }
        stopDetection(true);
        // Runs even when no alert is active; each stop helper checks its own resource for null
        // first.
        stopAlert();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stops call-state callbacks, which would otherwise keep calling updateState on a
        // destroyed service.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The reset messages' thread ends with the service.
        handler.getLooper().quit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("service_destroyed_event"));
        super.onDestroy();
    }

    /**
     * Passing false keeps audio focus, which the pause paths use; true also abandons it, as on
     * alerts, calls and explicit stops. Fields are nulled after teardown, so a second call is a
     * no-op apart from focus handling.
     */
    public void stopDetection(boolean giveUpFocus) {
        detecting = false;
        try {
            Logger.debug("Stop detect clap");
            if (giveUpFocus) {
                giveUpAudioFocus();
            }
            if (audioThread != null) {
                audioThread.interrupt();
                audioThread = null;
            }
            if (audioDispatcher != null) {
                audioDispatcher.stop();
                if (onsetDetector != null)
                    audioDispatcher.removeAudioProcessor(onsetDetector);
                audioDispatcher = null;
            }
        } catch (Exception e) {
            Log.e("DETECT_CLAP_SERVICE", "error: " + e.getMessage());
        }
    }

    /**
     * audioFocusState is reset only when the system reports the abandon request as granted.
     */
    private void giveUpAudioFocus() {
        Logger.debug("giveUpAudioFocus");
        // abandon audio focus
        int result = audioManager.abandonAudioFocus(audioFocusListener);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = AudioManager.AUDIOFOCUS_NONE;
        }
    }

    /**
     * vibrator stays null until the first alert vibrates, so this does nothing before then.
     */
    public void stopVibration() {
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        }
    }

    /**
     * The player is stopped but kept; the next startSound or onDestroy releases it.
     */
    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * The timer is disposed before the camera is touched, so no later tick uses it once released.
     * The finally block releases again only when an exception left camera non-null.
     */
    private void stopFlash() {
        if (flashDisposable != null && !flashDisposable.isDisposed()) {
            flashDisposable.dispose();
        }
        try {
            if (camera != null) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            CrashlyticsCore.getInstance().logException(e);
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    //***************** Start utilities *******************//

    public void startVibration() {
        // Returns without vibrating when the "Vibrate" preference is off, or when Do Not Disturb
        // is on and this app lacks policy access to lift it.
        boolean vibration = PreferenceHelper.getBoolean("Vibrate", true);
        if (!vibration) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (NetworkUtils.isDoNotDisturbEnabled(this)) {
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        return;
                    }
                    savedInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
                    Logger.debug("currentInterruptionFilter: " + savedInterruptionFilter);
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                }
            }
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            //noinspection ConstantConditions
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // Timings in ms alternate off and on, starting with off: wait 0, vibrate 100, pause
            // 200, vibrate 300, pause 400. Repeat index 0 loops the whole pattern until
            // stopVibration cancels it.
            long[] pattern = {0, 100, 200, 300, 400};
            vibrator.vibrate(pattern, 0);
        } catch (Exception e) {
            CrashlyticsCore.getInstance().logException(e);
        }
    }

    public void launchBlinkActivity() {
        // Try mode gets the sound, vibration and flash but no blink screen.
        if (tryMode) return;
        // On KitKat and earlier a one-shot pending intent launches MainActivity with BlinkActivity
        // above it. Later versions build the same back stack from BlinkActivity's declared
        // parents, and the bottom intent carries the "FROM" extra.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.putExtra("FROM", "TaskBackStack_of_BlinkActivity");
            Intent intent = new Intent(this, BlinkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent =
                    PendingIntent.getActivities(this, 101, new Intent[]{mainActivityIntent, intent},
                            PendingIntent.FLAG_ONE_SHOT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(this, BlinkActivity.class);
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(BlinkActivity.class);
            stackBuilder.addNextIntent(intent);
            // get intent that has been created
            Intent createdIntent = stackBuilder.editIntentAt(0);
            if (createdIntent != null) {
                createdIntent.putExtra("FROM", "TaskBackStack_of_BlinkActivity");
            }
            // start the activity
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stackBuilder.startActivities();
        }
    }


    public void startSound() {
        // Focus is requested before the preference checks, so it is held even when sound is off or
        // storage permission is missing.
        requestAudioFocus();
        String filePath = "";
        boolean isSoundEnable = PreferenceHelper.getBoolean("Sound", true);
        if (!isSoundEnable) return;
        boolean hasStoragePermission = EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasStoragePermission) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (NetworkUtils.isDoNotDisturbEnabled(this)) {
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        return;
                    }
                    savedInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
                    Logger.debug("currentInterruptionFilter: " + savedInterruptionFilter);
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                }
            }
            // Set max volume control stream
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            filePath = PreferenceHelper.getString("SoundPath", "");
            Logger.debug("Sound path: " + filePath);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        // The last alert's player is released before a new one takes its place.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);

        // Type 0 parses the stored path as a Uri and loops the sound; any other type passes it as
        // a plain file path and plays it once.
        if (PreferenceHelper.getInt("Sound_type", 0) != 0) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } else {
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                }
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepareAsync(); // Prepare async to not block main thread
            } catch (IllegalArgumentException | IOException | IllegalStateException e) {
                e.printStackTrace();
                Logger.debug(e.getMessage());
            }
        } else // Sound in raw folder
        {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } else {
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(filePath));
                mediaPlayer.prepareAsync(); // Prepare async to not block main thread
            } catch (IllegalArgumentException | IOException | IllegalStateException e) {
                e.printStackTrace();
                Logger.debug(e.getMessage());
                CrashlyticsCore.getInstance().logException(e);
            } catch (NullPointerException e) {
                CrashlyticsCore.getInstance().logException(e);
            }
        }

    }

    /**
     * Returns without flashing when the "Flash" preference is off or camera permission is missing.
     */
    private void startFlashing() {
        if (!PreferenceHelper.getBoolean("Flash", true)) {
            return;
        }
        boolean hasCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
        if (!hasCameraPermission)
            return;
        try {
            // An earlier flash session is shut down before opening the camera again.
            if (camera != null) {
                stopFlash();
            }
            // Index 0 opens the first camera the device reports.
            camera = Camera.open(0);
            cameraParameters = camera.getParameters();
            if (camera == null || cameraParameters == null) {
                Logger.debug("Camera or params = null");
                return;
            }
            // Toggle the torch every 400 ms
            flashDisposable = Observable.interval(0L, 400L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onComplete() {
                            Logger.debug("onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug("onError: " + e.getMessage());
                        }

                        @Override
                        public void onNext(Long tick) {
                            // Ticks after the service stops leave the camera alone.
                            if (!NetworkUtils.isServiceRunning(DetectClapService.class, DetectClapService.this)) {
                                return;
                            }
                            try {
                                if (camera == null)
                                    return;
                                if (tick % 2 == 0) {
                                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    camera.setParameters(cameraParameters);
                                    camera.startPreview();
                                } else {
                                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(cameraParameters);
                                    camera.stopPreview();
                                }
                            } catch (Exception e) {
                                CrashlyticsCore.getInstance().logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            CrashlyticsCore.getInstance().logException(e);
        }

    }

    /**
     * Returned by onBind; it has no members.
     */
    public class LocalBinder extends Binder {

    }

    /**
     * Any message zeroes the clap count; the only message sent is the delayed reset from the onset
     * handler, processed on the background handler thread.
     */
    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.debug("handling message");
            clapCount = 0;
        }
    }

    /**
     * Ringing and off-hook both mark a call and stop listening with focus released; returning to
     * idle clears the flag and re-runs the full state check.
     */
    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.debug("idle");
                    inCall = false;
                    updateState();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.debug("Answering");
                    inCall = true;
                    if (detecting)
                        stopDetection(true);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.debug("Call is ringing");
                    inCall = true;
                    if (detecting)
                        stopDetection(true);
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
