/*
 * Shows each saved search string. Tapping its delete icon passes that same string to the listener
 * given to setDeleteListener. Only the delete icon gets a click listener here.
 */
package com.xd.callshow.swing.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R

/**
 * 搜索历史：点击行重新搜索，删除按钮删除这一条
 */
class ZXSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.zx_item_search_history) {
    private var deleteListener: Linstener? = null

    fun setDeleteListener(listener: Linstener?) {
        deleteListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_history, item)
        holder.getView<View>(R.id.iv_delete).setOnClickListener { deleteListener?.onClick(item) }
    }

    interface Linstener {
        fun onClick(name: String)
    }
}
