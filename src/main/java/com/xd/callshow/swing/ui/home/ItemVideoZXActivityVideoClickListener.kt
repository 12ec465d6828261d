/*
 * Handles taps on grid cells by reaching the activity through the closure that holds it.
 */
package com.xd.callshow.swing.ui.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.callshow.swing.phonecall.VideoListZXActivity

// Opens the video list at the clicked position
class ItemVideoZXActivityVideoClickListener(val closure: ItemVideoZXActivityGetDataListClosure) : OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The activity's loaded list, subId and current page index are passed as they stand at tap
        // time, along with the tapped position.
        val activity = closure.activity
        VideoListZXActivity.launch(
            activity,
            activity.videoList,
            position,
            activity.subId,
            activity.from
        )
    }
}
