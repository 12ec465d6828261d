/*
 * Shows a permission hint dialog whose title and message are picked by the constructor's code: 1
 * for camera, 2 for storage and 3 for location. Each message names the app through its app_name
 * string. Clicking bt_cancle calls the listener's sure and then dismisses, while bt_quit only
 * dismisses.
 */
package com.xd.callshow.swing.ui.huoshan

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.R.id
import com.xd.callshow.swing.R.layout
import com.xd.callshow.swing.dialog.ZXBaseDialog

class PermissionsTipDialogQstq(context: Context, code: Int) :
    ZXBaseDialog(context) {

    var listener: OnSelectQuitListener? = null
    var code = 1
    var tcontext: Context? = null

    init {
        this.tcontext = context
        // Copies the constructor argument over the default of 1, so init sees the caller's value.
        this.code = code
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun getContentViewId(): Int = layout.dialog_tip_get_permissions_qstq

    @SuppressLint("SetTextI18n")
    override fun init() {

        // A code other than 1, 2 or 3 matches no branch and leaves whatever text the layout
        // defines.
        when(code) {
            1 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用相机"
                findViewById<TextView>(id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${tcontext?.resources?.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机"
            }

            2 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用存储权限"
                findViewById<TextView>(id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${tcontext?.resources?.getString(R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
            }

            3 ->{
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用位置权限"
                findViewById<TextView>(id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${tcontext?.resources?.getString(R.string.app_name)}】>【权限】>【位置】中启用位置权限"
            }
        }

        // The listener is optional; with none set, the click still dismisses.
        findViewById<TextView>(id.bt_cancle).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(id.bt_quit).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
