/*
 * Handles taps on sub-category entries, reaching the activity through the closure it was built
 * with. A tap selects that entry, resets from to 0 and reloads the video list.
 */
package com.xd.callshow.swing.ui.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.callshow.swing.util.LogUtils
import kotlinx.android.synthetic.main.zx_act_classify_video.*

class ClassifyVideoZXActivitySubClickListener(private val closure: ClassifyVideoZXActivityGetDataClosure):OnItemClickListener {
    // Position must be a valid index into videoSub.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val classifyVideoZXActivity = closure.activity
                classifyVideoZXActivity.subId = classifyVideoZXActivity.videoSub[position].id
                for (dto in classifyVideoZXActivity.videoSub){
                    // Matching is by id, so every entry that shares the tapped id is marked and
                    // all the others are cleared.
                    dto.isSelected = dto.id == classifyVideoZXActivity.subId
                }
                LogUtils.d("subid click ${classifyVideoZXActivity.subId}")
                classifyVideoZXActivity.from = 0
                // Ends any pending load-more before the list restarts from 0.
                classifyVideoZXActivity.refreshLayout?.finishLoadMore()
                classifyVideoZXActivity.toRefreshGetData()
                classifyVideoZXActivity.videoMPSubAdapter?.notifyDataSetChanged()
    }
}
