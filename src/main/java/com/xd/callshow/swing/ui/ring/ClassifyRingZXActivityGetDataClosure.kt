/*
 * Loads the ring column categories for ClassifyRingZXActivity as a suspend closure run in a
 * coroutine. It fetches the columns, filters them, selects the first one left, fills the
 * sub-column adapter, starts the ring list load and wires the column click listener.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnSutBean
import com.xd.callshow.swing.util.LogUtils
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope

/**
 * 获取栏目分类数据
 */
class ClassifyRingZXActivityGetDataClosure(val activity: ClassifyRingZXActivity) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {

            val param = HashMap<String, Any>();
            param["a"] = "YOUR_APP_KEY"
            param["id"] = "324821"
            param["px"] = 0;
            param["ps"] = 20;
            // Each request gets a fresh UUID with its four hyphens removed, which is a
            // 32-character hex string.
            param["tc"] = UUID.randomUUID().toString().replace("-", "");

            // Suspends until the response arrives; if this throws, none of the updates below run.
            val cloumnSubBean = CoomonRetrofitClient(VIDEO_URL).getService().getColumnSub(param)

            if (cloumnSubBean.data?.cols != null) {
                // Two columns are dropped by name, so index 0 below is the first column left after
                // filtering.
                activity.cloumnSub =
                    cloumnSubBean.data?.cols!!.filter { it.name !="轮播图"&& it.name != "抖音热歌" }
                activity.cloumnSub?.get(0)!!.isSelected = true
                // subId is assigned before getDataList is called.
                activity.subId = activity.cloumnSub?.get(0)!!.id
                LogUtils.d("subid ${activity.cloumnSub?.get(0)!!.id}")
                activity.columnMPSubAdapter?.setNewInstance(activity.cloumnSub as MutableList<ColumnSutBean.Data.Col>?)
                // subid 获取二级分类的铃声
                activity.getDataList()
                // The click listener is given this closure, not the activity.
                activity.columnMPSubAdapter?.setOnItemClickListener(ClassifyRingZXActivitySubColumnClickListener(this))

            }

        } catch (e: Exception) {
            // Only timeouts and SSL handshake failures switch to the no-network layout; other
            // exceptions leave the screen unchanged.
            if (e is TimeoutException || e is SSLHandshakeException) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_no_network)!!.visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_download)!!.visibility = View.GONE
            }
        }

    }
}
