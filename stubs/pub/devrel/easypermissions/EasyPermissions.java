// Stand-in for EasyPermissions: true when every permission is granted.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * No pre-Marshmallow always-true shortcut here, unlike the library.
 */
public class EasyPermissions {
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
