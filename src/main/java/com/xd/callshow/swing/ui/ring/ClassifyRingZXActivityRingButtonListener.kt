/*
 * Handles play and set taps from the ring list by driving the activity's player and marking which
 * row is playing.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.adapter.ZXRingListAdapter
import com.xd.callshow.swing.model.ColumnListBean

class ClassifyRingZXActivityRingButtonListener(private val activity: ClassifyRingZXActivity) :
    ZXRingListAdapter.Linstener {

    override fun onPlay(position: Int, bean: ColumnListBean.Data) {
        // 切换播放状态
        if (activity.isPlaying() && activity.mPosition == position) {
            // 停止播放
            activity.pause()
            activity.columnList.forEach { it.isPlaying = false }
            activity.ringListAdapter?.notifyDataSetChanged()
        } else {
            // 开始播放
            activity.play(activity.columnList.get(position).audiourl)
            // Rows whose id matches the tapped row are marked playing.
            activity.columnList.forEach { it.isPlaying = it.id == activity.columnList[position].id }
            activity.ringListAdapter?.notifyDataSetChanged()
        }
        // Recorded in both branches, so the next tap is compared against this row.
        activity.mPosition = position

    }

    override fun onSet(bean: ColumnListBean.Data) {
        activity.toSettingCLorRing(bean)
    }
}
