/*
 * Handles taps on the sub-column list, keeping selection state on outer.fragment: a tap on the
 * current position does nothing. Otherwise playback is paused, the new position and sub id are
 * stored, selection flags are rebuilt, from is reset to 0, data is refreshed, and the sub adapter
 * is redrawn.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.callshow.swing.util.LogUtils

/** Switches the selected sub-column and reloads its data. */
class RingZXFragmentSubColumnClickListener(private val outer: RingZXFragmentGetDataClosure) :
    OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (outer.fragment.mSubPosition == position) {
            return
        }
        if (outer.fragment.isPlaying()) {
            outer.fragment.pause()
        }
        outer.fragment.mSubPosition = position
        // position indexes cloumnSub, which must be non-null and hold that position.
        outer.fragment.subId = outer.fragment.cloumnSub!![position].id
        // Every entry whose id equals subId is selected and all others cleared, so entries sharing
        // an id are selected together.
        for (cl in outer.fragment.cloumnSub!!) {
            if (cl.id == outer.fragment.subId) {
                cl.isSelected = true
            } else {
                cl.isSelected = false
            }
        }
        outer.fragment.from = 0
        LogUtils.d("subid click " + outer.fragment.subId)
        outer.fragment.toRefreshGetData()
        val subAdapter = outer.fragment.columnMPSubAdapter
        if (subAdapter != null) {
            subAdapter.notifyDataSetChanged()
        }
    }
}
