/*
 * Passes the download events for a ring file on to a NewRingZXFragment and logs each one. Events
 * that change the screen post their work to the UI thread. Start shows the ll_download panel,
 * progress writes the percent into tv_load_percent, and completion, error, cancel and pause hide
 * the panel again. Completion and onAlreadyDownload both go on to fragment.toRing(). Each posted
 * block reads the fragment's view with !!, so that view must still exist when the block runs.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.xd.callshow.swing.R
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.ThreadUtils
import com.xd.callshow.swing.util.isInternetAvailable

import com.app.media.core.download.DownloadListener
import com.app.media.core.download.DownloadTask

/**
 * 下载监听
 */
class NewRingZXFragmentDownloadRingClosure(private val fragment: NewRingZXFragment): DownloadListener {

    override fun onPrepare(task: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    override fun onStart(task: DownloadTask?) {
        LogUtils.d("download onStart")
        ThreadUtils.runOnUiThread {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        LogUtils.d("download onDownloading")
        ThreadUtils.runOnUiThread {
            // toInt() drops the fraction, so 42.9 shows as "42%". A null task or percent produces
            // the text "null%".
            fragment.view!!.findViewById<TextView>(R.id.tv_load_percent).text = "${task?.percent?.toInt()}%"
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        LogUtils.d("download onCompleted")
        ThreadUtils.runOnUiThread {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            fragment.toRing()
        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        LogUtils.d("download onError")
        ThreadUtils.runOnUiThread {
            // The toast appears only when there is no connection. Other failures just hide the
            // panel, and errorCode is never read.
            if (!isInternetAvailable()){
                Toast.makeText(fragment.requireContext(), "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")
        // Unlike onCompleted, this calls toRing() directly instead of posting it through
        // ThreadUtils.runOnUiThread, and it leaves the panel's visibility as it is.
        fragment.toRing()
    }

    override fun onCancel(task: DownloadTask?) {
        LogUtils.d("download onCancel")
        ThreadUtils.runOnUiThread {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onPause(task: DownloadTask?) {
        LogUtils.d("download onPause")
        ThreadUtils.runOnUiThread {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }

    }

}
