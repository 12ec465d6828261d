/*
 * Fetches one page of videos for the activity's subId from the VIDEO_URL service, ten per page,
 * using the activity's current page index `from`. It stops whichever refresh or load-more
 * indicator belongs to that page and enables load-more only when a full page came back. Page zero
 * replaces the activity's videoList and adapter data; later pages append to it. Any failure other
 * than cancellation hides the refresh layout and shows the no-network view.
 */
package com.xd.callshow.swing.ui.home

import androidx.core.view.isVisible
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.VideoListBean
import kotlinx.android.synthetic.main.activity_item_video_zx.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.util.HashMap
import java.util.UUID

// Loads one page of videos and refreshes or extends the activity's list with it.
class ItemVideoZXActivityGetDataListClosure(
    val activity: ItemVideoZXActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val from = activity.from // 本次请求的页，响应回来时用户可能已刷新或加载下一页
        try {
            val params = HashMap<String, Any>()
            params["a"] = "YOUR_APP_KEY"
            // A null subId throws here, so the catch block stops the indicator and shows the
            // no-network view.
            params["id"] = activity.subId!!
            params["px"] = from
            params["ps"] = 10
            // A fresh 32-character value for each request: the 36-character UUID text minus its
            // four hyphens.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")
            val bean = CoomonRetrofitClient(VIDEO_URL).service.getVideoList(params)
            // Indicators are stopped before the null-data return, so they never stay spinning on
            // an empty response.
            if (from == 0) {
                activity.refreshLayout?.finishRefresh()
            } else {
                activity.refreshLayout?.finishLoadMore()
            }
            val tempData = bean.data ?: return
            // For example, 7 items disables load-more, while exactly 10 keeps it enabled, so
            // another page can still be requested.
            if (tempData.size < 10) { // 当后台数量相对不多时
                activity.refreshLayout?.setEnableLoadMore(false) // 禁止上拉加载
            } else {
                activity.refreshLayout?.setEnableLoadMore(true) // 允许上拉加载
            }
            if (from == 0) { // 当加载是新的页签数据时,直接覆盖掉当前列表
                // The returned list becomes videoList itself, so later load-more appends write
                // into this same object.
                activity.videoList = tempData as MutableList<VideoListBean.DataDTO>
                activity.videoMPListAdapter?.setNewInstance(activity.videoList)
                activity.rcv_video.scrollToPosition(0)
            } else { // 当是在当前列表上拉加载更多时,在列表添加更多数据
                activity.videoList.addAll(tempData)
                activity.videoMPListAdapter?.setList(activity.videoList)
            }
            // Registered again after every successful page; the listener is handed this closure
            // and so can reach the activity.
            activity.videoMPListAdapter!!.setOnItemClickListener(ItemVideoZXActivityVideoClickListener(this))
        } catch (e: Exception) {
            if (from == 0) {
                activity.refreshLayout?.finishRefresh()
            } else {
                activity.refreshLayout?.finishLoadMore()
            }
            // When the coroutine is cancelled, only the indicators are stopped and the visible
            // views are left unchanged.
            if (e !is CancellationException) {
                activity.refreshLayout?.isVisible = false
                activity.ll_no_network.isVisible = true
            }
        }
    }
}
