/*
 * Account-deletion confirm dialog. Type 0 shows the first warning, and any other type shows the
 * second confirmation. Confirm closes the dialog, then calls onClickAgree; cancel only closes it.
 * type is read in init, which runs when the dialog is first created, so set it before the first
 * show.
 */
package com.xd.callshow.swing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.xd.callshow.swing.R

import core.ext.view.click.util.setClickListener

class ZXDeleteDialog(val activity: Activity, var type: Int = 0) : ZXBaseDialog(activity) {
    var mListen: OnClickListen? = null
    override fun getContentViewId() = R.layout.zx_dialog_delete

    override fun init() {
        findViewById<TextView>(R.id.tv_content).text = if (type == 0) "注销账号后，您在本应用的所有数据将被清除且无法恢复，是否继续注销？" else "请再次确认：确定注销账号吗？"
        setClickListener(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        setClickListener(findViewById<TextView>(R.id.tv_sure)) {
            dismiss()
            mListen?.onClickAgree()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale() = 0.8f

    fun setSurekListen(listen: OnClickListen?) {
        this.mListen = listen
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
