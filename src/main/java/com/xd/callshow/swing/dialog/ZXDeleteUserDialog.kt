/*
 * Confirm dialog for revoking privacy-policy consent, 80% of screen width with no animations.
 * Confirm closes the dialog and then calls onClickSure on the listener given to setSureListen.
 * Cancel only closes it.
 */
package com.xd.callshow.swing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.xd.callshow.swing.R

import core.ext.view.click.util.setClickListener

class ZXDeleteUserDialog(val activity: Activity) : ZXBaseDialog(activity) {
    var mListen: OnClickListen? = null
    override fun getContentViewId() = R.layout.zx_dialog_delete

    override fun init() {
        findViewById<TextView>(R.id.tv_content).text = "撤销同意隐私政策后，将清除您在本应用的本地数据并退出应用，是否继续？"
        setClickListener(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        setClickListener(findViewById<TextView>(R.id.tv_sure)) {
            dismiss()
            mListen?.onClickSure()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale() = 0.8f

    fun setSureListen(listen: OnClickListen?) {
        this.mListen = listen
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
