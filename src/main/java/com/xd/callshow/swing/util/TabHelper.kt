/*
 * Off by default; get makes a new helper on each call, so the animated flag holds only in the
 * instance the caller keeps. prepare() must run just before the content change it should fade.
 */
package com.xd.callshow.swing.util

import android.app.Activity
import android.transition.Fade
import android.transition.TransitionManager
import android.view.ViewGroup

/**
 * Fragment切换时的动画：prepare() 之后对内容区的下一次改变（显示/隐藏Fragment）做淡入淡出过渡
 */
class TabHelper private constructor(private val activity: Activity) {

    private var animated = false

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    fun prepare() {
        if (!animated) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        TransitionManager.beginDelayedTransition(content, Fade())
    }

    companion object {
        @JvmStatic
        fun get(activity: Activity) = TabHelper(activity)
    }
}
