/*
 * Shows a centered loading dialog in the Dialog_NoTitle style that neither a back press nor an
 * outside touch can cancel, so the code that shows it must also dismiss it.
 */
package com.xd.callshow.swing.ui.huoshan

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.xd.callshow.swing.R

/**
 * A null context throws at construction because of the non-null assertion.
 */
class QstqLoadingDialog(context: Context?) : Dialog(context!!, R.style.Dialog_NoTitle) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_qstq)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = this.window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {


    }

}
