/*
 * Loads one batch of ring search results for the fragment's current search text and offset, then
 * updates its refresh layout, result list and adapter. It runs as a suspend closure in a coroutine
 * scope, reads fragment.searchContent and fragment.searchFrom, and writes fragment.searchList. An
 * offset of 0 means a new search that replaces the list, and any other offset appends to it. On an
 * exception it stops the pending refresh or load-more and passes the error to
 * fragment.toException.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnListBean
import com.xd.callshow.swing.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import java.util.HashMap
import java.util.UUID

class RingZXFragmentGetSearchListClosure(val fragment: RingZXFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        try {
            // The fragment's view must already exist, because the !! throws when it is null.
            val searchRecycler = fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_sslb)
            searchRecycler.layoutManager = LinearLayoutManager(fragment.requireContext(), RecyclerView.VERTICAL, false)

            var mServiceParams: HashMap<String, Any> = HashMap<String, Any>()
            mServiceParams["a"] = "YOUR_APP_ID"
            mServiceParams["w"] = fragment.searchContent!!
            mServiceParams["px"] = fragment.searchFrom
            mServiceParams["ps"] = 20
            // A new random id with its hyphens removed, 32 hex characters, is sent with each
            // request.
            mServiceParams["tc"] = UUID.randomUUID().toString().replace("-", "")
            var listBean: ColumnListBean =
                CoomonRetrofitClient(VIDEO_URL).getService().getSearchLbList(mServiceParams)
            var refreshLayout: SmartRefreshLayout? =
                fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
            // Stops whichever indicator started this request: pull-to-refresh at offset 0,
            // load-more otherwise.
            if (fragment.searchFrom == 0) {
                refreshLayout?.finishRefresh()
            } else {
                refreshLayout?.finishLoadMore()
            }
            if (fragment.searchFrom == 0) {
                // Only a first page with no data shows the not-found text, which includes the
                // search word, and then returns early.
                if (listBean.data == null) {
                    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                    fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                    fragment.view!!.findViewById<TextView>(R.id.wss).visibility = View.VISIBLE

                    fragment.view!!.findViewById<TextView>(R.id.wss).text =
                        "未搜索到${fragment.searchContent}铃声"

                    return
                }
            }

            LogUtils.e("get search list ${listBean.data?.size}")
            // A batch of fewer than 20 items, for example 12, means no further page, so load-more
            // is turned off; a batch of exactly 20 keeps it on.
            if (listBean.data!!.size < 20) {
                refreshLayout?.setEnableLoadMore(false)
            } else {
                refreshLayout?.setEnableLoadMore(true)
            }
            // The first page replaces the list, later pages are appended
            if (fragment.searchFrom == 0) {

                // The cast does not copy the list, so later appends add to this same list object.
                fragment.searchList = listBean.data as MutableList<ColumnListBean.Data>
                fragment.searchMPAdapter?.setNewInstance(fragment.searchList)
            } else {
                fragment.searchList.addAll(listBean.data as MutableList<ColumnListBean.Data>)
                fragment.searchMPAdapter?.setList(fragment.searchList)
            }

            // Both listeners are set again after every batch and receive this closure.
            fragment.searchMPAdapter!!.setOnItemClickListener(RingZXFragmentSearchRingClickListener(this))
            fragment.searchMPAdapter!!.setSetListener(RingZXFragmentSearchSetRingListener(this))
        } catch (e: Exception) {
            // Makes the same indicator choice as the success path, so the spinner also stops on
            // failure.
            var refreshLayout: SmartRefreshLayout? =
                fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
            if (fragment.searchFrom == 0) {
                refreshLayout?.finishRefresh()
            } else {
                refreshLayout?.finishLoadMore()
            }
            fragment.toException(e)
        }
    }
}
