/*
 * Asks the package manager for this app's own package info; a null versionName or any failure
 * yields an empty string.
 */
package com.xd.callshow.swing.util

import com.xd.callshow.swing.app.ZXMyApplication

object AppUtils {
    /**
     * 当前应用的版本名
     */
    fun getAppVersionName(): String {
        val context = ZXMyApplication.contextProperty
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
