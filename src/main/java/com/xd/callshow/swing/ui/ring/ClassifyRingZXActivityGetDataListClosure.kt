/*
 * Loads one page of column data for the ring screen as a suspend lambda and pushes it into the
 * activity's refresh layout and list adapter. It reads the activity's subId and from, calls the
 * column-list service, then stops the matching refresh or load-more indicator. Any exception swaps
 * the list area for the no-network view.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnListBean
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

class ClassifyRingZXActivityGetDataListClosure(var activity: ClassifyRingZXActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope){
        try {
            val params = HashMap<String, Any>()
            params["a"] = "YOUR_APP_KEY"
            // A null subId throws here and lands in the catch block, which shows the no-network
            // view.
            params["id"] = activity.subId!!
            params["px"] = activity.from
            params["ps"] = 20
            // Each request gets a fresh 32-character token: a UUID string with its four dashes
            // removed.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")
            val result = CoomonRetrofitClient(VIDEO_URL).getService().getColumnList(params)

            // A from of 0 is a fresh load, so it ends the pull-to-refresh; any other value ends
            // load-more.
            if (activity.from == 0) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }

            // Null data stops here, leaving the list and load-more state as they were.
            val data: List<ColumnListBean.Data> = result.data ?: return

            // A page shorter than the page size means there is nothing more to load
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(data.size >= 20)
            if (activity.from == 0) {
                activity.columnList = result.data as MutableList<ColumnListBean.Data>
                activity.ringListAdapter?.setNewInstance(activity.columnList)
            } else {
                activity.columnList.addAll(result.data as MutableList<ColumnListBean.Data>)
                activity.ringListAdapter?.setList( activity.columnList)
            }
            // The button listener is re-attached on every successful load.
            activity.ringListAdapter?.setButtonListener(ClassifyRingZXActivityRingButtonListener(activity))
        } catch (e: Exception) {
            if (activity.from == 0) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE

            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }
}
