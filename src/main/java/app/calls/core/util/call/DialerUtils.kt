/*
 * Reports whether this app is the system's default dialer: true only on Android M or later when
 * TelecomManager names a default dialer package equal to this app's package, and false in every
 * other case.
 */
package app.calls.core.util.call

import android.content.Context
import android.os.Build
import android.telecom.TelecomManager

/**
 * 是否为默认拨号 app
 */
fun isDefaultDialer(context: Context): Boolean {
    //如果是 android M 以上，则检查是否是默认拨号app
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        //如果拿到了默认拨号的包名，那么直接去比较包名即可
        if (telecomManager.defaultDialerPackage != null) {
            return telecomManager.defaultDialerPackage == context.packageName
        }
    }

    return false
}
