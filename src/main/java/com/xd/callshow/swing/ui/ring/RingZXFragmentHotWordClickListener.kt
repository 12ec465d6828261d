/*
 * Handles a tap on hot word i of rmSearchBean. It puts the word into the search box and into
 * searchContent, saves it to the search history, and reloads the history list into its adapter. It
 * then pauses playback if something is playing and calls toRefreshSearchData.
 */
package com.xd.callshow.swing.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.RmSearchBean
import java.util.Collections

class RingZXFragmentHotWordClickListener(outer: RingZXFragmentGetRmssListClosure,
 private val rmSearchBean: RmSearchBean, private val i: Int):Function1<TextView, Unit> {

 private val fragment: RingZXFragment = outer.fragment


 override fun invoke(view: TextView) {
  //搜索事件
  fragment.toHideSoft()
  fragment.searchContent = rmSearchBean.getData()!![i]
  fragment.view!!.findViewById<EditText>(R.id.ring_r).text = Editable.Factory.getInstance()
   .newEditable(rmSearchBean.getData()!![i])
  //插入数据库
  fragment.searchHiUtils!!.insertHistory(rmSearchBean.getData()!![i])
  //插入后查询所有数据
  val searchDataList: List<String> = fragment.searchHiUtils!!.getHistoryList()
  if (searchDataList.size > 0) {
   fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
   // Reverses the returned list in place, so the adapter shows entries in the opposite order to
   // getHistoryList.
   Collections.reverse(searchDataList)
   //搜索历史适配器
   fragment.searchMPHistoryAdapter?.setNewInstance(searchDataList as MutableList<String>)
   fragment.searchMPHistoryAdapter?.notifyDataSetChanged()
   fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = fragment.searchMPHistoryAdapter
  } else {
   // When the history is empty, this layout is hidden.
   fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
  }
  // Both status and searchContent are set before toRefreshSearchData runs at the end.
  fragment.status="flow"
  if(fragment.isPlaying()){
   fragment.pause()
  }
  //刷新视频
  fragment.toRefreshSearchData()
 }
}
