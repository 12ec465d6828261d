/*
 * Shows a simple about screen: a back button that closes the activity, a fixed title, and the
 * app's version name under a status-bar-padded header.
 */
package com.xd.callshow.swing.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.AppUtils
import com.xd.callshow.swing.util.StatusBarUtil

class AboutUsZXActivity : BaseZXActivity() {
    override fun setLayoutId(): Int {
        return 2131427505
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
    }

    override fun initData() {


        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        // Pads the top bar so its content sits below the status bar.
        StatusBarUtil.setPaddingSmart(this, rlTop)
        StatusBarUtil.darkMode(this, true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "关于我们"

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // The version name gets a "V" prefix, so version name 1.2.0 displays as "V1.2.0".
        tvVersion.text = "V" + AppUtils.getAppVersionName()

    }
}
