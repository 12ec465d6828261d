/*
 * Fetches the category tree from the video service, flattens it into the activity's sub-category
 * list and shows that list as a single-row grid. It then selects the first entry and asks the
 * activity to load its videos. The closure reads and writes the activity's shared fields videoSub,
 * videoMPSubAdapter and subId. Any failure other than cancellation swaps the content for the
 * no-network view.
 */
package com.xd.callshow.swing.ui.home

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoSubAdapter
import com.xd.callshow.swing.api.ApiService
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.VideoSubBean
import com.xd.callshow.swing.util.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/**
 * Loads the video sub-categories, shows them in the sub-category list and
 * then requests the videos of the first one.
 */
class ClassifyVideoZXActivityGetDataClosure(
    val activity: ClassifyVideoZXActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val hashMap = HashMap<String, Any>()
            hashMap["a"] = "YOUR_APP_ID"
            hashMap["id"] = "318633"
            hashMap["px"] = 0
            hashMap["ps"] = 20
            // Each call sends a fresh random UUID with its dashes removed, giving 32 hex
            // characters.
            hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")
            val service: ApiService = CoomonRetrofitClient(VIDEO_URL).service
            val response: VideoSubBean = service.getVideoSub(hashMap)
            // If the response has no cols, nothing is added and the views stay as they are.
            if (response.data?.cols != null) {
                val cols = response.data?.cols!!
                // Every category except 318629 is listed as is; the children of 318629, without "美女", are appended after them
                val topCols: MutableList<VideoSubBean.DataDTO.ColsDTO> = ArrayList()
                val iterator = cols.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.id != "318629") {
                        topCols.add(next)
                    }
                }
                val parentCols: MutableList<VideoSubBean.DataDTO.ColsDTO> = ArrayList()

                // This second pass over the same response collects entries with id 318629, and
                // only the first match's children are used below.
                val iterator2 = response.data?.cols!!.iterator()
                while (iterator2.hasNext()) {
                    val next2 = iterator2.next()
                    if (next2.id == "318629") {
                        parentCols.add(next2)
                    }
                }
                var childCols = parentCols[0].cols as List<VideoSubBean.DataDTO.ColsDTO>

                activity.videoSub.addAll(topCols)
                // The loop walks the original children while childCols is reassigned; each minus
                // builds a new list without that entry, so [A, 美女, B] becomes [A, B].
                for (col in childCols) {
                    if (col.name == "美女") {
                        childCols = childCols - col
                    }
                }
                activity.videoSub.addAll(childCols)

                // The span count equals the number of sub-categories, so they all sit on one row;
                // for example, 3 top entries plus 4 children give 7 columns.
                activity.findViewById<RecyclerView>(R.id.rcv_sub).layoutManager =
                    GridLayoutManager(activity, activity.videoSub.size, GridLayoutManager.VERTICAL, false)
                activity.videoMPSubAdapter = ZXVideoSubAdapter()
                activity.findViewById<RecyclerView>(R.id.rcv_sub).adapter =
                    activity.videoMPSubAdapter
                // The first entry is marked selected and its id is stored as subId before the
                // adapter receives the list and before getDataList is called.
                activity.videoSub[0].isSelected = true
                activity.subId = activity.videoSub[0].id
                LogUtils.d("subid " + activity.videoSub[0].id)
                activity.videoMPSubAdapter?.setNewInstance(activity.videoSub)
                activity.getDataList()

                // The listener is given this closure rather than the activity.
                activity.videoMPSubAdapter?.setOnItemClickListener(
                    ClassifyVideoZXActivitySubClickListener(this)
                )
            }

        } catch (e: Exception) {
            // A cancelled coroutine leaves the views untouched; any other exception hides the
            // refresh layout and shows the no-network layout.
            if (e !is CancellationException) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                    View.VISIBLE
            }
        }
    }
}
