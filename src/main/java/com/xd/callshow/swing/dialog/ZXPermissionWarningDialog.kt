/*
 * Shows a full-width, unanimated warning that tells the user where in system settings to turn on a
 * permission, with a button that opens this app's settings page. The constructor's type picks the
 * wording: 1 gives the send-SMS path, and any other value gives the storage path, both built
 * around the app's name.
 */
package com.xd.callshow.swing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.util.SpanUtils

import core.ext.view.click.util.setClickListener

class ZXPermissionWarningDialog(val activity: Activity, var type:Int = 0) : ZXBaseDialog(activity) {
    override fun getContentViewId(): Int {
        return R.layout.zx_dialog_warning
    }

    override fun init() {
        if (type == 1){
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【信息】> 启用发送短信 ")
                .create()
        }else{
            SpanUtils.with( findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【权限】>【存储】中启用储存权限 ")
                .create()
        }
        setClickListener(findViewById<TextView>(R.id.tv_sure)) {
                // A "package" URI naming this app's own package makes the settings screen open on
                // this app rather than on a list of apps. The dialog then dismisses itself.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
                dismiss()

        }
        setClickListener(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale()= 1f

}
