/*
 * Fetches the column list from the video service inside a coroutine and drops one named column. It
 * then selects the first remaining column, stores its id as subId and hands the list to the
 * sub-column adapter. After that it loads that column's data through getDataList. Any exception
 * from the request or the updates goes to the fragment's toException.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnSutBean
import com.xd.callshow.swing.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

class RingZXFragmentGetDataClosure(val fragment: RingZXFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val map = HashMap<String, Any>()
            map["a"] = "d5be54d3df6bddba"
            map["id"] = "324821"
            map["px"] = 0
            map["ps"] = 20
            // tc gets a fresh 32-character hex token on every request, because the four dashes of
            // the UUID string are removed.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val service = CoomonRetrofitClient(VIDEO_URL).service
            val bean = service.getColumnSub(map)
            if (bean.data?.cols != null) {
                // Keep every column except the carousel one
                fragment.cloumnSub = bean.data?.cols!!.filterTo(ArrayList<ColumnSutBean.Data.Col>()) {
                    it.name != "轮播图"
                }
                // If filtering leaves the list empty, get(0) throws and the catch block reports
                // it.
                fragment.cloumnSub?.get(0)!!.isSelected = true
                fragment.subId = fragment.cloumnSub?.get(0)!!.id
                LogUtils.d("subid ${fragment.cloumnSub?.get(0)!!.id}")
                fragment.columnMPSubAdapter?.setNewInstance(fragment.cloumnSub)
                fragment.getDataList()
                fragment.columnMPSubAdapter?.setOnItemClickListener(RingZXFragmentSubColumnClickListener(this))
            }
        } catch (e: Exception) {
            fragment.toException(e)
        }
    }
}
