// Stand-in for a logging helper: writes to android.util.Log.
package util.log;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}
