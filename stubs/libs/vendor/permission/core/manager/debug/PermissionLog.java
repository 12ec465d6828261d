// Stand-in for SoulPermission's debug log (com.qw.soul.permission.debug.PermissionDebug), which no registry serves.
package vendor.permission.core.manager.debug;

import android.util.Log;

public class PermissionLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
