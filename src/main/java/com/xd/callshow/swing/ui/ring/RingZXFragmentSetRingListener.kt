/*
 * Stores the clicked item on the fragment, then runs the fragment's permission check.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.adapter.ZXColumnListAdapter
import com.xd.callshow.swing.model.ColumnListBean

class RingZXFragmentSetRingListener(
    val fragment: RingZXFragment
) : ZXColumnListAdapter.Linstener {

    override fun onClick(bean: ColumnListBean.Data) {
        fragment.mAudioBean = bean
        fragment.checkAndRequestPermission()
    }
}
