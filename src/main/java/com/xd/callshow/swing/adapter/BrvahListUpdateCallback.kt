/*
 * Turns list-diff callbacks into adapter notifications. It reads the header count on each call and
 * adds it to every position, so list indices line up with the adapter's own rows.
 */
package com.xd.callshow.swing.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Forwards list change events to the adapter, shifted past its header rows.
 */
class BrvahListUpdateCallback(private val mAdapter: BaseQuickAdapter<*, *>) : ListUpdateCallback {
    /**
     * Both ends get the same offset. For example, with 2 headers a move from 0 to 3 becomes 2 to
     * 5.
     */
    override fun onMoved(fromPosition: Int, toPosition: Int) {
        mAdapter.notifyItemMoved(
            fromPosition + mAdapter.headerLayoutCount,
            toPosition + mAdapter.headerLayoutCount
        )
    }

    /**
     * Only the start position is shifted; the count passes through unchanged.
     */
    override fun onRemoved(position: Int, count: Int) {
        mAdapter.notifyItemRangeRemoved(position + mAdapter.headerLayoutCount, count)
    }

    override fun onInserted(position: Int, count: Int) {
        mAdapter.notifyItemRangeInserted(position + mAdapter.headerLayoutCount, count)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        mAdapter.notifyItemRangeChanged(position + mAdapter.headerLayoutCount, count, payload)
    }

}
