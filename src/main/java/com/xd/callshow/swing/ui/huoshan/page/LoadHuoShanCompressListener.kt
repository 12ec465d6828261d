/*
 * Links a file-processing callback to LzpxfActivity. On success, the result file's bytes are read,
 * Base64-encoded and sent through loadHS with the activity's homeDisplayType and targetAge. On
 * error, LoadHuoShanErrorRunnable is posted to the UI thread.
 */
package com.xd.callshow.swing.ui.huoshan.page

import com.xd.callshow.swing.ui.huoshan.QstqHSUtils
import com.xd.callshow.swing.ui.huoshan.QstqFileUtils
import java.io.File
import fileprocess.core.listener.CompressCallback

class LoadHuoShanCompressListener(val activity: LzpxfActivity): CompressCallback {
    override fun onStart() {

    }

    override fun onError(e: Throwable) {
        activity.runOnUiThread(LoadHuoShanErrorRunnable(this))
    }

    override fun onSuccess(file: File?) {
        // The processed file's bytes are sent Base64-encoded
        val base64Img = android.util.Base64.encodeToString(
            QstqFileUtils.readFileByBytes(file?.absolutePath),
            android.util.Base64.NO_WRAP
        )
        // The empty strings fill the unused text arguments, and the reply goes to a
        // LoadHuoShanResultCallback that holds this listener.
        QstqHSUtils().loadHS(
            activity.homeDisplayType,
            base64Img,
            "",
            "",
            activity.targetAge,
            "",
            LoadHuoShanResultCallback(this)
        )
    }
}
