/*
 * Fetches one page of videos for ClassifyVideoZXActivity and applies it to that activity's list
 * and refresh layout, as a suspend function taking a CoroutineScope. It reads activity.subId and
 * activity.from and requests 10 items. It then stops the matching refresh or load-more animation
 * and replaces or extends activity.videoList before handing it to the adapter. On any failure
 * other than cancellation it hides the refresh layout and shows the no-network view.
 */
package com.xd.callshow.swing.ui.home

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.VideoListBean

import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

// 获取视频列表数据
class ClassifyVideoZXActivityGetDataListClosure(
    private val activity: ClassifyVideoZXActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val keyData: MutableMap<String, Any> = HashMap()
            keyData["a"] = "YOUR_APP_ID" // 应用id
            // A null subId throws here, and the catch block below then shows the no-network view.
            keyData["id"] = activity.subId!!
            keyData["px"] = activity.from // 从哪条数据开始请求
            keyData["ps"] = 10 // 请求条数
            keyData["tc"] = UUID.randomUUID().toString().replace("-", "") // 客户端生成的随机代码

            val apiService = CoomonRetrofitClient(VIDEO_URL).getService()
            val bean = apiService.getVideoList(keyData)

            val smartRefreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

            // A from of 0 means the first page, so the refresh animation is stopped; any other
            // value means a load-more.
            if (activity.from == 0) {
                smartRefreshLayout?.finishRefresh()
            } else {
                smartRefreshLayout?.finishLoadMore()
            }


            // Null data returns after stopping the animation, leaving the list, the load-more
            // setting and the click listener unchanged.
            if (bean.data == null) {
                return
            }

            // A short page (for example 7 of the 10 requested) is treated as the last one and
            // disables load-more.
            if (bean.data!!.size < 10) {
                smartRefreshLayout?.setEnableLoadMore(false)
            } else { // 在请求数据时。说明还有更多数据
                smartRefreshLayout?.setEnableLoadMore(true)
            }

            // The first page replaces the list reference and scrolls to the top; later pages
            // append to the same list.
            if (activity.from == 0) {
                activity.videoList = bean.data as MutableList<VideoListBean.DataDTO>
                activity.videoMPListAdapter?.setNewInstance(activity.videoList)
                activity.findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
            } else {
                activity.videoList.addAll(bean.data!!)
                activity.videoMPListAdapter?.setList(activity.videoList)
            }

            // 点击
            activity.videoMPListAdapter!!.setOnItemClickListener(ClassifyVideoZXActivityVideoClickListener(activity))
        } catch (e: Exception) {
            // The animation is stopped on failure too, so the spinner does not keep running.
            val smartRefreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            if (activity.from == 0) {
                smartRefreshLayout?.finishRefresh()
            } else {
                smartRefreshLayout?.finishLoadMore()
            }
            // Cancellation only ends the animation and shows no error view.
            if (e !is CancellationException) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            }
        }
    }
}
