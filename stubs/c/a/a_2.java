// Stand-in for a logging helper: b writes to android.util.Log.
package c.a;

import android.util.Log;

public class a_2 {
    public static void b(String message) {
        Log.d("a", String.valueOf(message));
    }
}
