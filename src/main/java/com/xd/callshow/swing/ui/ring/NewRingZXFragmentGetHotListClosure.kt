/*
 * Runs inside a coroutine to fetch one page of a hot ring column from the video API and load it
 * into the fragment's hot ring adapter. Any failure in the request, or in binding the result, goes
 * to fragment.toException and ends the work, while a response whose data is null changes nothing.
 * The attached play listener treats a second tap on the playing row as a pause. Any other tap
 * plays that row, marks it in the hot list and clears the playing flags in the search and new
 * lists so that only hot rows show as playing.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.adapter.ZXHotRingAdapter
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnListBean
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/**
 * 加载热门铃声列表并设置按钮监听
 */
class NewRingZXFragmentGetHotListClosure(private val fragment: NewRingZXFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val data: ColumnListBean
        try {
            val map = HashMap<String, Any>()
            map["a"] = "APP_KEY_PLACEHOLDER"
            // subHotId must be set before this runs; if it is null, !! throws, and the catch below
            // passes that to toException.
            map["id"] = fragment.subHotId!!
            map["px"] = fragment.from
            // px comes from the fragment's from value, and ps limits the page to 3 items.
            map["ps"] = 3
            // Dashes are removed from a random UUID, which leaves 32 hex characters that differ on
            // every request.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            data = CoomonRetrofitClient(VIDEO_URL).service.getColumnList(map)
        } catch (e: Exception) {
            fragment.toException(e)
            return
        }
        try {
            if (data.data == null) return
            fragment.ringHotList = data.data as MutableList<ColumnListBean.Data>
            fragment.hotRingAdapter?.setNewInstance(fragment.ringHotList)
            // The list is stored on the fragment before the adapter is dereferenced, so a null
            // adapter throws only after ringHotList has already been replaced.
            fragment.hotRingAdapter!!.setButtonListener(object : ZXHotRingAdapter.Linstener {
                override fun onPlay(position: Int, bean: ColumnListBean.Data) {
                    // The toggle happens only when audio is playing and the same row is tapped
                    // again. In that case playback pauses and every hot row is marked as not
                    // playing.
                    if (fragment.isPlaying() && fragment.mHotPosition == position) {
                        fragment.pause()
                        fragment.ringHotList.forEach {
                            it.isPlaying = false
                        }
                        fragment.hotRingAdapter?.notifyDataSetChanged()
                    } else {
                        fragment.type = 2
                        fragment.play(fragment.ringHotList.get(position).audiourl)
                        fragment.ringHotList.forEach {
                            // Rows are matched by id, not by position, so every hot row that
                            // shares the tapped row's id is flagged as playing.
                            it.isPlaying = it.id == fragment.ringHotList.get(position).id
                        }
                        fragment.hotRingAdapter?.notifyDataSetChanged()

                        fragment.searchList.forEach {
                            it.isPlaying = false
                        }
                        fragment.newSearchAdapter?.notifyDataSetChanged()

                        fragment.ringNewList.forEach {
                            it.isPlaying = false
                        }
                        fragment.ringListAdapter?.notifyDataSetChanged()
                    }
                    // The position is recorded in both branches, which lets the check above
                    // recognise the next tap on this row.
                    fragment.mHotPosition = position
                }

                override fun onSet(bean: ColumnListBean.Data) {
                    fragment.toSettingCLorRing(bean)
                }
            })
        } catch (e: Exception) {
            fragment.toException(e)
            return
        }
    }
}
