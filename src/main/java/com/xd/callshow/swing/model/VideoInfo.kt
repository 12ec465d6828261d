package com.xd.callshow.swing.model

import android.net.Uri

/**
 * 本地视频
 */
data class VideoInfo(
    var id: Long = 0,
    var duration: Int = 0,
    var contentUri: Uri? = null
)
