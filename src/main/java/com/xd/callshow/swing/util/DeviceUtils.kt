/*
 * Reads the id from Settings.Secure when it can, otherwise from MMKV, so the fallback id survives
 * restarts but not a clearing of the app's data.
 */
package com.xd.callshow.swing.util

import android.annotation.SuppressLint
import android.provider.Settings
import android.text.TextUtils
import com.xd.callshow.swing.app.ZXMyApplication
import java.util.UUID

object DeviceUtils {
    /**
     * 设备唯一标识：ANDROID_ID，取不到时生成一个并保存
     */
    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(ZXMyApplication.contextProperty.contentResolver, Settings.Secure.ANDROID_ID)
        if (!TextUtils.isEmpty(androidId)) return androidId
        var saved = MmkvUtil.getString("device_id")
        if (TextUtils.isEmpty(saved)) {
            // A random UUID without dashes, 32 hex characters, saved under "device_id" so later
            // calls return the same value.
            saved = UUID.randomUUID().toString().replace("-", "")
            MmkvUtil.set("device_id", saved)
        }
        return saved
    }
}
