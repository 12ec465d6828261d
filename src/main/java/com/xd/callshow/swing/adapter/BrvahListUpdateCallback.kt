package dralalio.u316fu3186u3174u318au3174u318au318a.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.dralalio

import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Forwards list change events to the adapter, shifted past its header rows.
 */
class u3186u3174u318au3174u3174u3174u3186u318au318a(private val mAdapter: BaseQuickAdapter<*, *>) : ListUpdateCallback {
    override fun onMoved(fromPosition: Int, toPosition: Int) {
        mAdapter.notifyItemMoved(
            fromPosition + mAdapter.headerLayoutCount,
            toPosition + mAdapter.headerLayoutCount
        )
    }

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
