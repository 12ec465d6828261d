/*
 * The volume lives in the companion and is shared by all instances: setVolume stores it and
 * applies it to the current player at once, and each player applies it again in onPrepared, so a
 * player prepared later still gets it.
 */
package com.xd.callshow.swing.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * 视频详情页的播放器：JzvdStd，音量（静音 0 / 有声 1）对所有播放器生效
 */
class MyVideoPlayer : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onPrepared() {
        super.onPrepared()
        mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
    }

    companion object {
        private var volume = 1

        @JvmStatic
        fun setVolume(volume: Int) {
            this.volume = volume
            CURRENT_JZVD?.mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
        }
    }
}
