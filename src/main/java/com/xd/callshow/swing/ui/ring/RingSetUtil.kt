/*
 * Makes a downloaded audio file the phone's default ringtone. It looks up the file's local path in
 * the MediaStore audio table, then either reuses the existing row or inserts a new one flagged as
 * a ringtone, and passes that row's URI to RingtoneManager. Every failure shows the same toast,
 * and the listener is told only of success.
 */
package com.xd.callshow.swing.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.xd.callshow.swing.util.LogUtils
import com.app.media.core.download.DownloadUtil

/**
 * 设置系统默认铃声的工具类。
 */
object RingSetUtil {

    interface Listener {
        fun onSuccess()
    }

    /**
     * A null activity throws at the query and is caught, so nothing is shown and the listener is
     * not called.
     */
    fun setDefaultRing(
        activity: Activity?,
        url: String?,
        songName: String?,
        author: String?,
        listener: Listener?
    ) {
        var cursor: Cursor? = null
        try {
            val localPath = DownloadUtil.getAudioPath(url)
            // Chooses the MediaStore audio content URI that matches the storage volume the path
            // lies on.
            val uri = MediaStore.Audio.Media.getContentUriForPath(localPath)
            // Queries for the row whose _data column equals localPath exactly, returning only its
            // _ID.
            cursor = activity!!.contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns._ID),
                "_data=? ",
                arrayOf(localPath),
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // Builds the row URI from the found id, so id 42 gives the table URI followed by
                // /42.
                val newUri = Uri.withAppendedPath(
                    uri,
                    "" + cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                )
                LogUtils.e("ring uri 111" + newUri)
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    // Writing the system default needs permission to change system settings, and
                    // without it the call throws and the catch reports failure.
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity,
                        RingtoneManager.TYPE_RINGTONE,
                        newUri
                    )
                    listener?.onSuccess()
                }
            } else {
                // No row exists for this file yet, so one is inserted with its title and artist
                // and marked as a ringtone, not a notification or alarm.
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, localPath)
                values.put(MediaStore.MediaColumns.TITLE, songName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, author)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                if (activity.contentResolver != null) {
                    val newUri = activity.contentResolver.insert(uri, values)
                    LogUtils.e("ring uri 222" + newUri)
                    if (newUri == null) {
                        Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    } else {
                        RingtoneManager.setActualDefaultRingtoneUri(
                            activity,
                            RingtoneManager.TYPE_RINGTONE,
                            newUri
                        )
                        listener?.onSuccess()
                    }
                } else {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        } catch (e: Exception) {
            activity?.let { Toast.makeText(it, "设置铃声失败！", Toast.LENGTH_SHORT).show() }
        } finally {
            // Runs on every path, including the early return and exceptions, and skips a cursor
            // that was never opened.
            cursor?.close()
        }
    }
}
