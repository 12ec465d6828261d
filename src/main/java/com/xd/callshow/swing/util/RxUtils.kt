/*
 * Throttles a view's clicks so only the first click in each 2-second window reaches the callback,
 * and later clicks in that window are dropped.
 */
package com.xd.callshow.swing.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import rx.functions.Action1
import java.util.concurrent.TimeUnit

object RxUtils {
    private var onevent: OnEvent? = null

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent) {
        // The subscription is not stored, so nothing here unsubscribes it.
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(object : Action1<Void?> {
                override fun call(unused: Void?) {
                    onEvent.onEventClick()
                }
            })
    }
}
