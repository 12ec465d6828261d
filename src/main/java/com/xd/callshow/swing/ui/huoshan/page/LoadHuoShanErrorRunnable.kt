/*
 * Runnable that ends loading as a failure by calling unLoading(false) on the listener's activity.
 */
package com.xd.callshow.swing.ui.huoshan.page

class LoadHuoShanErrorRunnable(private val callback: LoadHuoShanCompressListener) :Runnable {

    override fun run() {
        callback.activity.unLoading(false)
    }
}
