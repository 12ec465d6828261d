/*
 * Confirmation dialog for deleting a bill. The cancel button only dismisses the dialog, while the
 * confirm button calls delete() on the registered OnDeleteClickListence and then dismisses.
 * setWidthScale returns 0.8 and neither an enter nor an exit animation is given.
 */
package com.xd.callshow.swing.ui.account

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.dialog.ZXBaseDialog

class DeleteBillDialog(val activity: Activity) : ZXBaseDialog(activity) {
    override fun getContentViewId(): Int {
        return 2131427389
    }

    override fun init() {
        var cancel = findViewById<TextView>(R.id.tv_cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }

        })
        var sure = findViewById<TextView>(R.id.tv_sure)
        sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // With no listener registered, confirming just closes the dialog, so the listener
                // has to be set before the user taps confirm.
                if (lisenter != null) {
                    lisenter!!.delete()
                }
                dismiss()
            }

        })
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    var lisenter: OnDeleteClickListence? = null
    fun setOnDeleteClickListence(onDeleteClickListence: OnDeleteClickListence) {
        this.lisenter = onDeleteClickListence
    }

    public interface OnDeleteClickListence {
        fun delete()
    }
}
