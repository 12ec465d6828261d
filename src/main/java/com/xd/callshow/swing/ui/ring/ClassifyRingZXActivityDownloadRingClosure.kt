/*
 * Connects download-library callbacks for a ring to the owning activity. Start shows the
 * ll_download panel, progress updates the tv_load_percent text, and cancel, pause, error and
 * completion hide the panel again. Completion and an already-present file both lead to
 * activity.toRing(). Every view change except onAlreadyDownload's is posted through
 * ThreadUtils.runOnUiThread.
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

class ClassifyRingZXActivityDownloadRingClosure(val activity: ClassifyRingZXActivity) : DownloadListener {

    /**
     * Calls toRing directly without posting to the UI thread, and leaves the ll_download panel
     * untouched.
     */
    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")

        activity.toRing()
    }

    override fun onCancel(task: DownloadTask?) {
        LogUtils.d("download onCancel")

        ThreadUtils.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        LogUtils.d("download onCompleted")

        ThreadUtils.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            activity.toRing()
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        LogUtils.d("download onDownloading")

        ThreadUtils.runOnUiThread {
            // A null task or percent renders as "null%". Otherwise toInt truncates the value, so
            // 42.7 shows as "42%".
            activity.findViewById<TextView>(R.id.tv_load_percent).text = "${task?.percent?.toInt()}%"
        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        LogUtils.d("download onError")
        ThreadUtils.runOnUiThread {
            // The toast appears only when there is no connection. Any other error just hides the
            // panel without a message.
            if (!isInternetAvailable()) {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }

            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onPause(task: DownloadTask?) {
        LogUtils.d("download onPause")
        ThreadUtils.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    /**
     * Only logs, so the panel keeps its current visibility until onStart shows it.
     */
    override fun onPrepare(task: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    override fun onStart(task: DownloadTask?) {
        LogUtils.d("download onStart")
        ThreadUtils.runOnUiThread {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }
    }
}
