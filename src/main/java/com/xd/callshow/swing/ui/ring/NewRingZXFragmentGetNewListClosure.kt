/*
 * Loads one page of ten items for the "new" ring list in a coroutine and merges it into the
 * fragment's shared ringNewList. fragment.from picks the mode: 0 replaces the list, any other
 * value appends to it. The matching refresh or load-more indicator is stopped before the data is
 * applied, and also when the request throws. On every successful page it reinstalls a row listener
 * that keeps one playing flag across the new, search and hot lists.
 */
package com.xd.callshow.swing.ui.ring

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXRingListAdapter
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.model.ColumnListBean
import kotlinx.coroutines.CoroutineScope
import java.util.HashMap
import java.util.UUID

class NewRingZXFragmentGetNewListClosure(private val fragment: NewRingZXFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val params = HashMap<String, Any>()
            params["a"] = "YOUR_APP_KEY"
            params["id"] = fragment.subNewId!!
            params["px"] = fragment.from
            params["ps"] = 10
            // Each request sends a fresh 32-character hex string: the 36-character UUID with its
            // four dashes removed.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")

            // 直接调用 suspend 函数，需要在协程中调用
            val response = CoomonRetrofitClient(VIDEO_URL).service.getColumnList(params)

            // This runs before the null check on data, so the indicator stops even when the
            // response carries no data.
            if (fragment.from == 0){
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            }else{
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }

            response.data?.let {
                // A full page keeps paging open. For example, a page of 7 items disables
                // load-more.
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(it.size >= 10)
                if (fragment.from == 0){
                    fragment.ringNewList = it as MutableList<ColumnListBean.Data>
                    fragment.ringListAdapter?.setNewInstance(fragment.ringNewList)
                }else{
                    fragment.ringNewList.addAll(it as MutableList<ColumnListBean.Data>)
                    fragment.ringListAdapter?.setList(fragment.ringNewList)
                }

                // The listener is set again after each page, so it always reads the current
                // ringNewList.
                fragment.ringListAdapter?.setButtonListener(object : ZXRingListAdapter.Linstener{
                    override fun onSet(bean:  ColumnListBean.Data) {
                       fragment.toSettingCLorRing(bean)
                    }

                    override fun onPlay(position: Int, bean: ColumnListBean.Data) {
                        // A second tap on the row that is already playing pauses it and clears
                        // every flag in this list.
                        if (fragment.isPlaying() && fragment.mNewPosition == position) {
                            fragment.pause()
                            fragment.ringNewList.forEach { it.isPlaying = false }
                            fragment.ringListAdapter?.notifyDataSetChanged()
                        } else {
                            fragment.type = 0
                            fragment.play(fragment.ringNewList[position].audiourl)
                            // Only entries whose id matches the tapped item are marked as playing.
                            fragment.ringNewList.forEach { it.isPlaying =  it.id == fragment.ringNewList[position].id }
                            fragment.ringListAdapter?.notifyDataSetChanged()

                            // Flags in the search and hot lists are cleared, so only this list
                            // shows a playing row.
                            fragment.searchList.forEach { it.isPlaying = false }
                            fragment.newSearchAdapter?.notifyDataSetChanged()

                            fragment.ringHotList.forEach { it.isPlaying =  false }
                            fragment.hotRingAdapter?.notifyDataSetChanged()
                        }
                        // The position is stored in both branches. The next tap on the same row
                        // then takes the pause branch.
                        fragment.mNewPosition = position
                    }
                })
            }
        }catch (e:Exception){
            if (fragment.from == 0){
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            }else{
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }
            // Once the indicator is stopped, the exception is passed to the fragment for handling.
            fragment.toException(e)
        }
    }
}
