/*
 * Fetches the ringtone search hints from the video service and rebuilds the flow layout with one
 * clickable tag per hint, replacing any old tags. Runs as a suspend closure over the fragment, and
 * each tag's click is handed to a hot word listener along with this closure, the response and the
 * tag's index.
 */
package com.xd.callshow.swing.ui.ring

import android.view.LayoutInflater
import android.widget.TextView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import kotlinx.coroutines.CoroutineScope
import app.calls.core.util.ext.click
import com.xd.callshow.swing.view.FlowLayout
import java.util.HashMap
import java.util.UUID

/**
 * Loads the ringtone search hints and fills the flow layout with one clickable tag per hint.
 */
class RingZXFragmentGetRmssListClosure(val fragment: RingZXFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            var params: MutableMap<String, Any> = HashMap()
            params["a"] = "YOUR_APP_ID"
            // A fresh random UUID with its dashes removed (32 hex characters) is sent on every
            // call.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")

            var api = CoomonRetrofitClient(VIDEO_URL).service

            val response = api.getRmSearchList(params)
            // Old tags are cleared first, so reloading never stacks a second set of hints.
            fragment.view!!.findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
            val size = response.data!!.size
            // If the data list is empty, the loop does nothing and the layout stays empty.
            for (i in 0 until size) {
                // flow item layout
                val inflate = LayoutInflater.from(fragment.requireActivity()).inflate(
                    2131427537, null, false
                )
                var tvContent = inflate.findViewById<TextView>(R.id.tv_content)
                tvContent.text = response.data!![i]
                fragment.view!!.findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(inflate)
                // The index lets the listener find its hint in the same response.
                tvContent.click(RingZXFragmentHotWordClickListener(this, response, i))
            }
        } catch (e: Exception) {
            // Any failure, including a null view or null data hitting "!!", ends up here and is
            // passed to the fragment.
            fragment.toException(e)
        }
    }
}
