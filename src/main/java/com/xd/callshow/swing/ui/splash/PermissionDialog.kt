/*
 * Shows a full-screen overlay explaining why a device or storage permission is requested, chosen
 * by code "0" or "1". Both show and dismiss log the call and branch on code. dismiss sets a
 * per-code flag before closing, and show calls super.show only while that flag is clear, then
 * fills the texts. Once dismissed, the same instance never shows again, and any code other than
 * "0" or "1" never shows. The back key finishes the owner activity.
 */
package com.xd.callshow.swing.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.xd.callshow.swing.R

class PermissionDialog(context: Context,code:String?) : Dialog(context) {
    /**
     * The default "0" is replaced in init by the constructor argument, which may be null; null
     * matches no branch in initView, dismiss or show.
     */
    private var code :String? = "0"
    init {
        this.code = code
    }

    private fun initView() {
        when(code){
            "0"->{
                findViewById<TextView>(R.id.tv_permission_name)!!.text = "设备权限"
                findViewById<TextView>(R.id.tv_permission_content)!!.text = "用于识别设备，进行设备安全保障等功能"
            }
            "1"->{
                findViewById<TextView>(R.id.tv_permission_name)!!.text = "存储权限"
                findViewById<TextView>(R.id.tv_permission_content)!!.text = "用于缓存图片，存储相关必要信息"
            }
        }
    }

    private var isDismiss = false
    private var isDismiss1 = false

    override fun dismiss() {
        Log.e("Permissdialog","dismiss:" + System.currentTimeMillis() + " code = " + code)
        when(code){
            "0"->{
                isDismiss = true
            }
            "1"->{
                isDismiss1 = true
            }
        }

        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_permission_dialog)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(ownerActivity != null){
                ownerActivity?.finish()
            }
        }
        return true
    }

    override fun show() {
        Log.e("Permissdialog","show:" + System.currentTimeMillis() + " code = " + code)
        when(code){
            "0"->{
                if(!isDismiss){
                    super.show()
                    // initView runs after super.show because the first show triggers onCreate,
                    // which sets the content view that the findViewById calls need.
                    initView()
                }

            }
            "1"->{
                if(!isDismiss1){
                    super.show()
                    initView()
                }

            }
        }
    }
}
