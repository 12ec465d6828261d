/*
 * Implements the dialog listener with an onClick that does nothing.
 */
package com.xd.callshow.swing.ui.ring

import com.xd.callshow.swing.dialog.ZXSetTingShowDialog

class ClassifyRingZXActivityToShowPermissionFailClosure:ZXSetTingShowDialog.Linstener {
    override fun onClick() {
    }

}
