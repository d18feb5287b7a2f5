// Stand-in for Fabric, which starts the crash-report service: the stand-in kits need no start.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
