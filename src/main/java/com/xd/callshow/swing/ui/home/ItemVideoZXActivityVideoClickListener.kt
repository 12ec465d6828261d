package com.xd.callshow.swing.ui.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.callshow.swing.phonecall.VideoListZXActivity

// Opens the video list at the clicked position
class ItemVideoZXActivityVideoClickListener(closure: ItemVideoZXActivityGetDataListClosure) : OnItemClickListener {
    val closure: ItemVideoZXActivityGetDataListClosure

    init {
        this.closure = closure
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        val activity = closure.activity
        VideoListZXActivity.launch(
            activity,
            activity.videoList,
            i,
            closure.activity.subId,
            closure.activity.from
        )
    }
}
