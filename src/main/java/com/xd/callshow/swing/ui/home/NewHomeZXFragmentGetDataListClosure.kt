/*
 * Loads one page of videos for the fragment's current subHotId and offset, then updates its
 * refresh layout, list and adapter. It runs as a suspend closure over the fragment, reading and
 * writing its from, subHotId, videoList and videoMPListAdapter. A from of 0 replaces the list and
 * scrolls to the top, while any other value appends. A failure ends the pending refresh or
 * load-more and, unless the coroutine was cancelled, replaces the list with the no-network view.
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
import com.xd.callshow.swing.phonecall.VideoListZXActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

class NewHomeZXFragmentGetDataListClosure(
    private val fragment: NewHomeZXFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            try {
                val map = HashMap<String, Any>()
                map["a"] = "YOUR_APP_ID"
                // If subHotId is null this throws, and the catch below shows the no-network view.
                map["id"] = subHotId!!
                map["px"] = from
                map["ps"] = 10
                // Each request gets a fresh 32-character hex token, which is a UUID with its
                // dashes removed.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")
                val videoListBean =
                    CoomonRetrofitClient(VIDEO_URL).getService()
                        .getVideoList(map)

                // The spinner is stopped before the data is checked, so a response with null data
                // still ends the refresh.
                if (from == 0) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // Null data returns early and leaves videoList and the adapter unchanged.
                val list = videoListBean.data ?: return
                // A short page means there is nothing more to load
                if (list.size < 10) {
                    // The limit of 10 matches ps above: a page of 7 items disables load-more, and
                    // a full page of 10 keeps it on.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }
                if (from == 0) {
                    // The response list becomes videoList itself, so later pages are appended into
                    // it.
                    videoList = list as MutableList<VideoListBean.DataDTO>
                    videoMPListAdapter?.setNewInstance(videoList)
                    view!!.findViewById<RecyclerView>(R.id.rcv_video)
                        .scrollToPosition(0)

                } else {
                    videoList.addAll(list)
                    videoMPListAdapter?.setList(videoList)
                }
                // The listener is set again on every load and reads videoList when clicked, so it
                // passes the whole accumulated list.
                videoMPListAdapter!!.setOnItemClickListener { adapter, view, position ->
                    VideoListZXActivity.launch(
                        activity!!,
                        videoList,
                        position,
                        subHotId,
                        from
                    )
                }

            } catch (e: Exception) {
                if (from == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                if (e !is CancellationException) { // 离开页面时协程被取消，view 已为空
                    view!!.findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                }
            }
        }
    }
}
