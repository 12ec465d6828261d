/*
 * Handles taps in the video grid by opening VideoListZXActivity with the activity's current video
 * list, the tapped position, subId and from.
 */
package com.xd.callshow.swing.ui.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.callshow.swing.phonecall.VideoListZXActivity

/**
 * Opens the video player at the clicked video of the current sub-category.
 */
class ClassifyVideoZXActivityVideoClickListener(
    val activity: ClassifyVideoZXActivity
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position is passed as an index into activity.videoList.
        VideoListZXActivity.launch(
            activity,
            activity.videoList,
            position,
            activity.subId, activity.from
        )
    }
}
