/*
 * Bridges a QstqHSCallBack to the listener's activity, moving both outcomes onto the UI thread
 * before any dialog or view is touched.
 */
package com.xd.callshow.swing.ui.huoshan.page

import com.xd.callshow.swing.ui.huoshan.QstqHSCallBack

class LoadHuoShanResultCallback(private val callback: LoadHuoShanCompressListener) : QstqHSCallBack {
    override fun finish(base64: String) {
        callback.activity.runOnUiThread {
            // unLoading(true) closes the spinner without a fail dialog before loadFinish puts the
            // image in place.
            callback.activity.unLoading(true)
            callback.activity.loadFinish(base64)
        }
    }

    override fun error() {
        callback.activity.runOnUiThread {
            callback.activity.unLoading(false)
        }
    }
}
