/*
 * Handles taps on the sub-column list. A tap on the already-selected position is ignored.
 * Otherwise it pauses playback, stores the new position and sub id, resets from to 0, reloads data
 * and redraws the adapter.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import com.xd.callshow.swing.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ClassifyRingZXActivitySubColumnClickListener(val listener: ClassifyRingZXActivityGetDataClosure) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (listener.activity.mSubPosition == position) {
            return
        }


        if (listener.activity.isPlaying()) {
            listener.activity.pause()
        }

        listener.activity.mSubPosition = position

        listener.activity.subId = listener.activity.cloumnSub?.get(position)!!.id

        // Selection is matched by id, so every item sharing that id ends up selected.
        listener.activity.cloumnSub!!.forEach {
            it.isSelected = it.id == listener.activity.subId
        }
        listener.activity.from = 0
        LogUtils.d("subid click ${listener.activity.subId}")
        listener.activity.toRefreshGetData()
        listener.activity.columnMPSubAdapter?.notifyDataSetChanged()
    }

}
