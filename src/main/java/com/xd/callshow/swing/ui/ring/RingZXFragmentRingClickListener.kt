/*
 * Toggles ring playback when a list row is tapped. Tapping the row that is playing pauses it and
 * clears every playing flag. Any other row starts its audio and flags only the items with its id.
 */
package com.xd.callshow.swing.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class RingZXFragmentRingClickListener(val fragment: RingZXFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (fragment.isPlaying() && fragment.mPosition == position) {
            fragment.pause()
            for (i in fragment.columnList) {
                i.isPlaying = false
            }
            fragment.columnMPListAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 0
            fragment.play(fragment.columnList[position].audiourl)
            for (i in fragment.columnList) {
                i.isPlaying = i.id == fragment.columnList[position].id
            }
            fragment.columnMPListAdapter?.notifyDataSetChanged()
        }
        // Set after either branch, so the next tap can tell whether the same row was tapped again.
        fragment.mPosition = position
    }
}
