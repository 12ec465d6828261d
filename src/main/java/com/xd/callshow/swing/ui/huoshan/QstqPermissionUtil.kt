/*
 * isGran is true only when every permission in the array is granted, and an empty array gives
 * true. GoToSetting opens this app's system details page, where the user can grant permissions by
 * hand.
 */
package com.xd.callshow.swing.ui.huoshan

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * 权限检查与跳转设置页
 */
object QstqPermissionUtil {

    @JvmStatic
    fun isGran(permissions: Array<String>, activity: Activity): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun GoToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
