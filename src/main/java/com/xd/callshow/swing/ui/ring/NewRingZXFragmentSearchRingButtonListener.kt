/*
 * Handles play and set actions from rows of the search results, keeping one playing state shared
 * across the fragment's search, hot and new ring lists. Tapping the row that is already playing
 * pauses playback and clears every search flag. Tapping any other row starts its audio, marks only
 * rows with the same id as playing, and clears the flags in the other two lists. Each adapter that
 * exists is then refreshed.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.adapter.ZXNewSearchAdapter
import com.xd.callshow.swing.model.ColumnListBean

class NewRingZXFragmentSearchRingButtonListener(private val loader: NewRingZXFragmentGetSearchListClosure) : ZXNewSearchAdapter.Linstener {
  override fun onPlay(i: Int, bean: ColumnListBean.Data) {
    val fragment = loader.fragment
    if (fragment.isPlaying() && fragment.mSearchPosition == i) {
      fragment.pause()
      for (mcolumnListBean in fragment.searchList) {
        mcolumnListBean.isPlaying = false
      }
      if (fragment.newSearchAdapter != null) {
        fragment.newSearchAdapter!!.notifyDataSetChanged()
      }
    } else {
      fragment.type=1
      fragment.play(fragment.searchList[i].audiourl)
      for (mcolumnListBean in fragment.searchList) {
        if (mcolumnListBean.id == fragment.searchList[i].id) {
          mcolumnListBean.isPlaying = true
        } else {
          mcolumnListBean.isPlaying = false
        }
      }
      if (fragment.newSearchAdapter != null) {
        fragment.newSearchAdapter!!.notifyDataSetChanged()
      }
      for (mcolumnListBean in fragment.ringHotList) {
        mcolumnListBean.isPlaying = false
      }
      if (fragment.hotRingAdapter != null) {
        fragment.hotRingAdapter!!.notifyDataSetChanged()
      }
      for (mcolumnListBean in fragment.ringNewList) {
        mcolumnListBean.isPlaying = false
      }
      if (fragment.ringListAdapter != null) {
        fragment.ringListAdapter!!.notifyDataSetChanged()
      }
    }
    // This is recorded in both branches, so a second tap on the same row is recognised as a pause.
    fragment.mSearchPosition = i
  }

  override fun onSet(bean: ColumnListBean.Data) {
    loader.fragment.toSettingCLorRing(bean)
  }
}
