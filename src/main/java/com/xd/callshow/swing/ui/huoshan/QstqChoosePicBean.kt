package com.xd.callshow.swing.ui.huoshan

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 选择照片列表的条目：type 1 照片
 */
data class QstqChoosePicBean(val url: String, override val itemType: Int) : MultiItemEntity
