/*
 * Sure-button listener for ZXSetTingShowDialog; its onClick does nothing.
 */
package com.xd.callshow.swing.phonecall

import com.xd.callshow.swing.dialog.ZXSetTingShowDialog

class VideoListZXActivityPermissionFailListener : ZXSetTingShowDialog.Linstener {
    override fun onClick() {

    }
}
