/*
 * Passes the loadHS outcome to the activity on the UI thread. Success ends loading with true and
 * then hands the returned data to loadFinish. Failure ends loading with false.
 */
package com.xd.callshow.swing.ui.huoshan.page

import com.xd.callshow.swing.ui.huoshan.QstqHSCallBack

class LoadRxmlResultCallback(private val callback: LoadRxmlCompressListener): QstqHSCallBack {
    override fun finish(data: String) {
        callback.activity.runOnUiThread(object : Runnable {
            override fun run() {
                callback.activity.unLoading(true)
                callback.activity.loadFinish(data)
            }
        })
    }

    override fun error() {
        callback.activity.runOnUiThread(object : Runnable{
            override fun run() {
                callback.activity.unLoading(false)
            }

        })
    }
}
