/*
 * Handles a tap on a ringtone search result by toggling playback: tapping the row that is playing
 * pauses it, and tapping any other row plays that row. The searchList flags and the adapters are
 * then updated to match.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 铃声搜索item 点击
 * @param outer RingZXFragmentGetSearchListClosure
 */
class RingZXFragmentSearchRingClickListener(private val outer: RingZXFragmentGetSearchListClosure) :
    OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // A second tap after a pause takes the else branch, because isPlaying() is false, so the
        // same row plays again.
        if (outer.fragment.isPlaying() && outer.fragment.mSearchPosition == i) {
            outer.fragment.pause()
            outer.fragment.searchList.forEach {
                it.isPlaying = false
            }
            outer.fragment.searchMPAdapter?.notifyDataSetChanged()
        } else {
            outer.fragment.type = 1
            outer.fragment.play(outer.fragment.searchList[i].audiourl)
            outer.fragment.searchList.forEach {
                // Rows are matched by id, so any rows that share that id are all marked as
                // playing.
                if (it.id == outer.fragment.searchList[i].id) {
                    it.isPlaying = true
                } else {
                    it.isPlaying = false
                }
            }
            outer.fragment.searchMPAdapter?.notifyDataSetChanged()

            // Column rows are all cleared so that only the search row shows as playing.
            outer.fragment.columnList.forEach { it -> it.isPlaying = false }
            outer.fragment.columnMPListAdapter?.notifyDataSetChanged()
        }
        // The position is stored in both branches, so the next tap is checked against this row.
        outer.fragment.mSearchPosition = i
    }
}
