/*
 * Drives the fragment's download panel from download callbacks: onStart shows ll_download,
 * onDownloading writes the whole-number percent into tv_load_percent, and pause, cancel, error and
 * completion hide the panel again. Both completion and the already-downloaded case hand control to
 * fragment.toRing(). Each view change is posted through ThreadUtils.runOnUiThread and reads
 * fragment.view!!, so the fragment must still have its view when the posted block runs.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.app.media.core.download.DownloadListener
import com.app.media.core.download.DownloadTask
import com.xd.callshow.swing.R
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.ThreadUtils
import com.xd.callshow.swing.util.isInternetAvailable

class RingZXFragmentDownloadRingClosure(private val fragment: RingZXFragment) :
    DownloadListener {
    override fun onPrepare(task: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    override fun onStart(task: DownloadTask?) {
        LogUtils.d("download onStart")
        ThreadUtils.runOnUiThread {
            val layout: LinearLayout = fragment.view!!.findViewById(R.id.ll_download)
            layout.visibility = View.VISIBLE
        }
    }

    override fun onDownloading(task: DownloadTask?) {

        //Update your UI
        LogUtils.d("download onDownloading")
        ThreadUtils.runOnUiThread {
            val view = fragment.view!!.findViewById<TextView>(R.id.tv_load_percent)
            // The percent is truncated, not rounded: 42.7 becomes "42%"; a null task or percent
            // gives the text "null%".
            view.text = "${task?.percent?.toInt()}%"
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        //Update your UI
        LogUtils.d("download onCompleted")
        ThreadUtils.runOnUiThread {
            val layout: LinearLayout = fragment.view!!.findViewById(R.id.ll_download)
            layout.visibility = View.GONE
            // toRing() runs after the panel is hidden, inside the same posted block.
            fragment.toRing()
        }
    }

    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")
        // Unlike onCompleted, toRing() is called directly here rather than posted, and the panel
        // is left untouched.
        fragment.toRing()
    }

    override fun onPause(task: DownloadTask?) {
        //Update your UI
        LogUtils.d("download onPause")
        ThreadUtils.runOnUiThread {
            val layout: LinearLayout = fragment.view!!.findViewById(R.id.ll_download)
            layout.visibility = View.GONE
        }
    }

    override fun onCancel(task: DownloadTask?) {
        //Update your UI
        LogUtils.d("download onCancel")
        ThreadUtils.runOnUiThread {
            val layout: LinearLayout = fragment.view!!.findViewById(R.id.ll_download)
            layout.visibility = View.GONE
        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        LogUtils.d("download onError")
        ThreadUtils.runOnUiThread {
            // The network toast appears only when no connection is found; with a connection the
            // panel is hidden without any message.
            if (!isInternetAvailable()) {
                Toast.makeText(
                    fragment.activity!!, "网络连接异常！", Toast.LENGTH_LONG
                ).show()
            }
            val layout: LinearLayout = fragment.view!!.findViewById(R.id.ll_download)
            layout.visibility = View.GONE
        }
    }

}
