/*
 * Loads a list of hot search words from the remote service and rebuilds the fragment's tag flow
 * layout with one text tag per word. Each tag gets a click handler that holds the whole response
 * and that tag's index. The code runs as a suspend lambda on a coroutine scope. Any exception
 * thrown along the way is passed to the fragment's toException.
 */
package com.xd.callshow.swing.ui.ring

import android.view.LayoutInflater
import android.widget.TextView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import kotlinx.coroutines.CoroutineScope
import java.util.UUID
import app.calls.core.util.ext.click
import com.xd.callshow.swing.view.FlowLayout

class NewRingZXFragmentGetRmssListClosure(val fragment: NewRingZXFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val map = HashMap<String, Any>()
            map["a"] = "YOUR_APP_KEY"
            val tc = UUID.randomUUID()
            // The request token is a fresh random UUID with its dashes removed, so each call sends
            // a new 32-character hex string.
            map["tc"] = tc.toString().replace("-", "")
            val apiService = CoomonRetrofitClient(VIDEO_URL).getService()
            val rmSearchList = apiService.getRmSearchList(map)
            val flJishenyiqu = fragment.requireView().findViewById(R.id.fl_jishenyiqu) as FlowLayout
            // Clearing first means that a repeated load replaces the old tags instead of adding to
            // them.
            flJishenyiqu.removeAllViews()
            for (i in 0 until rmSearchList.data!!.size) {
                // flow tag text item layout
                val view = LayoutInflater.from(fragment.requireActivity()).inflate(2131427537, null, false)
                val textView = view.findViewById(R.id.tv_content) as TextView
                textView.text = rmSearchList.data!![i]
                fragment.requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(view)

                // attaches the handler for this tag to its text view
                textView.click(NewRingZXFragmentHotWordClickListener(fragment, rmSearchList, i))
            }
        } catch (e: java.lang.Exception) {
            fragment.toException(e)
        }

    }
}
