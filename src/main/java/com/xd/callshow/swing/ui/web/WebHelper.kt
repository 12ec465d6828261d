/*
 * Builds the intents that open web pages: showWeb targets H5ZXActivity and showWeb1 targets
 * ZXUserActivity, putting url, title and, for showWeb1, type under the ARG_ keys the receiving
 * activity reads back. It also holds VIP_URL, which decides which pages receive the token, and the
 * WebLoadCallBack interface with a no-op implementation.
 */
package com.xd.callshow.swing.ui.web

import android.content.Context
import android.content.Intent
import androidx.annotation.MainThread

object WebHelper {

    const val ARG_URL: String = "url"

    const val ARG_TYPE: String = "type"

    const val ARG_TITLE: String = "title"

    /**
     * Only the scheme and authority are compared in H5ZXActivity, so the path and version query do
     * not affect matching.
     */
    const val VIP_URL: String = "https://app.example/yql?version=0.3"

    /**
     * 打开 网页
     */
    @MainThread
    fun showWeb(context: Context?, url: String?, title: String?) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        // context!! throws NullPointerException for a null context before any activity starts.
        intent.setClass(context!!, H5ZXActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 打开 网页
     */
    @MainThread
    fun showWeb1(
        context: Context?,
        url: String?,
        title: String?,
        type: Int = 0
    ) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        intent.setClass(context!!, ZXUserActivity::class.java)
        context.startActivity(intent)
    }


    interface WebLoadCallBack {


        @MainThread
        fun loadBefore(url: String?)


        @MainThread
        fun loadComplete(url: String?)


        @MainThread
        fun loadError(url: String?)
    }


    /**
     * Empty bodies let a caller pass a callback without handling any of the three events.
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {

        override fun loadBefore(url: String?) {
        }

        override fun loadComplete(url: String?) {
        }

        override fun loadError(url: String?) {
        }
    }
}
