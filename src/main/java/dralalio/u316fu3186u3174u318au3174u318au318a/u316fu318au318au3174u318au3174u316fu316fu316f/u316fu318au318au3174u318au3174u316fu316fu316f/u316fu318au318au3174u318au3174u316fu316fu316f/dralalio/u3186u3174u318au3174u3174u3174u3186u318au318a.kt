package dralalio.u316fu3186u3174u318au3174u318au318a.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.dralalio

import dralalio.u316fu3186u3174u318au3174u318au318a.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au3174u3174u3174u3174u318au3174
import u316fu3186u3174u318au3174u318au318a.u316fu3186u3174u3174u3186.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu316fu3186u316fu3174u3186u316fu3186_2

/**
 * Forwards list change events to the adapter, shifted past its header rows.
 */
class u3186u3174u318au3174u3174u3174u3186u318au318a(private val mAdapter: u316fu318au3174u3174u3174u3174u318au3174<*, *>) : u316fu316fu3186u316fu3174u3186u316fu3186_2 {
    override fun ㅯㆊㅴㅴㅴㅴㆊㅴ(fromPosition: Int, toPosition: Int) {
        mAdapter.notifyItemMoved(
            fromPosition + mAdapter.headerLayoutCount,
            toPosition + mAdapter.headerLayoutCount
        )
    }

    override fun ㅯㆊㆊㅴㆊㅴㅯㅯㅯ(position: Int, count: Int) {
        mAdapter.notifyItemRangeRemoved(position + mAdapter.headerLayoutCount, count)
    }

    override fun ㆆㅴㆊㅴㅴㅴㆆㆊㆊ(position: Int, count: Int) {
        mAdapter.notifyItemRangeInserted(position + mAdapter.headerLayoutCount, count)
    }

    override fun ㆊㅴㆆㆆㆊㅯㆊㆊㅴ(position: Int, count: Int, payload: Any?) {
        mAdapter.notifyItemRangeChanged(position + mAdapter.headerLayoutCount, count, payload)
    }

}
