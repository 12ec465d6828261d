/*
 * Permission-failure dialog listener whose click handler does nothing.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.dialog.ZXSetTingShowDialog

class RingZXFragmentToShowPermissionFailClosure : ZXSetTingShowDialog.Linstener{
    override fun onClick() {
    }
}
