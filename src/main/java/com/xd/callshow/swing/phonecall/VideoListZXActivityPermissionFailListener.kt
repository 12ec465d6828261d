package com.xd.callshow.swing.phonecall

import com.xd.callshow.swing.dialog.ZXSetTingShowDialog

class VideoListZXActivityClosure4 : ZXSetTingShowDialog.Linstener {
    override fun onClick() {

    }
}
