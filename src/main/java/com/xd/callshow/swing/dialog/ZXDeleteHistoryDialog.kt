/*
 * Confirm dialog for deleting the selected call-show records, 80% of screen width with no
 * animations. Confirm closes the dialog, then calls sure on the listener given to
 * setOnSelectButtonListener. Cancel only closes it, and without a listener confirm just closes.
 */
package com.xd.callshow.swing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.xd.callshow.swing.R

import core.ext.view.click.util.setClickListener

class ZXDeleteHistoryDialog(val activity: Activity) : ZXBaseDialog(activity) {
    var mListen: OnSelectButtonListener? = null
    override fun getContentViewId() = R.layout.zx_dialog_delete

    override fun init() {
        findViewById<TextView>(R.id.tv_content).text = "确定删除选中的来电秀记录吗？"
        setClickListener(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        setClickListener(findViewById<TextView>(R.id.tv_sure)) {
            dismiss()
            mListen?.sure()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale() = 0.8f

    fun setOnSelectButtonListener(listen: OnSelectButtonListener?) {
        this.mListen = listen
    }

    interface OnSelectButtonListener {
        fun sure()
    }
}
