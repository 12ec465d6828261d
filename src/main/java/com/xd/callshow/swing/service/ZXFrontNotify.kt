/*
 * Posts the app's one ongoing notification under NOTIFY_ID, so each call replaces the text rather
 * than adding another. The text depends on type, and tapping opens the app's launch activity. Any
 * non-zero type is filed as a call and adds buttons that start PhoneCallService with a callType
 * extra. A type other than 1-3 shows the running text.
 */
package com.xd.callshow.swing.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.xd.callshow.swing.R

/**
 * 描述：常驻通知。type 0 应用运行中，1 来电，2 通话中（seconds 显示为 mm:ss），3 呼叫中
 */
object ZXFrontNotify {
    const val CHANNEL_ID = "callshow_front"
    const val NOTIFY_ID = 1001

    @JvmStatic
    @JvmOverloads
    fun showNotification(context: Context, type: Int = 0, phone: String? = null, seconds: Int = 0) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating an existing id again leaves it in place, so
        // doing it on every call is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
        val text = when (type) {
            1 -> "来电：" + (phone ?: "")
            // e.g. 125 seconds shows 02:05; 6000 seconds or more gives a three-digit minute.
            2 -> "通话中 " + String.format("%02d:%02d", seconds / 60, seconds % 60)
            3 -> "呼叫中：" + (phone ?: "")
            else -> context.getString(R.string.app_name) + "正在运行"
        }
        // Falls back to an empty Intent when the package has no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. Apps
        // targeting Android 12 or later must state mutability, hence FLAG_IMMUTABLE.
        val pending = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notify_small)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setContentIntent(pending)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(if (type == 0) Notification.CATEGORY_SERVICE else Notification.CATEGORY_CALL)
        // 通话中的通知带接听/挂断，交给 PhoneCallService.onStartCommand 的 "callType"
        if (type == 1) builder.addAction(0, "接听", callAction(context, "pickUp"))
        // Any non-zero type gets hang-up, so type 1 shows both buttons while 2 and 3 show only
        // hang-up.
        if (type != 0) builder.addAction(0, "挂断", callAction(context, "hangUp"))
        manager.notify(NOTIFY_ID, builder.build())
    }

    private fun callAction(context: Context, callType: String): PendingIntent {
        val intent = Intent().setClassName(context, context.packageName + ".phonecall.PhoneCallService").putExtra("callType", callType)
        // PendingIntents that differ only in extras count as the same. The per-callType request
        // code keeps pickUp and hangUp separate; with one shared code, FLAG_UPDATE_CURRENT would
        // give both buttons the last extra.
        return PendingIntent.getService(context, callType.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
