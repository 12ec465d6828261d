/*
 * Runs a search from the hot word at index i of rmSearchBean.data. It hides the keyboard, writes
 * the word into the search field and into searchContent, and saves it to the search history. It
 * then redraws the history list, sets status to "flow", pauses any playback and asks the fragment
 * to refresh the search results.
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

class NewRingZXFragmentHotWordClickListener(private val fragment: NewRingZXFragment, private val rmSearchBean: RmSearchBean, private val i:Int) : Function1<TextView, Unit> {

    override fun invoke(view : TextView) {
        fragment.toHideSoft()
        fragment.searchContent = rmSearchBean.data!![i]
        fragment.view?.findViewById<EditText>(R.id.ring_r)!!.setText(
            Editable.Factory.getInstance().newEditable(rmSearchBean.data!![i])
        )
        fragment.searchHiUtils!!.insertHistory(rmSearchBean.data!![i])
        val list = fragment.searchHiUtils!!.getHistoryList()
        // An empty history hides the ll_no_search_history layout. Any saved entry shows it and
        // refills the history adapter.
        if (list.size <= 0){
            val ll_s_h = fragment.view?.findViewById<LinearLayout>(R.id.ll_no_search_history)
            ll_s_h!!.visibility = View.GONE
        }else{
            val ll_s_h = fragment.view?.findViewById<LinearLayout>(R.id.ll_no_search_history)
            ll_s_h!!.visibility = View.VISIBLE
            // The list from getHistoryList is reversed before it is handed to the adapter.
            list.reverse()
            fragment.searchMPHistoryAdapter?.setNewInstance(list)
            fragment.searchMPHistoryAdapter?.notifyDataSetChanged()
            val rv = fragment.view?.findViewById<RecyclerView>(R.id.re_ring_ssls)
            rv!!.adapter = fragment.searchMPHistoryAdapter
        }
        fragment.status  = "flow"
        // Playback is paused only if something is currently playing.
        if (fragment.isPlaying()) {
            fragment.pause()
        }
        fragment.toRefreshSearchData()
    }
}
