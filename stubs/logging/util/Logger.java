// Stand-in for a logging helper: writes to android.util.Log.
package logging.util;

import android.util.Log;

public class Logger {
    public static void debug(String message) {
        Log.d("Logger", String.valueOf(message));
    }

    public static void info(String message) {
        Log.i("Logger", message);
    }
}
