/*
 * Stores the chosen search result on the fragment and then starts its permission check.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.adapter.ZXSearchAdapter
import com.xd.callshow.swing.model.ColumnListBean

/**
 * 铃声搜索 列表点击
 * @param outer RingZXFragmentGetSearchListClosure
 */
class RingZXFragmentSearchSetRingListener(private val outer: RingZXFragmentGetSearchListClosure) :
    ZXSearchAdapter.Linstener {
    override fun onClick(bean: ColumnListBean.Data) {
        // Set before the check, so the permission flow can read the chosen ringtone.
        outer.fragment.mAudioBean = bean
        outer.fragment.checkAndRequestPermission()

    }
}
