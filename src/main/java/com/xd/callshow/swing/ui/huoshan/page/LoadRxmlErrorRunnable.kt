/*
 * Ends the activity's loading state with false after compression fails.
 */
package com.xd.callshow.swing.ui.huoshan.page

class LoadRxmlErrorRunnable(private val callback: LoadRxmlCompressListener) : Runnable {
    override fun run() {
        callback.activity.unLoading(false)
    }

}
