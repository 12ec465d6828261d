/*
 * Shows a result dialog that cannot be closed by back or by tapping outside. The status given at
 * construction picks its image and message: 0 for the ok pair, any other value for the fail pair.
 * A listener set through setSureListener runs when the sure button is tapped, just before the
 * dialog is dismissed.
 */
package com.xd.callshow.swing.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xd.callshow.swing.R

class ZXSetTingShowDialog : Dialog, View.OnClickListener {
    private val activity: Activity
    private val status:Int
    /**
     * Null until setSureListener is called; in that case tapping sure only dismisses the dialog.
     */
    private var mLinstener: Linstener? = null

    interface Linstener{
        fun onClick()
    }

    fun setSureListener(mListener:Linstener?){
        this.mLinstener = mListener
    }

    constructor(
        activity: Activity,
        status: Int = 0,
    ) : super(activity, R.style.Dialog1) {
        this.activity = activity
        this.status = status
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tingshow)
        setCanceledOnTouchOutside(false)
        // With both disabled, the dialog stays on screen until the sure button is tapped.
        setCancelable(false)
        initView()
    }

    private fun initView() {
        if(status == 0) {
            findViewById<ImageView>(R.id.setImg).setImageResource(R.drawable.img_ok)
            findViewById<TextView>(R.id.tv_status).text = "尊享奇妙来电"
        } else {
            findViewById<ImageView>(R.id.setImg).setImageResource(R.drawable.img_fail)
            findViewById<TextView>(R.id.tv_status).text = "未开通相应权限，设置失败"
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        mLinstener?.onClick()
        dismiss()
    }
}
