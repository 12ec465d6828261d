package com.xd.callshow.swing.ui.ring

import android.view.View
import com.xd.callshow.swing.util.LogUtils
import thirdparty.recycler.adapter.common.core.PermissionRequester
import thirdparty.recycler.adapter.common.core.listener.AudioExtractor

class ClassifyRingZXActivityGetDataClosure1x2(val listener: GetDataListener) : AudioExtractor {
    override fun onItemClick(adapter: PermissionRequester<*, *>, view: View, position: Int) {
        if (listener.activity.mSubPosition == position) {
            return
        }


        if (listener.activity.isPlaying()) {
            listener.activity.pause()
        }

        listener.activity.mSubPosition = position

        listener.activity.subId = listener.activity.cloumnSub?.get(position)!!.id

        listener.activity.cloumnSub!!.forEach {
            it.setSelected(it.id == listener.activity.subId)
        }
        listener.activity.from = 0
        LogUtils.d("subid click ${listener.activity.subId}")
        listener.activity.toRefreshGetData()
        listener.activity.columnMPSubAdapter?.notifyDataSetChanged()
    }

}
