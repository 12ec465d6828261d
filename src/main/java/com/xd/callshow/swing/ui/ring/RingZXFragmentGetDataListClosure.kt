/*
 * Loads one page of column items for the fragment and shows it. It builds the request parameters
 * and calls getColumnList. When fragment.from is 0 it ends the refresh animation, and otherwise it
 * ends the load-more animation. Further loading stays on only when a full page of 20 items comes
 * back. When from is 0 the data replaces fragment.columnList, and otherwise it is appended, after
 * which the adapter's click and set listeners are attached. Any exception still ends the animation
 * and is passed to fragment.toException.
 */
package com.xd.callshow.swing.ui.ring

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnListBean
import kotlinx.coroutines.CoroutineScope
import java.util.HashMap
import java.util.UUID

class RingZXFragmentGetDataListClosure(private val fragment: RingZXFragment) : suspend (CoroutineScope) -> Unit {


 override suspend fun invoke(scope: CoroutineScope) {
  try {
   val map = HashMap<String, Any>()
   map["a"] = "d5be54d3df6bddba"
   map["id"] = fragment.subId!!
   map["px"] = fragment.from
   map["ps"] = 20
   // A fresh 32-character token is made on each call by taking the 36-character UUID text and
   // removing its four hyphens.
   map["tc"] = UUID.randomUUID().toString().replace("-", "")

   val service = CoomonRetrofitClient(VIDEO_URL).getService()
   val result = service.getColumnList(
    map
   )
   if (fragment.from == 0) {
    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
   } else {
    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
   }
   // Null data leaves the list and the load-more setting unchanged, and the animation was already
   // ended above.
   if (result.data == null) return
   // fewer than one page of 20 means there is nothing more to load
   if (result.data!!.size < 20) {
    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
   } else {
    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
   }

   if (fragment.from == 0) {
    fragment.columnList = result.data as MutableList<ColumnListBean.Data>
    fragment.columnMPListAdapter?.setNewInstance(fragment.columnList)
   } else {
    fragment.columnList.addAll(result.data as MutableList<ColumnListBean.Data>)
    fragment.columnMPListAdapter?.setList(fragment.columnList)
   }

   fragment.columnMPListAdapter!!.setOnItemClickListener(RingZXFragmentRingClickListener(fragment))

   fragment.columnMPListAdapter!!.setListener = RingZXFragmentSetRingListener(fragment)

  } catch (e: Exception) {
   if (fragment.from == 0) {
    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
   } else {
    fragment.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
   }
   fragment.toException(e)
  }

 }

}
