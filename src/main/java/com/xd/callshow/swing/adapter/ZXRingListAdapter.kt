/*
 * Binds each ring row's title, singer, and a play or pause icon chosen by isPlaying. The play and
 * set buttons report to the listener given to setButtonListener, and taps do nothing without one.
 * The icon changes only on rebind, so change isPlaying and refresh the row.
 */
package com.xd.callshow.swing.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.ColumnListBean

/**
 * 铃声列表：播放/暂停按钮试听，"设置"按钮打开设置弹窗
 */
open class ZXRingListAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.zx_item_ring) {
    private var buttonListener: Linstener? = null

    fun setButtonListener(listener: Linstener?) {
        buttonListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        holder.setText(R.id.tv_ring_name, item.title)
        holder.setText(R.id.tv_ring_singer, item.singer)
        holder.setImageResource(R.id.iv_play, if (item.isPlaying) R.drawable.ring_ic_pause else R.drawable.ring_ic_play)
        // The position comes from the item when clicked, not when bound, so it stays right after
        // rows move.
        holder.getView<View>(R.id.iv_play).setOnClickListener { buttonListener?.onPlay(getItemPosition(item), item) }
        holder.getView<View>(R.id.tv_set).setOnClickListener { buttonListener?.onSet(item) }
    }

    interface Linstener {
        fun onPlay(position: Int, bean: ColumnListBean.Data)
        fun onSet(bean: ColumnListBean.Data)
    }
}
