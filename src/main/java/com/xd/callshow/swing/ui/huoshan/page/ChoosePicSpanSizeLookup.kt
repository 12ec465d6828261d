/*
 * Gives grid position 2 a width of three spans, and every other position a width of one.
 */
package com.xd.callshow.swing.ui.huoshan.page

import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.GridSpanSizeLookup

class ChoosePicSpanSizeLookup : GridSpanSizeLookup {

    override fun getSpanSize( gridLayoutManager: GridLayoutManager,
        position: Int,
        count: Int): Int {
        var spanSize = 1
        // Positions 1 and else both give 1, so only position 2 takes a different width.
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
