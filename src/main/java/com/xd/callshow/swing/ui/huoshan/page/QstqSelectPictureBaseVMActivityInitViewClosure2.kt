package com.xd.callshow.swing.ui.huoshan.page

import androidx.recyclerview.widget.GridLayoutManager
import thirdparty.adapter.recycler.base.core.listener.SpanSizeLookup

class QstqSelectPictureBaseVMActivityInitViewClosure2 : SpanSizeLookup {

    override fun getSpanSize( gridLayoutManager: GridLayoutManager,
        position: Int,
        count: Int): Int {
        var spanSize = 1
        when (position) {
            1 -> {
                spanSize = 1
            }
            2 -> {
                spanSize = 3
            }
            else -> {
                spanSize = 1
            }
        }
        return spanSize
    }
}
