/*
 * Runs one page of the ringtone search as a suspend closure. It builds a query map from the
 * fragment's search text and offset, calls the search API, and then ends the refresh or load-more
 * animation on refreshLayout2. An empty first page is replaced by a not-found message. Otherwise,
 * results replace the fragment's searchList when searchFrom is 0 or are appended to it, and the
 * adapter is refreshed. The fragment needs a view and a non-null searchContent, and any exception
 * ends the pending animation and goes to toException.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.ApiService
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnListBean
import com.xd.callshow.swing.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/**
 * 搜索铃声列表：请求搜索接口，第一页时替换结果，否则追加到已有结果
 */
class NewRingZXFragmentGetSearchListClosure(
    val fragment: NewRingZXFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val ssRy = fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_sslb)
            // The layout manager is set again on every run, so the list is vertical before the
            // adapter receives data.
            ssRy.setLayoutManager(
                LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false)
            )
            val map = HashMap<String, Any>()
            map.put("a", "YOUR_APP_KEY")
            map.put("w", fragment.searchContent!!)
            map.put("px", fragment.searchFrom)
            // Requests 20 items, and the same 20 later decides whether another page may exist.
            map.put("ps", 20)
            val uuid = UUID.randomUUID().toString()
            // A random UUID with its hyphens removed, leaving 32 hex characters.
            map.put("tc", uuid.replace("-", ""))
            val apiService: ApiService = CoomonRetrofitClient(VIDEO_URL).service
            val apiResponse = apiService.getSearchLbList(map)
            // searchFrom 0 marks the first page, which a refresh started, while later offsets came
            // from load-more, so the matching animation is finished.
            if (fragment.searchFrom == 0) {
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishRefresh()
            } else {
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishLoadMore()
            }
            if (fragment.searchFrom == 0 && apiResponse.data == null) {
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)
                    ?.visibility = View.VISIBLE
                fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                fragment.requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                fragment.requireView().findViewById<TextView>(R.id.wss).text =
                    "未搜索到" + fragment.searchContent + "铃声"
                return
            }
            LogUtils.e("get search list " + apiResponse.data?.size)
            // A short page, such as 12 results against 20 requested, is taken as the last one and
            // turns load-more off, while exactly 20 keeps it on.
            if (apiResponse.data!!.size < 20) {
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)
                    ?.setEnableLoadMore(false)
            } else {
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)
                    ?.setEnableLoadMore(true)
            }
            // The first page replaces the list and the adapter data, while later pages extend the
            // same list and hand it back to the adapter.
            if (fragment.searchFrom == 0) {
                fragment.searchList = apiResponse.data as MutableList<ColumnListBean.Data>
                fragment.newSearchAdapter?.setNewInstance(fragment.searchList)
            } else {
                fragment.searchList.addAll(apiResponse.data as MutableList<ColumnListBean.Data>)
                fragment.newSearchAdapter?.setList(fragment.searchList)
            }
            fragment.newSearchAdapter?.setButtonListener(NewRingZXFragmentSearchRingButtonListener(this))
        } catch (e: Exception) {
            // The nullable view is used here because requireView may itself be what threw when the
            // view is gone.
            if (fragment.searchFrom == 0) {
                fragment.view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishRefresh()
            } else {
                fragment.view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout2)?.finishLoadMore()
            }
            fragment.toException(e)
        }
    }
}
