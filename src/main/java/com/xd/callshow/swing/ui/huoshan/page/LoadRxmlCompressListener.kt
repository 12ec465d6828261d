/*
 * Does the same job for QstqRxmhPictureHcActivity: the compressed file is encoded with
 * QstqBase64Util and sent through loadHS with the type held in cartoonType. A failure posts
 * LoadRxmlErrorRunnable to the UI thread.
 */
package com.xd.callshow.swing.ui.huoshan.page

import com.xd.callshow.swing.ui.huoshan.QstqBase64Util
import com.xd.callshow.swing.ui.huoshan.QstqFileUtils
import com.xd.callshow.swing.ui.huoshan.QstqHSUtils
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import fileprocess.core.listener.CompressCallback

class LoadRxmlCompressListener(val activity: QstqRxmhPictureHcActivity, private val cartoonType: AtomicReference<String?>): CompressCallback {
    override fun onStart() {

    }

    override fun onError(e: Throwable) {
        activity.runOnUiThread(LoadRxmlErrorRunnable(this))
    }

    override fun onSuccess(file: File?) {
        // The processed file's bytes are sent Base64-encoded
        val base64Img = QstqBase64Util.encode(
            QstqFileUtils.readFileByBytes(file?.absolutePath)
        )
        // cartoonType is read only at this point, so a change made before compression finishes
        // still applies. It must not be null here, or the cast throws.
        QstqHSUtils().loadHS(
            1,
            base64Img,
            "",
            cartoonType.get() as String,
            -1,
            "",
            LoadRxmlResultCallback(this)
        )
    }
}
