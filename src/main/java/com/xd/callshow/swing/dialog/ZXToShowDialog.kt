/*
 * Shows a confirmation dialog with sure and cancel buttons, which the user may also close by
 * tapping outside or pressing back. Only the sure button runs the listener set through
 * setSureListener, and it runs it before dismissing; cancel just dismisses.
 */
package com.xd.callshow.swing.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xd.callshow.swing.R

class ZXToShowDialog : Dialog, View.OnClickListener {
    private val activity: Activity
    private var mLinstener: Linstener? = null

    interface Linstener{
        fun onClick()
    }

    fun setSureListener(mListener:Linstener?){
        this.mLinstener = mListener
    }

    constructor(
        activity: Activity,
    ) : super(activity, R.style.Dialog1) {
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toseeshow)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_sure)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view or any other id does nothing and leaves
        // the dialog open.
        when (v?.id) {
            R.id.tv_sure -> {
                mLinstener?.onClick()
                dismiss()
            }
            R.id.tv_cancel -> {
                dismiss()
            }
        }
    }
}
