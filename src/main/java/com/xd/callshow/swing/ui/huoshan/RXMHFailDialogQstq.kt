/*
 * Shows a failure notice dialog at 0.8 width scale with no enter or exit animation. Its only wired
 * action is the bt_cancle button, which closes it.
 */
package com.xd.callshow.swing.ui.huoshan

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.dialog.ZXBaseDialog

class RXMHFailDialogQstq(context: Context) : ZXBaseDialog(context) {

    var tcontext: Context? = null

    init {
        this.tcontext = context
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun getContentViewId(): Int = R.layout.dialog_rxmh_fail_qstq

    @SuppressLint("SetTextI18n")
    override fun init() {



        // Nothing is reported back to the caller; the click only dismisses.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }
}
