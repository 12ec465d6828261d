package com.xd.callshow.swing.ui.huoshan.page

import com.xd.callshow.swing.ui.huoshan.QstqBase64Util
import com.xd.callshow.swing.ui.huoshan.QstqFileUtils
import com.xd.callshow.swing.ui.huoshan.QstqHSUtils
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import fileprocess.core.listener.AudioExtractor

class LoadRxmlCompressListener(val activity: QstqRxmhPictureHcActivity, cartoonType: AtomicReference<String?>): AudioExtractor {
    private val cartoonType: AtomicReference<String?>
    init {
        this.cartoonType=cartoonType
    }
    override fun onStart() {

    }

    override fun onError(e: Throwable) {
        activity.runOnUiThread(LoadRxmlErrorRunnable(this))
    }

    override fun onSuccess(file: File?) {
        // The processed file's bytes are sent Base64-encoded
        val base64FilePath = QstqBase64Util.encode(
            QstqFileUtils.readFileByBytes(file?.absolutePath)
        )
        QstqHSUtils().loadHS(
            1,
            base64FilePath,
            "",
            cartoonType.get() as String,
            -1,
            "",
            LoadRxmlResultCallback(this)
        )
    }
}
