// Stand-in for SoulPermission's debug log, which no registry serves.
package com.qw.soul.permission.debug;

import android.util.Log;

public class PermissionDebug {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
