/*
 * Shows a contact screen with a back button and a text view. Clicking the text view copies a fixed
 * plain-text string to the system clipboard and shows a confirmation toast.
 */
package com.xd.callshow.swing.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.StatusBarUtil
import app.calls.core.util.ext.click

class ContactZXActivity : BaseZXActivity() {

    override fun setLayoutId(): Int {
        return 2131427508
    }

    override fun initData() {
        // Each click replaces the clipboard's primary clip. "Label" is only the clip's
        // description, not the copied text.
        findViewById<TextView>(R.id.qqfz).click {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", "123456789")
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_contact_top))
        StatusBarUtil.darkMode(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
