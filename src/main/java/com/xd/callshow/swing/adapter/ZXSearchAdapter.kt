/*
 * Binds each search result's title, singer, and a play or pause icon chosen by isPlaying. Only the
 * set button gets a listener here; it passes that row's item to the listener given to
 * setSetListener. With no listener set, the tap does nothing.
 */
package com.xd.callshow.swing.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.ColumnListBean

/**
 * 铃声搜索结果：点击行试听，"设置"按钮设为铃声
 */
class ZXSearchAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.zx_item_ring) {
    private var setListener: Linstener? = null

    fun setSetListener(listener: Linstener?) {
        setListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        holder.setText(R.id.tv_ring_name, item.title)
        holder.setText(R.id.tv_ring_singer, item.singer)
        holder.setImageResource(R.id.iv_play, if (item.isPlaying) R.drawable.ring_ic_pause else R.drawable.ring_ic_play)
        holder.getView<View>(R.id.tv_set).setOnClickListener { setListener?.onClick(item) }
    }

    interface Linstener {
        fun onClick(bean: ColumnListBean.Data)
    }
}
