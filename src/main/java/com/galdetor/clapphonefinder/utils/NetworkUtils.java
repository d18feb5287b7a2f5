/*
 * Stateless static helpers. They check the network, convert durations and times of day, list
 * locale weekday names, test do-not-disturb, and look for a running service class. Each helper
 * either asks a system service or does plain arithmetic.
 */
package com.galdetor.clapphonefinder.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A duration in milliseconds as m:ss.
     */
    public static String formatDuration(long durationMs) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);
        // For example, 125,500 ms becomes 125 s and then "2:05"; toSeconds drops the leftover
        // milliseconds. Minutes are not capped, so 3,600,000 ms gives "60:00".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The weekday names of the default locale, Sunday first, the short ones or the full ones that
     * SimpleDateFormat("EEEE") gives.
     */
    public static ArrayList<String> getWeekDays(boolean shortNames) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance();
        String[] names = shortNames ? symbols.getShortWeekdays() : symbols.getWeekdays();
        // The symbols hold an empty entry at index 0, before Calendar.SUNDAY.
        return new ArrayList<>(Arrays.asList(names).subList(1, names.length));
    }

    /**
     * A time of day as milliseconds after midnight.
     */
    public static long toMillis(int hour, int minute) {
        // For example, 13 and 45 give 46,800,000 + 2,700,000 = 49,500,000 ms.
        return TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute);
    }

    public static boolean isDoNotDisturbEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // INTERRUPTION_FILTER_ALL means nothing is filtered. Priority, none and alarms are all
        // greater and count as on, while UNKNOWN, which is below ALL, counts as off.
        return manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
