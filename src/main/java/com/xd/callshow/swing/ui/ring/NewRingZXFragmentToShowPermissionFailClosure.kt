/*
 * Supplies a settings-dialog listener whose click does nothing.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.dialog.ZXSetTingShowDialog

class NewRingZXFragmentToShowPermissionFailClosure : ZXSetTingShowDialog.Linstener {
    override fun onClick() {}
}
